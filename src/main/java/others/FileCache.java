/*
 * Maps a URL or name to a File in MyFunc's "download" folder; any string starting with "http" is
 * stored under its hash code.
 */
package others;

import android.content.Context;

import java.io.File;

public class FileCache {
    private Context context;

    public FileCache(Context context) {
        this.context = context;
    }

    public File getFile(String url) {
        File f;
        // remote urls are stored under their hash code
        if (url.startsWith("http")) {
            // hashCode can be negative, giving names such as "-12345".
            String filename = String.valueOf(url.hashCode());
            f = new MyFunc(context).createFile("download", filename, false);
        } else {
            f = new MyFunc(context).createFile("download", url, false);
        }
        return f;

    }
}
