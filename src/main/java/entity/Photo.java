/*
 * Stored photo item with its decoded bitmap and a loading flag.
 */
package entity;

import android.graphics.Bitmap;

public class Photo extends MItem {
    public Bitmap bitmap;
    public boolean loading = false;
}
