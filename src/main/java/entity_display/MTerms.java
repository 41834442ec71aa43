/*
 * Extends Term with a set ID and a locale, and orders terms by their inherited box value in
 * ascending order.
 */
package entity_display;

import entity.Term;

public class MTerms extends Term implements Comparable<MTerms>{
    private int SetsID;
    private String locale;

    public MTerms() {
        super();
    }
    public int getSetsID() {
        return SetsID;
    }

    public void setSetsID(int SetsID) {
        this.SetsID = SetsID;
    }

    public String getLocale(){return locale;}
    public void setLocale(String locale){this.locale=locale;}

    /**
     * Box 1 sorts before box 3, and equal boxes compare as 0.
     */
    @Override
    public int compareTo(MTerms mTerms) {
        return box>mTerms.box?1:(box<mTerms.box?-1:0);
    }
}
