/*
 * Public-field record of a quiz: IDs, name, description, author, creation date, download count,
 * media and question count.
 */
package entity;

public class Quiz {
    public String QuizID;
    public String QuizName;

    public String Description;
    public String PackID;
    public String AuthorName;
    public String Createdate;
    public int download;
    public String Media;
    public int Noq;

    public Quiz() {

    }

    /**
     * The name comes before the ID in the parameter list, which is the reverse of the field order.
     */
    public Quiz(String QuizName, String QuizID, String Description, String PackID, String media) {
        this.QuizID = QuizID;
        this.QuizName = QuizName;
        this.Description = Description;
        this.PackID = PackID;
        this.Media = media;
    }


}
