/*
 * A study set that extends MItem with creator, keyword, the languages of terms and definitions, an
 * image flag, a mastered count, a term count, a url and a list of Term objects, all behind getters
 * and setters. A separate public list_card holds MTerms entries. term_count is a plain field, not
 * derived from terms, so it can disagree with terms.size() unless the caller keeps the two in
 * step.
 */
package entity;

import entity_display.MTerms;

import java.util.List;

public class Set extends MItem {
    private int num_mastered;
    private String Keyword;
    private String created_by;
    private boolean has_images;
    private String lang_definitions;
    private String lang_terms;
    private int term_count;
    private List<Term> terms;
    private String url;

    /**
     * A public list that is independent of terms; nothing in this class fills or syncs it, and it
     * stays null until assigned.
     */
    public List<MTerms> list_card;

    public int getNum_mastered() {
        return num_mastered;
    }

    public void setNum_mastered(int num_mastered) {
        this.num_mastered = num_mastered;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public boolean getHas_images() {
        return has_images;
    }

    public void setHas_images(boolean has_images) {
        this.has_images = has_images;
    }

    public String getLang_definitions() {
        return lang_definitions;
    }

    public void setLang_definitions(String lang_definitions) {
        this.lang_definitions = lang_definitions;
    }

    public String getLang_terms() {
        return lang_terms;
    }

    public void setLang_terms(String lang_terms) {
        this.lang_terms = lang_terms;
    }

    public int getTerm_count() {
        return term_count;
    }

    public void setTerm_count(int term_count) {
        this.term_count = term_count;
    }

    public List<Term> getTerms() {
        return terms;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * through getTerms.
     */
    public void setTerms(List<Term> terms) {
        this.terms = terms;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
