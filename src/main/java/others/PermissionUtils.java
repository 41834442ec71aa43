/*
 * Wraps Android runtime permissions: one method checks and requests permissions, and the other
 * reads the result delivered back to the activity.
 */
package others;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils {
    /**
     * Returns true when every listed permission is already granted, which includes an empty list.
     * Otherwise it requests only the missing ones and returns false; the answer arrives later in
     * the activity's callback with requestCode.
     */
    public static boolean requestPermission(Activity activity, int requestCode, String... permissions) {
        boolean granted = true;
        ArrayList<String> permissionsNeeded = new ArrayList<>();
        for (String s : permissions) {
            boolean permissionGranted = ContextCompat.checkSelfPermission(activity, s) == PackageManager.PERMISSION_GRANTED;
            granted &= permissionGranted;
            if (!permissionGranted) {
                permissionsNeeded.add(s);
            }
        }

        if (granted) {
            return true;
        } else {
            ActivityCompat.requestPermissions(activity, permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    requestCode);
            return false;
        }
    }
    
    /**
     * Only the first entry of grantResults is checked. An empty array, as when the request is
     * interrupted, counts as not granted.
     */
    public static boolean permissionGranted(int requestCode, int permissionCode, int[] grantResults) {
        return requestCode == permissionCode && grantResults.length > 0 
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
