package others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads an image kept on Dropbox at dropboxPath into an ImageView in the background. The file is
 * downloaded once into the local cache file cacheFileName (MyFunc.getFilefromDropbox) and the
 * bitmap is kept in a memory cache; refresh downloads and decodes it again.
 */
public class ImageLoaderDropbox {

    private static final int REQUIRED_SIZE = 800;
    private Context context;
    private String dropboxPath;
    private boolean refresh;

    public ImageLoaderDropbox(Context context, String dropboxPath) {
        this(context, dropboxPath, false);
    }

    public ImageLoaderDropbox(Context context, String dropboxPath, boolean refresh) {
        this.context = context;
        this.dropboxPath = dropboxPath;
        this.refresh = refresh;
    }

    public void DisplayImage(String cacheFileName, ImageView imageView) {
        DisplayImage(cacheFileName, imageView, false);
    }

    /**
     * rotate turns the image by -90 degrees, as landscape tiles show it.
     */
    public void DisplayImage(String cacheFileName, ImageView imageView, boolean rotate) {
        // a path without the leading "/" is a folder (the wiki's images) that holds the file under
        // its cache name
        String path = dropboxPath.startsWith("/") ? dropboxPath : "/" + dropboxPath + "/" + cacheFileName;
        String key = path + (rotate ? "#-90" : "");
        ImageLoader.imageViews.put(imageView, key);
        Bitmap bitmap = refresh ? null : ImageLoader.memoryCache.get(key);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        new LoadTask(path, cacheFileName, imageView, rotate, key).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        private String path;
        private String cacheFileName;
        private ImageView imageView;
        private boolean rotate;
        private String key;

        LoadTask(String path, String cacheFileName, ImageView imageView, boolean rotate, String key) {
            this.path = path;
            this.cacheFileName = cacheFileName;
            this.imageView = imageView;
            this.rotate = rotate;
            this.key = key;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                File file = new MyFunc(context).getFilefromDropbox(path, cacheFileName, refresh);
                Bitmap b = decodeFile(file);
                if (b != null && rotate) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(-90);
                    b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                }
                if (b != null) ImageLoader.memoryCache.put(key, b);
                return b;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && key.equals(ImageLoader.imageViews.get(imageView))) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private Bitmap decodeFile(File f) {
        return f == null ? null : MyFunc.decodePic(f.getAbsolutePath(), REQUIRED_SIZE);
    }
}
