/*
 * Holds one answer option for a question, linked by QuestionID and PackID, with its name,
 * description, media and a correctness flag stored as an int.
 */
package entity;

public class Choice {

    private String ChoiceID;
    private String Description;
    /**
     * The value -1 remains when the no-arg or name-only constructor is used, until a setter or the
     * full constructor assigns the flag.
     */
    private int IsCorrect = -1;
    private String ChoiceName;
    private String QuestionID;
    private String Media;
    private String PackID;

    public Choice() {

    }


    /**
     * Sets only the name; the ID fields, description and media stay null.
     */
    public Choice(String ChoiceName) {
        this.ChoiceName = ChoiceName;
    }

    public Choice(String ChoiceID, String ChoiceName,
                  String Description, int IsCorrect, String QuestionID, String Media,
                  String PackID) {
        this.ChoiceID = ChoiceID;
        this.ChoiceName = ChoiceName;
        this.Description = Description;
        this.IsCorrect = IsCorrect;
        this.QuestionID = QuestionID;

        this.Media = Media;
        this.PackID = PackID;
    }

    public String getPackID() {
        return PackID;
    }

    public void setPackID(String packID) {
        this.PackID = packID;
    }

    public String getMedia() {
        return Media;
    }

    public void setMedia(String media) {
        Media = media;
    }

    public String getChoiceID() {
        return ChoiceID;
    }

    public void setChoiceID(String choiceID) {
        this.ChoiceID = choiceID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getIsCorrect() {
        return IsCorrect;
    }

    public void setIsCorrect(int isCorrect) {
        IsCorrect = isCorrect;
    }

    public String getChoiceName() {
        return ChoiceName;
    }

    public void setChoiceName(String choiceName) {
        ChoiceName = choiceName;
    }

    /**
     * Returns the same int as getIsCorrect rather than a boolean.
     */
    public int isCorrect() {
        return IsCorrect;
    }

    /**
     * Writes the same field as setIsCorrect, so either setter changes what both getters return.
     */
    public void setCorrect(int correct) {
        IsCorrect = correct;
    }

    public String getQuestionID() {
        return QuestionID;
    }

    public void setQuestionID(String questionID) {
        QuestionID = questionID;
    }
}
