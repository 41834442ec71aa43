// Part of the stand-in server (see StandIn): the routes of one stood-in host, and the request and
// answer they exchange.
package standin;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public interface Route {

    Answer answer(Request request) throws IOException;

    class Request {
        public String host, method, path;
        public Map<String, String> query = new TreeMap<>();
        public Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public byte[] body;

        public String param(String name) {
            return query.get(name);
        }

        public int param(String name, int otherwise) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public <T> T json(Class<T> cls) {
            return new Gson().fromJson(text(), cls);
        }
    }

    class Answer {
        public int status = 200;
        public String type;
        public byte[] body;
        public Map<String, String> headers = new TreeMap<>();

        public static Answer of(int status, String type, String text) {
            Answer answer = new Answer();
            answer.status = status;
            answer.type = type;
            answer.body = text.getBytes(StandardCharsets.UTF_8);
            return answer;
        }

        public static Answer json(Object value) {
            return of(200, "application/json", new Gson().toJson(value));
        }

        public static Answer notFound(String what) {
            return of(404, "text/plain", "Not found: " + what);
        }

        /** A plain placeholder picture: one solid colour, picked by the seed. */
        public static Answer png(String seed) throws IOException {
            BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
            float hue = (seed.hashCode() & 0xff) / 255f;
            java.awt.Graphics g = image.getGraphics();
            g.setColor(Color.getHSBColor(hue, 0.5f, 0.8f));
            g.fillRect(0, 0, 96, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            Answer answer = new Answer();
            answer.type = "image/png";
            answer.body = out.toByteArray();
            return answer;
        }
    }
}
