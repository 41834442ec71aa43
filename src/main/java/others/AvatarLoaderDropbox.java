package others;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a user's avatar from the Dropbox folder "/<getDropboxFolder()>/Avatars/" into an
 * ImageView: "<userID>.jpg" when large, else the small "<userID>64.jpg". The file is downloaded
 * once into the local cache; refresh downloads it again. A user without an uploaded avatar keeps
 * what the ImageView shows (the default avatar).
 */
public class AvatarLoaderDropbox {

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
        new ImageLoaderDropbox(context, "/" + MyFunc.getDropboxFolder() + "/Avatars/" + fileName, refresh)
                .DisplayImage("avatar_" + fileName, imageView);
    }
}
