/*
 * Read-only model of a Quizlet set: it has getters only, so nothing in this class sets its fields.
 * Their names keep the service's snake_case keys.
 */
package json.flashcard;

import java.util.List;

/**
 * A Quizlet set, with its terms when the service sends them.
 */
public class Sets {
    private long id;
    private String title;
    private String description;
    private String created_by;
    private int term_count;
    private boolean has_images;
    private String lang_terms;
    private String lang_definitions;
    /**
     * Null whenever the answer carried no terms, so callers must check before iterating.
     */
    private List<Terms> terms;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated_by() {
        return created_by;
    }

    /**
     * The count is read from the service and is independent of terms, which may be absent.
     */
    public int getTerm_count() {
        return term_count;
    }

    public boolean getHas_images() {
        return has_images;
    }

    public String getLang_terms() {
        return lang_terms;
    }

    public String getLang_definitions() {
        return lang_definitions;
    }

    public List<Terms> getTerms() {
        return terms;
    }
}
