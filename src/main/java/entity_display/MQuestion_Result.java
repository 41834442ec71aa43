/*
 * Extends MQuestion with the question's choice list and an index kept behind a getter and setter.
 */
package entity_display;

import java.util.List;

public class MQuestion_Result extends MQuestion {
    public List<MChoice> list_choice;
    private int Index;

    public int getIndex() {
        return Index;
    }

    public void setIndex(int Index) {
        this.Index = Index;
    }
}
