package json.coursera;

import java.util.List;

/**
 * A course. instructorName and parterName are not in the answer; the caller joins the names in.
 */
public class Elements {
    public String id;
    public String name;
    public String slug;
    public String photoUrl;
    public String partnerLogo;
    public String description;
    public String startDate;
    public String[] categories;
    public List<String> instructorIds;
    public List<String> partnerIds;

    public String instructorName = "";
    public String parterName = "";
}
