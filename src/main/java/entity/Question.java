/*
 * A question stored in MItem's fields, plus the ID of its quiz and a media value.
 */
package entity;

public class Question extends MItem {
    private String QuizID;
    private String Media;

    public Question() {

    }

    /**
     * Maps id, question text and description onto the inherited MItem fields and resets mark to 0.
     */
    public Question(String id, String question, String description,
                    String QuizID, String Media, String PackID) {
        this.ItemID = id;
        this.ItemName = question;
        this.ItemDescription = description;
        this.QuizID = QuizID;
        this.Media = Media;

        mark = 0;
        this.PackID = PackID;
    }

    public String getQuizID() {
        return QuizID;
    }

    public void setQuizID(String quizID) {
        QuizID = quizID;
    }

    /**
     * Returns "" instead of null, so callers can use the media string without a null check.
     */
    public String getMedia() {

        if (Media != null)
            return Media;

        return "";
    }

    public void setMedia(String media) {
        Media = media;
    }


}
