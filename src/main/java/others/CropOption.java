package others;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One app that can crop the picked avatar: its name, its icon and the crop intent aimed at it.
 */
public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
