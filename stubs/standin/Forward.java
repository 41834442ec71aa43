// Part of the stand-in server (see StandIn): the connection that the app gets for a stood-in host.
// It keeps the app's own URL, and sends the request to the stand-in server on this machine instead.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.cert.Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;

class Forward extends HttpsURLConnection {
    private static final Set<String> RESTRICTED = Set.of("connection", "content-length", "date", "expect", "from",
            "host", "upgrade", "via", "warning");
    private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    private final int port;
    private ByteArrayOutputStream body;
    private Map<String, List<String>> requestHeaders;
    private byte[] answer;
    private final List<String> keys = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    Forward(URL url, int port) {
        super(url);
        this.port = port;
    }

    // as HttpURLConnection does, the request goes out once its answer is read, after any body was written
    @Override
    public void connect() {
        if (connected) return;
        requestHeaders = getRequestProperties();
        connected = true;
    }

    private void exchange() throws IOException {
        if (answer != null) return;
        connect();
        String target = "http://127.0.0.1:" + port + "/" + url.getHost() + (url.getPath().isEmpty() ? "/" : url.getPath())
                + (url.getQuery() == null ? "" : "?" + url.getQuery());
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(escape(target)));
        if (getReadTimeout() > 0) request.timeout(Duration.ofMillis(getReadTimeout()));
        for (Map.Entry<String, List<String>> header : requestHeaders.entrySet()) {
            if (header.getKey() == null || RESTRICTED.contains(header.getKey().toLowerCase())) continue;
            for (String value : header.getValue()) request.header(header.getKey(), value);
        }
        String method = body != null && this.method.equals("GET") ? "POST" : this.method;
        request.method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                : HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()));
        HttpResponse<byte[]> response;
        try {
            response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        responseCode = response.statusCode();
        // The response message is fixed here as OK or Error, unlike HttpURLConnection, which gives
        // the reason phrase the server sent.
        responseMessage = responseCode < 400 ? "OK" : "Error";
        keys.add(null);
        values.add("HTTP/1.1 " + responseCode + " " + responseMessage);
        for (Map.Entry<String, List<String>> header : response.headers().map().entrySet()) {
            for (String value : header.getValue()) {
                keys.add(header.getKey());
                values.add(value);
            }
        }
        answer = response.body();
    }

    // the characters that may not stand in a URI as they are; '%' stays, as the app's URLs are encoded
    private static String escape(String uri) {
        StringBuilder out = new StringBuilder();
        for (char c : uri.toCharArray()) {
            if (c <= ' ' || c == '"' || c == '<' || c == '>' || c == '\\' || c == '^' || c == '`' || c == '{'
                    || c == '|' || c == '}' || c > '~') {
                for (byte b : String.valueOf(c).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                    out.append(String.format("%%%02X", b & 0xff));
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (!doOutput) throw new ProtocolException("cannot write to a URLConnection if doOutput=false");
        if (answer != null) throw new ProtocolException("Cannot write output after reading input.");
        if (body == null) body = new ByteArrayOutputStream();
        return body;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        exchange();
        if (responseCode == 404 || responseCode == 410) throw new FileNotFoundException(url.toString());
        if (responseCode >= 400) throw new IOException("Server returned HTTP response code: " + responseCode + " for URL: " + url);
        return new ByteArrayInputStream(answer);
    }

    @Override
    public InputStream getErrorStream() {
        return answer != null && responseCode >= 400 ? new ByteArrayInputStream(answer) : null;
    }

    @Override
    public int getResponseCode() throws IOException {
        exchange();
        return responseCode;
    }

    @Override
    public String getHeaderFieldKey(int n) {
        return n < keys.size() ? keys.get(n) : null;
    }

    @Override
    public String getHeaderField(int n) {
        return n < values.size() ? values.get(n) : null;
    }

    @Override
    public String getHeaderField(String name) {
        try {
            exchange();
        } catch (IOException e) {
            return null;
        }
        for (int i = values.size() - 1; i > 0; i--) {
            if (keys.get(i).equalsIgnoreCase(name)) return values.get(i);
        }
        return null;
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        try {
            exchange();
        } catch (IOException e) {
            return Collections.emptyMap();
        }
        // This map has no null key for the status line and can be changed, unlike
        // HttpURLConnection's map, which is unmodifiable and holds the status line under the null
        // key.
        Map<String, List<String>> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 1; i < keys.size(); i++) {
            fields.computeIfAbsent(keys.get(i), k -> new ArrayList<>()).add(values.get(i));
        }
        return fields;
    }

    /**
     * Does nothing here, unlike HttpURLConnection, which closes the underlying connection.
     */
    @Override
    public void disconnect() {
    }

    @Override
    public boolean usingProxy() {
        return false;
    }

    /**
     * Gives null here, while HttpsURLConnection throws IllegalStateException when it is called
     * before the connection is open.
     */
    @Override
    public String getCipherSuite() {
        return null;
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return null;
    }

    @Override
    public Certificate[] getServerCertificates() {
        return null;
    }
}
