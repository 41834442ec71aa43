package others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a user's avatar from the Dropbox folder "/<getDropboxFolder()>/Avatars/" into an
 * ImageView: "<userID>.jpg" when large, else the small "<userID>64.jpg". The file is downloaded
 * once into the local cache; refresh downloads it again. A user without an uploaded avatar keeps
 * what the ImageView shows (the default avatar).
 */
public class AvatarLoaderDropbox {

    private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    // the avatar each ImageView should show, so a reused view does not get an old one
    private static Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private Context context;
    private boolean large;
    private boolean refresh;

    public AvatarLoaderDropbox(Context context, boolean large, boolean refresh) {
        this.context = context;
        this.large = large;
        this.refresh = refresh;
    }

    public void DisplayImage(String userID, ImageView imageView) {
        if (userID == null || userID.equals("")) return;
        String fileName = userID + (large ? ".jpg" : "64.jpg");
        imageViews.put(imageView, fileName);
        Bitmap bitmap = refresh ? null : memoryCache.get(fileName);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        new LoadTask(fileName, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        private String fileName;
        private ImageView imageView;

        LoadTask(String fileName, ImageView imageView) {
            this.fileName = fileName;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                String path = "/" + MyFunc.getDropboxFolder() + "/Avatars/" + fileName;
                File file = new MyFunc(context).getFilefromDropbox(path, "avatar_" + fileName, refresh);
                Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (b != null) memoryCache.put(fileName, b);
                return b;
            } catch (Exception e) {
                // no avatar uploaded for this user, or no connection
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && fileName.equals(imageViews.get(imageView))) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
