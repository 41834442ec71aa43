/*
 * Loads a vector-drawable XML icon on a background thread and passes its paths and colors to an
 * AnimatedSvgView, which animates a trace and then a fill. display stores the view, context, file
 * name and icon type in fields and starts MyAsyncTask. doInBackground fills pathData,
 * pathFillColor, width, height and scale, and onPostExecute reads those same fields on the UI
 * thread. Icons whose viewport is narrower than 1000 units are scaled up by an integer factor, and
 * scalePathData rewrites each number in the path strings by that factor. A load or parse failure
 * leaves pathData null, and the view is then not touched.
 */
package others;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

import ui.AnimatedSvgView;

public class MyVector {
    private String[] pathData;
    private int[] pathFillColor;
    private float width, height;
    /**
     * Integer factor applied to both the viewport size and the path numbers; it starts at 1.
     */
    private int scale = 1;
    private String fileName;
    /**
     * Passing null to parser.require means the namespace of the vector and path tags is not
     * checked.
     */
    private static final String namespace = null;
    private AnimatedSvgView imgIcon;
    private Context context;
    /**
     * 0 draws in white and ignores the file's colors. 1 selects the multicolor folder, 2 and 3
     * select the full folder, and any other value selects monocolor.
     */
    private int iconType;

    public void display(Context mContext, String fileName, AnimatedSvgView img,
                             int iconType){
        imgIcon = img;
        context = mContext;
        this.fileName = fileName;
        this.iconType = iconType;

        AsyncTask<Void, Void, Void> task1 = new MyAsyncTask();
        // display returns at once, and the icon appears only when onPostExecute runs.
        // THREAD_POOL_EXECUTOR lets several icons load side by side instead of queuing on
        // AsyncTask's serial default.
        task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private final class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            InputStream inputStream = null;
            try {
                // build the remote path of the icon and the name of its local copy
                String folderIcon="monocolor";
                if (iconType==1) folderIcon="multicolor";
                if (iconType==2 || iconType==3) folderIcon="full";
                MyFunc func = new MyFunc(context);
                String fullpath = "/News/1. Interface/images/icon/" + folderIcon + "/" + fileName + ".xml";
                String cacheName = folderIcon + "_" + fileName + ".xml";
                // The cache name carries the folder as well as the file name, so the same icon
                // name in two folders gets two local copies, for example multicolor_star.xml.
                File file = func.getFilefromDropbox(fullpath, cacheName, false);
                inputStream = new FileInputStream(file);

                XmlPullParser parser = Xml.newPullParser();
                // With namespace processing off, attribute names keep their prefix. That is why
                // the lookups below pass an empty namespace and the literal name
                // android:viewportWidth.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(inputStream, null);
                // Moves to the root start tag, so its attributes are read before its name is
                // checked.
                parser.nextTag();

                String svgwidth = parser.getAttributeValue("", "android:viewportWidth");
                String svgheight = parser.getAttributeValue("", "android:viewportHeight");
                width = Float.parseFloat(svgwidth);
                height = Float.parseFloat(svgheight);
                // Example: a viewport width of 24 gives scale 1000/24, truncated to 41, and a
                // width of 984. Height gets the same factor, which keeps the aspect ratio.
                if (width < 1000) scale = (int)(1000/width);
                width = width*scale;height = height*scale;

                // Throws if the root is not vector; the catch then sets pathData to null.
                parser.require(XmlPullParser.START_TAG, namespace, "vector");
                ArrayList<String> listpaths = new ArrayList<String>();
                ArrayList<String> listcolors = new ArrayList<String>();
                // Walks the children of vector until its end tag and skips text events. Any child
                // tag other than path makes require throw.
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    parser.require(XmlPullParser.START_TAG, namespace, "path");

                    listpaths.add(parser.getAttributeValue("", "android:pathData"));
                    listcolors.add(parser.getAttributeValue("", "android:fillColor"));

                    // Steps past the path start tag so that an empty path's own end tag is
                    // consumed here. Otherwise the loop would read it as the end of vector.
                    parser.next();
                }
                pathData = new String[listpaths.size()];
                for (int ii=0;ii<listpaths.size();ii++){
                    // Index ii of pathData pairs with index ii of pathFillColor.
                    if (scale!=1) pathData[ii] = scalePathData(listpaths.get(ii));
                    else pathData[ii] = listpaths.get(ii);
                }
                pathFillColor = new int[listcolors.size()];
                for (int jj=0;jj<listcolors.size();jj++){
                    // For iconType 0 the array stays all zeros, because onPostExecute then uses
                    // white. For other types, a color that Color.parseColor rejects throws, and
                    // the whole icon is dropped.
                    if (iconType != 0) pathFillColor[jj] = Color.parseColor(listcolors.get(jj));
                }
            } catch (Throwable t) {
                // A null pathData is the only failure signal that onPostExecute checks.
                pathData = null;
                t.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // This runs on the UI thread, so every view call below happens there.
            if (pathData!=null) {
                imgIcon.setGlyphStrings(pathData);

                if (iconType==0) {
                    imgIcon.setFillColor(Color.WHITE);
                    imgIcon.setTraceColors(Color.WHITE);
                }
                else {
                    imgIcon.setFillColors(pathFillColor);
                    imgIcon.setTraceColors(pathFillColor);
                }

                // Gets the scaled size so that it matches the scaled path coordinates.
                imgIcon.setViewportSize(width, height);
                // ARGB value: black with alpha 0x32.
                imgIcon.setTraceResidueColor(0x32000000);
                imgIcon.rebuildGlyphData();
                imgIcon.start();

                imgIcon.setOnStateChangeListener(new AnimatedSvgView.OnStateChangeListener(){
                    @Override
                    public void onStateChange(int state) {
                        if(state == 3) {
                            imgIcon.invalidate();
                        }
                    }
                });
            }
            super.onPostExecute(result);
        }
    }
    /**
     * Collects runs of digits and dots, multiplies each run by scale, and copies every other
     * character unchanged (commands, commas, spaces, minus signs). With scale 41, M12.5,-3 becomes
     * M512.5,-123. Output has at most two decimals and always a dot separator, from Locale.US.
     */
    private String scalePathData(String pathData){
        String part = "";
        String pathnew = "";
        for (int ii=0; ii< pathData.length(); ii++){
            String c = pathData.substring(ii, ii+1);
            if (isNumeric(c) || c.equals(".")) part += c;
            else {
                if (!part.equals("")) {
                    pathnew += new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(Float.parseFloat(part)*scale);
                    part = "";
                }
                pathnew += c;
            }
        }
        // Writes a number that ends the string; inside the loop, a number is written only when a
        // non-numeric character follows it.
        if (!part.equals("")) {
            pathnew += new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(Float.parseFloat(part) * scale);
        }
        return pathnew;
    }
    /**
     * True only when NumberFormat, using the default locale, consumes the whole string. Called
     * here on one character at a time.
     */
    public static boolean isNumeric(String str)
    {
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(str, pos);
        return str.length() == pos.getIndex();
    }
}
