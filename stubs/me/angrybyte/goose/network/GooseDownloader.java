// Stands in for Goose's GooseDownloader (me.angrybyte.goose.network.GooseDownloader): downloads an image
// into a Bitmap.
package me.angrybyte.goose.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GooseDownloader {

    /** The decoded image, or null when the answer is not an image. */
    public static Bitmap getPhoto(String url, boolean useCaches) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(useCaches);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } finally {
            connection.disconnect();
        }
    }
}
