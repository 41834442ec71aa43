/*
 * Replaces CloseableHttpClient.execute under Robolectric, so requests made through Apache's client
 * go out over HttpURLConnection, the same path the app's other requests take in tests. The
 * request's method, headers and any body are copied onto the connection. The whole response body
 * is read into memory, and a response object is handed back that ignores close.
 */
package com.mellatro;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's network layer for Apache's HttpClient (Android's legacy client, which the app's
 * NaturalLanguageFragment posts through): a request goes out as an HttpURLConnection, which the
 * host routes to the stand-in server like every other request of the app.
 */
@Implements(value = CloseableHttpClient.class, isInAndroidSdk = false)
public class ShadowHttpClient {

    @Implementation
    protected CloseableHttpResponse execute(HttpUriRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
        connection.setRequestMethod(request.getMethod());
        for (Header header : request.getAllHeaders()) connection.setRequestProperty(header.getName(), header.getValue());
        // Only a request that carries an entity gets output enabled, and setDoOutput must come
        // before getOutputStream.
        if (request instanceof HttpEntityEnclosingRequest && ((HttpEntityEnclosingRequest) request).getEntity() != null) {
            connection.setDoOutput(true);
            ((HttpEntityEnclosingRequest) request).getEntity().writeTo(connection.getOutputStream());
        }
        // Reading the response code sends the request if it has not been sent yet.
        int code = connection.getResponseCode();
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, connection.getResponseMessage());
        // Codes of 400 and up carry their body on the error stream, since getInputStream throws
        // for them.
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            // The whole body is buffered, so the stream can be closed here while the response
            // entity stays readable.
            response.setEntity(new ByteArrayEntity(in.readAllBytes(), ContentType.parse(connection.getContentType())));
        }
        // BasicHttpResponse is not a CloseableHttpResponse, so a dynamic proxy forwards every call
        // to it and answers close with null.
        return (CloseableHttpResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{CloseableHttpResponse.class},
                (proxy, method, args) -> method.getName().equals("close") ? null : method.invoke(response, args));
    }
}
