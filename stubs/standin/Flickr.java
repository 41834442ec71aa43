// Stands in for the Flickr REST API (api.flickr.com) and its photo host (live.staticflickr.com):
// flickr.photos.search finds the photos of a small set whose tags hold any of the asked tags
// (Flickr's form: lower case, no spaces), a page at a time (page, per_page); flickr.photos.getSizes
// lists a photo's sizes; the photos themselves are plain placeholders.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Flickr implements Route {
    private static final String STATIC = "https://live.staticflickr.com/65535/";
    private static final long FIRST_ID = 53400000001L;
    // title | tags
    private static final String[] PHOTOS = {
            "Recruits take the ASVAB at the testing center|asvab,test,recruits",
            "Practice test booklet and pencils|asvab,study,test",
            "Study group at the library|asvab,study",
            "Army recruiting office|asvab,army,recruits",
            "Navy sailors on deck|navy,ship",
            "Tank crew training|army,tank",
            "Marines at boot camp|asvab,marines,recruits",
            "Air Force jet on the runway|asvab,airforce,aircraft",
            "Math flash cards|asvab,math,study",
            "Electronics lab bench|asvab,electronics",
            "Engine parts on a workbench|asvab,mechanics",
            "Reading comprehension practice|asvab,reading,study",
            "Science class experiment|asvab,science",
            "Coast Guard cutter at sea|coastguard,ship",
            "Recruiter answering questions|asvab,recruits,army",
            "Tank on the firing range|tank,army"};
    // label, width, height, suffix
    private static final String[][] SIZES = {
            {"Square", "75", "75", "s"}, {"Thumbnail", "100", "67", "t"}, {"Small", "240", "160", "m"},
            {"Medium", "500", "333", "z"}, {"Medium 640", "640", "427", "z_640"}, {"Large", "1024", "683", "b"},
            {"Original", "2400", "1600", "o"}};

    @Override
    public Answer answer(Request request) throws java.io.IOException {
        if (request.host.equals("live.staticflickr.com")) return Answer.png(request.path);
        if (!request.path.equals("/services/rest/") && !request.path.equals("/services/rest")) return Answer.notFound(request.path);
        // Any non-empty api_key is accepted here, while Flickr rejects keys it does not know with
        // error 100.
        if (request.param("api_key") == null || request.param("api_key").isEmpty()) return fail(100, "Invalid API Key (Key not found)");
        String method = String.valueOf(request.param("method"));
        // Answers are always plain JSON here, whatever the format parameter; Flickr's REST answers
        // are XML unless format=json is asked for, and then wrapped in a jsonFlickrApi callback
        // unless nojsoncallback=1 is given.
        if (method.equals("flickr.photos.search")) return search(request);
        if (method.equals("flickr.photos.getSizes")) return sizes(request.param("photo_id"));
        return fail(112, "Method \"" + method + "\" not found");
    }

    private static Answer fail(int code, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("stat", "fail");
        result.put("code", code);
        result.put("message", message);
        return Answer.json(result);
    }

    private static String secret(int index) {
        return Integer.toHexString(PHOTOS[index].hashCode() & 0xfffffff);
    }

    /**
     * Only tags, page and per_page are read; tag_mode, text, sort and Flickr's other search
     * filters are ignored, so a photo matches when it has any one of the asked tags.
     */
    private static Answer search(Request request) {
        List<String> tags = new ArrayList<>();
        for (String tag : String.valueOf(request.param("tags")).split(",")) {
            tag = tag.replace(" ", "").toLowerCase(Locale.ROOT);
            if (!tag.isEmpty() && !tag.equals("null")) tags.add(tag);
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = 0; i < PHOTOS.length; i++) {
            String[] photo = PHOTOS[i].split("\\|");
            if (tags.stream().noneMatch(Arrays.asList(photo[1].split(","))::contains)) continue;
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", String.valueOf(FIRST_ID + i));
            p.put("owner", "standin@N00");
            p.put("secret", secret(i));
            p.put("server", "65535");
            p.put("farm", 66);
            p.put("title", photo[0]);
            p.put("ispublic", 1);
            p.put("isfriend", 0);
            p.put("isfamily", 0);
            found.add(p);
        }
        int perPage = Math.max(1, Math.min(500, request.param("per_page", 100)));
        int page = Math.max(1, request.param("page", 1));
        Map<String, Object> photos = new LinkedHashMap<>();
        photos.put("page", page);
        photos.put("pages", (found.size() + perPage - 1) / perPage);
        photos.put("perpage", perPage);
        photos.put("total", found.size());
        photos.put("photo", found.subList(Math.min(found.size(), (page - 1) * perPage), Math.min(found.size(), page * perPage)));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("photos", photos);
        result.put("stat", "ok");
        return Answer.json(result);
    }

    private static Answer sizes(String photoId) {
        int index;
        try {
            index = (int) (Long.parseLong(photoId) - FIRST_ID);
        } catch (NumberFormatException e) {
            index = -1;
        }
        if (index < 0 || index >= PHOTOS.length) return fail(1, "Photo not found");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] size : SIZES) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("label", size[0]);
            s.put("width", Integer.parseInt(size[1]));
            s.put("height", Integer.parseInt(size[2]));
            s.put("source", STATIC + photoId + "_" + secret(index) + "_" + size[3] + ".jpg");
            s.put("media", "photo");
            list.add(s);
        }
        Map<String, Object> sizes = new LinkedHashMap<>();
        sizes.put("canblog", 0);
        sizes.put("canprint", 0);
        sizes.put("candownload", 1);
        sizes.put("size", list);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sizes", sizes);
        result.put("stat", "ok");
        return Answer.json(result);
    }
}
