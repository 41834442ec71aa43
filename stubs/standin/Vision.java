// Stands in for Google Cloud Vision v1 (vision.googleapis.com: POST /v1/images:annotate), for the
// LABEL_DETECTION feature: the image (base64 content) is decoded and labelled by what its pixels
// show, its main colours (each with the share of pixels nearest to it as the score) and its shape
// (landscape, portrait or square), at most maxResults labels. A key must be given.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class Vision implements Route {
    private static final String[] COLOUR_NAMES = {"red", "orange", "yellow", "green", "blue", "purple", "pink", "brown", "black", "white", "gray"};
    private static final int[] COLOURS = {0xE53935, 0xFB8C00, 0xFDD835, 0x43A047, 0x1E88E5, 0x8E24AA, 0xF48FB1, 0x795548, 0x000000, 0xFFFFFF, 0x9E9E9E};

    @Override
    public Answer answer(Request request) throws IOException {
        if (!request.path.equals("/v1/images:annotate")) return Answer.notFound(request.path);
        if (request.param("key") == null || request.param("key").isEmpty()) {
            return Answer.of(403, "application/json", "{\"error\": {\"code\": 403, \"message\": \"The request is missing a valid API key.\", \"status\": \"PERMISSION_DENIED\"}}");
        }
        List<Object> responses = new ArrayList<>();
        for (JsonElement element : request.json(JsonObject.class).getAsJsonArray("requests")) {
            JsonObject one = element.getAsJsonObject();
            int max = 10;
            boolean labels = false;
            for (JsonElement feature : one.getAsJsonArray("features")) {
                // Features other than LABEL_DETECTION are read but give nothing here; the real API
                // answers each requested feature with its own annotations.
                if (feature.getAsJsonObject().get("type").getAsString().equals("LABEL_DETECTION")) {
                    labels = true;
                    if (feature.getAsJsonObject().has("maxResults")) max = feature.getAsJsonObject().get("maxResults").getAsInt();
                }
            }
            BufferedImage image = null;
            try {
                // Google's JSON takes bytes in either base64 alphabet
                String content = one.getAsJsonObject("image").get("content").getAsString().replace('-', '+').replace('_', '/');
                image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(content)));
            } catch (RuntimeException e) {
                // not base64: no picture
            }
            if (image == null) {
                responses.add(Collections.singletonMap("error", error()));
            } else {
                responses.add(labels ? Collections.singletonMap("labelAnnotations", labels(image, max)) : Collections.emptyMap());
            }
        }
        return Answer.json(Collections.singletonMap("responses", responses));
    }

    private static Map<String, Object> error() {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", 3);
        error.put("message", "Bad image data.");
        return error;
    }

    private static List<Map<String, Object>> labels(BufferedImage image, int max) {
        int[] count = new int[COLOURS.length];
        int total = 0;
        for (int y = 0; y < image.getHeight(); y += Math.max(1, image.getHeight() / 64)) {
            for (int x = 0; x < image.getWidth(); x += Math.max(1, image.getWidth() / 64)) {
                count[nearest(image.getRGB(x, y))]++;
                total++;
            }
        }
        List<Map<String, Object>> labels = new ArrayList<>();
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < COLOURS.length; i++) if (count[i] * 10 >= total) order.add(i);
        order.sort((a, b) -> count[b] - count[a]);
        for (int i : order) labels.add(label(COLOUR_NAMES[i], (float) count[i] / total));
        int w = image.getWidth(), h = image.getHeight();
        labels.add(label(w * 5 > h * 6 ? "landscape" : h * 5 > w * 6 ? "portrait" : "square", 0.9f));
        return labels.subList(0, Math.min(max, labels.size()));
    }

    private static int nearest(int rgb) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < COLOURS.length; i++) {
            long dr = ((rgb >> 16) & 0xff) - ((COLOURS[i] >> 16) & 0xff);
            long dg = ((rgb >> 8) & 0xff) - ((COLOURS[i] >> 8) & 0xff);
            long db = (rgb & 0xff) - (COLOURS[i] & 0xff);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    private static Map<String, Object> label(String description, float score) {
        Map<String, Object> label = new LinkedHashMap<>();
        // The mid is made from a hash of the name here, not a Knowledge Graph id as the real
        // service gives.
        label.put("mid", "/m/0" + Integer.toString(Math.abs(description.hashCode()), 36));
        label.put("description", description);
        label.put("score", score);
        label.put("topicality", score);
        return label;
    }
}
