package json.coursera;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the Coursera courses.v1 search, with the instructors and partners it links.
 */
public class Coursera {
    public Elements[] elements;
    public Linked linked;

    public static class Linked {
        @SerializedName("instructors.v1")
        public List<Instructors> instructors;
        @SerializedName("partners.v1")
        public List<Partners> partners;
    }
}
