// Stands in for the Coursera catalog API (api.coursera.org) and its image host
// (d3njjcbhbojbot.cloudfront.net): courses.v1?q=search&query= finds the courses of a small set whose
// name, description or categories hold every word of the query, a page at a time (start, limit),
// with the instructors and partners that they link; images are plain placeholders.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Coursera implements Route {
    private static final String IMAGES = "https://d3njjcbhbojbot.cloudfront.net/api/utilities/v1/imageproxy/";
    private static final Map<String, String> INSTRUCTORS = Map.of(
            "1001", "Dana Whitfield", "1002", "Marcus Oyelaran", "1003", "Lena Kowalski", "1004", "Tomas Reyes");
    private static final Map<String, String> PARTNERS = Map.of(
            "21", "Lakeside Community College", "22", "State Technical Institute");
    // slug | name | description | categories | instructor ids | partner ids | start, days from now
    private static final String[] COURSES = {
            "asvab-math|Math Review for the ASVAB|Arithmetic reasoning and mathematics knowledge, with practice sets.|math,test-prep|1001,1002|21|14",
            "asvab-verbal|Word Knowledge and Reading for the ASVAB|Vocabulary building and paragraph comprehension for the ASVAB.|language,test-prep|1003|21|21",
            "basic-electronics|Basic Electronics|Circuits, current and components, from the ground up.|engineering,electronics|1004|22|7",
            "mechanical-principles|Mechanical Principles|Levers, pulleys and gears, as the ASVAB mechanical comprehension test asks them.|engineering,test-prep|1004,1002|22|30",
            "general-science|General Science Essentials|Life, earth and physical science in short lessons.|science|1003|21|10",
            "algebra-basics|Algebra Basics|Equations, inequalities and word problems.|math|1001|22|3"};

    @Override
    public Answer answer(Request request) throws java.io.IOException {
        if (request.host.equals("d3njjcbhbojbot.cloudfront.net")) return Answer.png(request.path);
        if (!request.path.equals("/api/courses.v1")) return Answer.notFound(request.path);
        // Only the search finder is served; Coursera's other courses.v1 queries, such as lookups
        // by id or slug, get this 400 here.
        if (!"search".equals(request.param("q")) || request.param("query") == null) {
            return Answer.of(400, "application/json", "{\"errorCode\": \"BadRequest\", \"message\": \"q=search needs a query\"}");
        }
        String[] words = request.param("query").toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<String[]> found = new ArrayList<>();
        for (String line : COURSES) {
            String[] course = line.split("\\|");
            String text = (course[1] + " " + course[2] + " " + course[3]).toLowerCase(Locale.ROOT);
            // A course is found only when each lowercase query word is a substring of its name,
            // description or categories, and results stay in table order, unlike Coursera's
            // search, which ranks by relevance.
            if (Arrays.stream(words).allMatch(text::contains)) found.add(course);
        }
        int start = Math.max(0, request.param("start", 0));
        int limit = Math.max(1, request.param("limit", 100));
        List<Map<String, Object>> elements = new ArrayList<>();
        Map<String, Map<String, Object>> instructors = new LinkedHashMap<>();
        Map<String, Map<String, Object>> partners = new LinkedHashMap<>();
        long day = System.currentTimeMillis() / 86400000 * 86400000;
        for (String[] course : found.subList(Math.min(start, found.size()), Math.min(start + limit, found.size()))) {
            List<String> instructorIds = Arrays.asList(course[4].split(","));
            List<String> partnerIds = Arrays.asList(course[5].split(","));
            // Every field and the linked instructors and partners are always returned, because the
            // fields and includes parameters are ignored; Coursera returns only the fields and
            // links that those parameters ask for.
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("courseType", "v2.ondemand");
            e.put("id", Integer.toHexString(course[0].hashCode()));
            e.put("slug", course[0]);
            e.put("name", course[1]);
            e.put("description", course[2]);
            e.put("categories", course[3].split(","));
            e.put("instructorIds", instructorIds);
            e.put("partnerIds", partnerIds);
            e.put("photoUrl", IMAGES + "course/" + course[0] + ".png");
            e.put("partnerLogo", IMAGES + "partner/" + partnerIds.get(0) + ".png");
            e.put("startDate", day + Long.parseLong(course[6]) * 86400000L);
            elements.add(e);
            for (String id : instructorIds) {
                Map<String, Object> i = new LinkedHashMap<>();
                i.put("id", id);
                i.put("fullName", INSTRUCTORS.get(id));
                instructors.put(id, i);
            }
            for (String id : partnerIds) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", id);
                p.put("name", PARTNERS.get(id));
                partners.put(id, p);
            }
        }
        Map<String, Object> paging = new LinkedHashMap<>();
        if (start + limit < found.size()) paging.put("next", String.valueOf(start + limit));
        paging.put("total", found.size());
        Map<String, Object> linked = new LinkedHashMap<>();
        linked.put("instructors.v1", new ArrayList<>(instructors.values()));
        linked.put("partners.v1", new ArrayList<>(partners.values()));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("elements", elements);
        result.put("paging", paging);
        result.put("linked", linked);
        return Answer.json(result);
    }
}
