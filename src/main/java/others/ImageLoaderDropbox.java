package others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads an image kept on Dropbox at dropboxPath into an ImageView in the background. The file is
 * downloaded once into the local cache file cacheFileName (MyFunc.getFilefromDropbox) and the
 * bitmap is kept in a memory cache.
 */
public class ImageLoaderDropbox {

    private static final int REQUIRED_SIZE = 800;
    private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    // the image each ImageView should show, so a reused view does not get an old image
    private static Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private Context context;
    private String dropboxPath;

    public ImageLoaderDropbox(Context context, String dropboxPath) {
        this.context = context;
        this.dropboxPath = dropboxPath;
    }

    public void DisplayImage(String cacheFileName, ImageView imageView) {
        DisplayImage(cacheFileName, imageView, false);
    }

    /**
     * rotate turns the image by -90 degrees, as landscape tiles show it.
     */
    public void DisplayImage(String cacheFileName, ImageView imageView, boolean rotate) {
        String key = dropboxPath + (rotate ? "#-90" : "");
        imageViews.put(imageView, key);
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        new LoadTask(cacheFileName, imageView, rotate, key).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        private String cacheFileName;
        private ImageView imageView;
        private boolean rotate;
        private String key;

        LoadTask(String cacheFileName, ImageView imageView, boolean rotate, String key) {
            this.cacheFileName = cacheFileName;
            this.imageView = imageView;
            this.rotate = rotate;
            this.key = key;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                File file = new MyFunc(context).getFilefromDropbox(dropboxPath, cacheFileName, false);
                Bitmap b = decodeFile(file);
                if (b != null && rotate) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(-90);
                    b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                }
                if (b != null) memoryCache.put(key, b);
                return b;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && key.equals(imageViews.get(imageView))) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private Bitmap decodeFile(File f) {
        if (f == null || !f.exists() || f.length() == 0) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), o);
        int scale = 1;
        while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
    }
}
