/*
 * Public-field metadata for a pack, plus weights and an item count.
 */
package entity;

public class Pack {
    public String ID;
    public String Name;
    public String AuthorName;
    public String Description;
    public String More;
    public String Keyword;
    public String Tags;
    public String Type;

    /**
     * There are two parallel weight groups, one auto and one manual, each with a random, comment,
     * suggest and bookmarked weight.
     */
    public int RandomWeightAuto;
    public int CommentWeightAuto;
    public int SuggestWeightAuto;
    public int BookmarkedWeightAuto;

    public int RandomWeightManual;
    public int CommentWeightManual;
    public int SuggestWeightManual;
    public int BookmarkedWeightManual;
    public int NumberOfItems;
}
