package json;

/**
 * A wiki entry as stored in WikiContent.
 */
public class jWiki {
    public String ItemID;
    public String cate;
    public String displayName;
    public String sortDescription;
    public String imageLink;
    public String htmlLink;
    public String refUrl;
    public String keyword;

    public jWiki() {

    }
}
