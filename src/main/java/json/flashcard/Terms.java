/*
 * Read-only term of a set. id is a boxed Long, so a missing id reads as null, not 0.
 */
package json.flashcard;

/**
 * A term of a Quizlet set.
 */
public class Terms {
    private Long id;
    private String term;
    private String definition;
    private Image image;

    public Long getId() {
        return id;
    }

    public String getTerm() {
        return term;
    }

    public String getDefinition() {
        return definition;
    }

    public Image getImage() {
        return image;
    }
}
