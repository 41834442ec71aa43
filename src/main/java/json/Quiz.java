/*
 * Plain quiz record: its ids, name, description and media, all set through the constructor.
 */
package json;

public class Quiz {
    public String QuizID;
    public String QuizName;
    public String Description;
    public String PackID;
    public String Media;

    /**
     * Takes packID first, even though the QuizID field is declared first.
     */
    public Quiz(String packID, String quizID, String quizname, String description, String media) {
        QuizID = quizID;
        QuizName = quizname;
        Description = description;
        PackID = packID;
        Media = media;
    }
}
