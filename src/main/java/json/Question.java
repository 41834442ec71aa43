/*
 * Holds one multiple-choice question: its pack, quiz and question ids, its text, and optional
 * media. It has five fixed choice slots, each with a text, an int correctness value and a media
 * string. Everything is set once through the constructor. The fields are public, with no defaults
 * or checks.
 */
package json;

public class Question {
    public String PackID, QuizID, QuestionID, Name, Description;
    public String Media, MediaChoice1, MediaChoice2, MediaChoice3, MediaChoice4, MediaChoice5;
    public String Choice1, Choice2, Choice3, Choice4, Choice5;
    public int Correct1, Correct2, Correct3, Correct4, Correct5;

    /**
     * Each choice's arguments come as text, then correct value, then media, while the fields
     * declare media before text. Callers must follow this parameter order, not the field order.
     */
    public Question(String packID, String quizID, String questionID, String name, String description
            , String media, String choice1, int correct1, String mediaChoice1, String choice2, int correct2, String mediaChoice2, String choice3, int correct3, String mediaChoice3, String choice4, int correct4, String mediaChoice4, String choice5, int correct5, String mediaChoice5) {
        PackID = packID;
        QuizID = quizID;
        QuestionID = questionID;
        Name = name;

        Description = description;
        Media = media;

        Choice1 = choice1;
        Correct1 = correct1;
        MediaChoice1 = mediaChoice1;

        Choice2 = choice2;
        Correct2 = correct2;
        MediaChoice2 = mediaChoice2;

        Choice3 = choice3;
        Correct3 = correct3;
        MediaChoice3 = mediaChoice3;

        Choice4 = choice4;
        Correct4 = correct4;
        MediaChoice4 = mediaChoice4;

        Choice5 = choice5;
        Correct5 = correct5;
        MediaChoice5 = mediaChoice5;

    }
}
