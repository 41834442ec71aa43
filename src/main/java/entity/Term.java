/*
 * Flashcard term item: a term, its definition and an optional Quizlet image, held privately behind
 * getters and setters on top of the MItem fields shared by every listed item.
 */
package entity;

import json.flashcard.Image;

public class Term extends MItem {
    private String term;
    private String definition;
    private Image image;

    public Term() {

    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }
}
