/*
 * Supplies images for Html's image callback, shown in a TextView. getDrawable returns an empty
 * URLDrawable at once, and an AsyncTask loads the real image. The task then scales the image to
 * the container width, puts it into the placeholder and makes the TextView taller. Sources that
 * start with http are read from the network; others come from assets under images/packID, with
 * MyFunc.getFilefromDropbox under dropboxPath as the fallback. ratio, moreHeight and initHeight
 * are shared by all tasks of one parser, and sWidth by all instances.
 */
package others;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class URLImageParser implements Html.ImageGetter {
    private TextView container; // container TextView
    private Context context;
    private int margin;
    private String dropboxPath, packID;
    
    /**
     * Last non-zero container width, reused while the container still reports width 0; starts at
     * 500.
     */
    public static float sWidth=500;
    private int moreHeight = 0;
    /**
     * -1 until the first image loads; after that, the container height read at that moment.
     */
    private int initHeight = -1;
    private float ratio = 1;

    public URLImageParser(TextView textView, Context context, int margin, String dropboxPath, String packID) {
        this.context = context;
        this.container = textView;
        this.margin = margin;
        this.dropboxPath = dropboxPath;
        this.packID = packID;
    }

    public Drawable getDrawable(String source) {
        URLDrawable urlDrawable = new URLDrawable();

        // get the actual source
        ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);
        // execute uses the serial default executor, so the images of one text load one after
        // another.
        asyncTask.execute(source);

        // return reference to URLDrawable where I will change with actual image from
        // the src tag
        return urlDrawable;
    }
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable d) {
            this.urlDrawable = d;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            try {
                Drawable d;
                // Any http prefix, https included, takes the network path.
                if (source.startsWith("http")){
                    InputStream is = new URL(source).openStream();
                    try {
                        d = Drawable.createFromStream(is, "src");
                    } finally {
                        is.close();
                    }
                }
                else {
                    try{
                        // If the asset is missing, this throws and the code falls back to the
                        // remote file. A failure there reaches the outer catch.
                        d = Drawable.createFromStream(context.getAssets().open("images/" + packID + "/" + source), null);
                    }
                    catch (Exception e){
                        MyFunc func = new MyFunc(context);
                        File file = func.getFilefromDropbox(dropboxPath + "/images/" + packID + "/" + source, MyFunc.getFileNamefromFullPath(source), false);
                        FileInputStream fis = new FileInputStream(file);
                        try {
                            d = Drawable.createFromStream(fis, null);
                        } finally {
                            fis.close();
                        }
                    }
                }
                return d;
            } catch (Exception e) {
                // A null result makes onPostExecute skip the image, so the placeholder keeps no
                // drawable.
                return null;
            }
        }
        @Override
        protected void onPostExecute(Drawable result) {
            if (result!=null) {
                // set the correct bound according to the loaded image
                setBound(result, result);
                // The placeholder gets the same bounds as the loaded image, so the text reserves
                // the space the image is drawn in.
                setBound(urlDrawable, result);
                // change the reference of the current drawable to the loaded image
                urlDrawable.drawable = result;

                // redraw the image by invalidating the container
                URLImageParser.this.container.invalidate();

                // re-calculate height
                moreHeight += (int) (ratio* result.getIntrinsicHeight());
                if (initHeight == -1){
                    initHeight = URLImageParser.this.container.getHeight();
                    initHeight = URLImageParser.this.container.getHeight();
                }
                // Example: initHeight 300 with two images of scaled heights 240 and 100 gives 540
                // after the first and 640 after the second.
                URLImageParser.this.container.setHeight(initHeight+moreHeight);

            }
        }
    }

    /**
     * Scales d1 to the container width minus margin while keeping d2's aspect ratio. Width 500,
     * margin 20 and a 240x120 image give ratio 2 and bounds 480x240. ratio stays in the field for
     * the height sum in onPostExecute.
     */
    void setBound(Drawable d1, Drawable d2){
        if (d1 != null && d2 != null) {
            float f = container.getWidth();
            if (f != 0) sWidth = f;
            ratio = (sWidth - margin) / (float) d2.getIntrinsicWidth();

            d1.setBounds(0, 0, (int) (ratio * d2.getIntrinsicWidth()), (int) (ratio * d2.getIntrinsicHeight()));
        }
    }
}
