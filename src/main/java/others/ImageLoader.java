/*
 * Shows an image from a web URL or a local file path in an ImageView. DisplayImage records which
 * URL each view should show, serves a memory-cache hit at once, and otherwise puts up the
 * placeholder and starts a LoadTask on the thread pool. The task decodes a local file directly, or
 * decodes the cached download of the URL and downloads it over HTTP first when that fails, then
 * puts the bitmap into the memory cache. Back on the main thread it sets the bitmap only if the
 * view still wants that URL, calls the optional callback and hides the spinners.
 */
package others;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads an image URL into an ImageView in the background. Bitmaps are kept in a memory cache
 * and the downloaded files in the app's "download" folder (FileCache).
 */
public class ImageLoader {

    public interface IImageLoader {
        void callbackImageLoader(Bitmap b);
    }

    /**
     * Example: a 3000 x 2000 picture is decoded at half size, 1500 x 1000, since halving again
     * would take the shorter side below 600.
     */
    private static final int REQUIRED_SIZE = 600;
    // shared with ImageLoaderDropbox: one memory budget and one record of what each view should show
    static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // The cache limit counts bytes: with a 256 MB heap limit the bitmaps share about 32
            // MB, and the least recently used are dropped first.
            return value.getByteCount();
        }
    };
    // the url each ImageView should show, so a recycled view does not get an old image
    static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private int placeholder;
    private HoloCircularProgressBar pb, pb2;
    private IImageLoader callback;
    private FileCache fileCache;

    public ImageLoader(Context context, int placeholder, HoloCircularProgressBar pb) {
        this(context, placeholder, pb, null);
    }

    public ImageLoader(Context context, HoloCircularProgressBar pb) {
        this(context, 0, pb, null);
    }

    // one image for two views, each under its own spinner (the two players' halves of a screen)
    public ImageLoader(Context context, HoloCircularProgressBar pb1, HoloCircularProgressBar pb2, final ImageView imageView1, final ImageView imageView2) {
        // The callback puts each loaded bitmap into both views and shows them; pb2 is set after
        // the chained constructor, so hideProgress hides both spinners.
        this(context, 0, pb1, new IImageLoader() {
            @Override
            public void callbackImageLoader(Bitmap b) {
                for (ImageView imageView : new ImageView[]{imageView1, imageView2}) {
                    imageView.setImageBitmap(b);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        });
        this.pb2 = pb2;
    }

    public ImageLoader(Context context, int placeholder, HoloCircularProgressBar pb, IImageLoader callback) {
        this.placeholder = placeholder;
        this.pb = pb;
        this.callback = callback;
        this.fileCache = new FileCache(context);
    }

    public void DisplayImage(String url, ImageView imageView) {
        // A blank URL clears the view's record, so a task still running for an older URL cannot
        // overwrite the placeholder.
        if (url == null || url.trim().equals("")) {
            imageViews.remove(imageView);
            if (placeholder != 0) imageView.setImageResource(placeholder);
            hideProgress();
            return;
        }
        // Recorded before the cache lookup, so any older task for this view finds a different URL
        // and leaves the view alone.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            hideProgress();
            // The callback also runs on a cache hit, so two-view screens get the bitmap either
            // way.
            if (callback != null) callback.callbackImageLoader(bitmap);
            return;
        }
        if (placeholder != 0) imageView.setImageResource(placeholder);
        // The thread pool lets several images load at once instead of queueing one behind another.
        new LoadTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void hideProgress() {
        if (pb != null) pb.setVisibility(View.GONE);
        if (pb2 != null) pb2.setVisibility(View.GONE);
    }

    private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        private String url;
        private ImageView imageView;

        LoadTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                Bitmap b;
                // An existing local path is decoded in place and is not copied into the file
                // cache.
                if (!url.startsWith("http") && new File(url).exists()) {
                    b = decodeFile(new File(url));
                } else {
                    File f = fileCache.getFile(url);
                    b = decodeFile(f);
                    // Only http URLs are downloaded; a local path that does not exist ends with
                    // null.
                    if (b == null && url.startsWith("http")) {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(30000);
                        conn.setInstanceFollowRedirects(true);
                        InputStream is = null;
                        OutputStream os = null;
                        boolean complete = false;
                        try {
                            is = conn.getInputStream();
                            os = new FileOutputStream(f);
                            Utils.CopyStream(is, os);
                            // Closed before the length check so every byte is on disk; os is then
                            // set to null so the finally block does not close it a second time.
                            os.close();
                            os = null;
                            int len = conn.getContentLength();
                            // An unknown length (-1) is taken as complete; with a declared 5000
                            // bytes, a 4800-byte file is not, and it is deleted.
                            complete = len < 0 || f.length() == len;
                        } finally {
                            if (os != null) try { os.close(); } catch (Exception ignored) {}
                            if (is != null) try { is.close(); } catch (Exception ignored) {}
                            conn.disconnect();
                            if (!complete) f.delete();
                        }
                        b = complete ? decodeFile(f) : null;
                        // A file that will not decode is deleted too, so the next call downloads
                        // it again instead of failing on the cached copy.
                        if (b == null) f.delete();
                    }
                }
                // Only a decoded bitmap enters the memory cache.
                if (b != null) memoryCache.put(url, b);
                return b;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && callback != null) callback.callbackImageLoader(bitmap);
            // Checked against the view's current record, so a recycled view keeps the image it was
            // last asked for.
            if (url.equals(imageViews.get(imageView)) && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            // The spinners are hidden on failure as well as on success.
            hideProgress();
        }
    }

    // decodes the file scaled down so that its larger side stays near REQUIRED_SIZE
    private Bitmap decodeFile(File f) {
        return f == null ? null : MyFunc.decodePic(f.getAbsolutePath(), REQUIRED_SIZE);
    }
}
