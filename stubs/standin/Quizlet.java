// Stands in for the Quizlet API 2.0 (api.quizlet.com) and its images (o.quizlet.com): a set by id
// with its terms, a group's sets, and a search of sets with paging, all answered from the small
// set of study sets below; the term pictures are plain placeholders.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Quizlet implements Route {
    private static final int PER_PAGE = 10;
    private static final Map<Long, Map<String, Object>> SETS = new LinkedHashMap<>();
    private static final Map<String, long[]> GROUPS = new HashMap<>();

    static {
        set(1660692, "ASVAB General Science", "Life, earth and physical science", false,
                "Photosynthesis", "How plants turn light, water and carbon dioxide into sugar and oxygen",
                "Mitochondria", "The part of a cell that releases energy from food",
                "Igneous rock", "Rock formed when magma or lava cools",
                "Newton", "The unit of force",
                "Troposphere", "The lowest layer of the atmosphere, where weather happens",
                "Element", "A substance made of one kind of atom",
                "Vertebrate", "An animal with a backbone",
                "Kinetic energy", "The energy of motion");
        set(1660700, "ASVAB Arithmetic Reasoning", "Word problems and the rules behind them", false,
                "Percent", "A part of one hundred",
                "Average", "The sum of the values divided by how many there are",
                "Ratio", "A comparison of two quantities by division",
                "Simple interest", "Principal times rate times time",
                "Distance", "Rate times time",
                "Prime number", "A whole number above 1 whose only divisors are 1 and itself");
        set(805609, "ASVAB Word Knowledge", "Common words of the vocabulary test", false,
                "Abate", "To lessen or decrease",
                "Candid", "Frank and open",
                "Diligent", "Careful and hard working",
                "Frugal", "Careful with money",
                "Lucid", "Clear and easy to understand",
                "Obscure", "Not well known or hard to see",
                "Prudent", "Wise and careful",
                "Tenacious", "Holding firmly; persistent");
        set(805610, "ASVAB Mathematics Knowledge", "Terms of high school math", false,
                "Hypotenuse", "The longest side of a right triangle",
                "Perimeter", "The distance around a shape",
                "Integer", "A whole number or its negative",
                "Radius", "Half of a circle's diameter",
                "Exponent", "How many times a base is multiplied by itself",
                "Reciprocal", "One divided by a number");
        set(805611, "ASVAB Electronics Information", "Circuits and their parts", false,
                "Ohm", "The unit of resistance",
                "Ampere", "The unit of current",
                "Volt", "The unit of electric potential",
                "Diode", "A part that lets current flow one way",
                "Capacitor", "A part that stores charge",
                "Transformer", "A device that changes AC voltage");
        set(805612, "ASVAB Auto and Shop Information", "Engines and tools", false,
                "Carburetor", "Mixes air and fuel in older engines",
                "Alternator", "Charges the battery while the engine runs",
                "Torque wrench", "Tightens bolts to a set force",
                "Chisel", "Cuts or shapes wood, stone or metal",
                "Crankshaft", "Turns the pistons' up and down motion into rotation",
                "Hacksaw", "A fine-toothed saw for cutting metal");
        set(805613, "ASVAB Mechanical Comprehension", "Simple machines and forces", false,
                "Lever", "A bar that turns on a fulcrum",
                "Pulley", "A wheel with a rope that changes the direction of a force",
                "Inclined plane", "A ramp that trades distance for force",
                "Gear ratio", "Teeth on the driven gear divided by teeth on the driving gear",
                "Friction", "The force that resists sliding",
                "Mechanical advantage", "Output force divided by input force");
        set(805614, "ASVAB Paragraph Comprehension tips", "How to read the passages", false,
                "Main idea", "What the whole passage is about",
                "Inference", "A conclusion the passage supports but does not state",
                "Detail question", "Asks for a fact stated in the passage",
                "Tone", "The writer's attitude toward the subject");
        set(805615, "ASVAB Military Ranks", "Army enlisted and officer ranks", true,
                "Private", "E-1, the lowest enlisted rank",
                "Corporal", "E-4, a junior noncommissioned officer",
                "Sergeant", "E-5, leads a team",
                "Second Lieutenant", "O-1, the first officer rank",
                "Captain", "O-3, commands a company",
                "Colonel", "O-6, commands a brigade");
        set(805616, "ASVAB Military Phonetic Alphabet", "Letters as spoken on the radio", false,
                "A", "Alpha", "B", "Bravo", "C", "Charlie", "D", "Delta",
                "E", "Echo", "F", "Foxtrot", "G", "Golf", "H", "Hotel");
        set(805617, "ASVAB Basic Training Vocabulary", "Words a recruit hears first", false,
                "Chow", "A meal",
                "Rack", "A bed",
                "Drill sergeant", "The instructor of recruits",
                "PT", "Physical training",
                "Formation", "Soldiers standing in set order",
                "Reveille", "The wake-up call");
        set(805618, "ASVAB Assembling Objects", "Spatial test basics", false,
                "Connector", "Shows where two shapes join",
                "Rotation", "Turning a shape around a point",
                "Puzzle piece", "One of the shapes to put together");
        GROUPS.put("3001", new long[]{1660692, 1660700, 805609, 805614, 805613});
    }

    private static void set(long id, String title, String description, boolean images, String... termsAndDefinitions) {
        List<Map<String, Object>> terms = new ArrayList<>();
        for (int i = 0; i < termsAndDefinitions.length; i += 2) {
            Map<String, Object> term = new LinkedHashMap<>();
            long termId = id * 100 + i / 2 + 1;
            term.put("id", termId);
            term.put("term", termsAndDefinitions[i]);
            term.put("definition", termsAndDefinitions[i + 1]);
            if (images) {
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("url", "https://o.quizlet.com/images/" + termId + ".png");
                image.put("width", "96");
                image.put("height", "64");
                term.put("image", image);
            }
            terms.add(term);
        }
        Map<String, Object> set = new LinkedHashMap<>();
        set.put("id", id);
        set.put("title", title);
        set.put("description", description);
        set.put("created_by", "asvab_tutor");
        set.put("term_count", terms.size());
        set.put("has_images", images);
        set.put("lang_terms", "en");
        set.put("lang_definitions", "en");
        set.put("terms", terms);
        SETS.put(id, set);
    }

    @Override
    public Answer answer(Request request) throws java.io.IOException {
        if (request.host.equals("o.quizlet.com")) return Answer.png(request.path);
        String clientId = request.param("client_id");
        // Any non-empty client_id is accepted, with no check that it belongs to a registered
        // client.
        if (clientId == null || clientId.trim().isEmpty()) return Answer.of(401, "application/json", "{\"error\":\"invalid_client\"}");
        String[] parts = request.path.split("/");
        // /2.0/sets/<id>
        if (parts.length == 4 && parts[2].equals("sets")) {
            Map<String, Object> set = SETS.get(number(parts[3]));
            return set == null ? Answer.notFound(request.path) : Answer.json(set);
        }
        // /2.0/groups/<id>/sets
        if (parts.length == 5 && parts[2].equals("groups") && parts[4].equals("sets")) {
            long[] ids = GROUPS.get(parts[3]);
            if (ids == null) return Answer.notFound(request.path);
            List<Map<String, Object>> sets = new ArrayList<>();
            for (long id : ids) sets.add(SETS.get(id));
            return Answer.json(sets);
        }
        // /2.0/search/sets?q=&page=
        if (request.path.equals("/2.0/search/sets")) {
            String q = request.param("q");
            if (q == null || q.trim().isEmpty()) return Answer.of(400, "application/json", "{\"error\":\"q is missing\"}");
            // Pages always hold PER_PAGE sets here, because a per_page parameter is ignored.
            return Answer.json(search(q, Math.max(1, request.param("page", 1))));
        }
        return Answer.notFound(request.path);
    }

    // the sets holding every word of q in their title, description, terms or definitions, without
    // their terms, PER_PAGE a page
    @SuppressWarnings("unchecked")
    private static Map<String, Object> search(String q, int page) {
        List<String> words = Arrays.asList(q.toLowerCase(Locale.US).trim().split("\\s+"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> set : SETS.values()) {
            StringBuilder text = new StringBuilder(set.get("title") + " " + set.get("description"));
            for (Map<String, Object> term : (List<Map<String, Object>>) set.get("terms")) {
                text.append(' ').append(term.get("term")).append(' ').append(term.get("definition"));
            }
            String lower = text.toString().toLowerCase(Locale.US);
            if (words.stream().allMatch(lower::contains)) {
                Map<String, Object> row = new LinkedHashMap<>(set);
                row.remove("terms");
                found.add(row);
            }
        }
        // The answer holds only the sets of the page, without the total_results, total_pages and
        // page fields that Quizlet's search answer carried.
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("sets", found.subList(Math.min(found.size(), (page - 1) * PER_PAGE), Math.min(found.size(), page * PER_PAGE)));
        return answer;
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
