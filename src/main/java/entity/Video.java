/*
 * Video item with its id, counters, rating, views and thumbnail bitmap.
 */
package entity;

import android.graphics.Bitmap;

public class Video extends MItem {
    public String videoID;
    public String count;
    public String average;
    public String views;
    public Bitmap bitmap;
}
