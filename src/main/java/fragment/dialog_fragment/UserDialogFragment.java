/*
 * Shows a profile dialog for the user in the field user, with name, short ID, avatar and a local
 * follow/block state kept through UserHandler. The state is an int: 0 for none, 1 for the friend
 * list, 2 for the block list. Button taps go through changeUserType, which updates the buttons'
 * look and saves the state. A background thread downloads the user's JSON profile from Dropbox and
 * fills in livingIn and about on the UI thread. On dismiss the last chosen type is passed to
 * mCallback. Callers must set user, and may set bmAvatar64 and mCallback, before the dialog is
 * created.
 */
package fragment.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.UserHandler;

import entity.User;

import fragment.AbsTabFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import others.AvatarLoaderDropbox;
import others.DropboxClientFactory;
import others.MyFunc;

import ui.SmoothProgressBar;

public class UserDialogFragment extends AbsTabFragment {

    /**
     * Optional avatar shown at once, scaled to 256x256 without filtering, before the Dropbox
     * avatar load is started.
     */
    public Bitmap bmAvatar64;
    private AlertDialog dialog;
    public User user;
    private UserHandler mUserHandler;
    private LinearLayout llInfo;
    private ImageView btFollow;
    private ImageView btBlock;
    private TextView tvBlock;
    private TextView tvFollow;
    private TableLayout tlBadge;


    /**
     * Stays -1 if no button was tapped in this dialog; otherwise holds the last state chosen (0, 1
     * or 2), which onDismiss reports.
     */
    private int type = -1;

    /**
     * Gets the last chosen state on dismiss, or -1 when nothing changed.
     */
    public interface Callback {
        void onDismissUserDialogFragment(int type);
    }
    public UserDialogFragment.Callback mCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = View.inflate(context, R.layout.dialog_user, null);

        TextView tvUserID = (TextView) rootView.findViewById(R.id.tvUserID);


        btFollow = (ImageView) rootView.findViewById(R.id.btFollow);
        btBlock = (ImageView) rootView.findViewById(R.id.btBlock);
        tvBlock = (TextView) rootView.findViewById(R.id.tvBlock);
        tvFollow = (TextView) rootView.findViewById(R.id.tvFollow);

        tlBadge = (TableLayout) rootView.findViewById(R.id.tlBadge);

        TextView tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
        tvUserName.setText(user.name);

        final TextView tvLivingIn = (TextView) rootView.findViewById(R.id.tvLivingIn);
        final SmoothProgressBar pb = (SmoothProgressBar) rootView.findViewById(R.id.pb);
        final TextView tvAbout = (TextView) rootView.findViewById(R.id.tvAbout);
        final TextView tvScore = (TextView) rootView.findViewById(R.id.tvScore);

        ImageView imAvatar = (ImageView) rootView.findViewById(R.id.imAvatar);
        llInfo = (LinearLayout) rootView.findViewById(R.id.llInfo);

        // The follow/block buttons are hidden when the profile is the current user's own, or when
        // the user has no fcmtoken.
        if (MyGlobal.user_id.equals(user.userID) || user.fcmtoken == null) {
            rootView.findViewById(R.id.llButtons).setVisibility(View.GONE);
        }


        // The user is written with update(user, false) and then read back by ID. user1 is the
        // stored row, whose type holds the saved state. When user1 is null, the buttons keep their
        // layout appearance.
        mUserHandler = new UserHandler(context);
        mUserHandler.update(user, false);
        final User user1 = mUserHandler.getByID(user.userID);

        if (user1 != null) {
            if (user1.type == 1) {

                btFollow.setAlpha((float) 1.0);
                tvFollow.setAlpha((float) 1.0);
                llInfo.setBackgroundColor(getResources().getColor(R.color.mau_blue));
            } else if (user1.type == 2) {

                btBlock.setAlpha((float) 1.0);
                tvBlock.setAlpha((float) 1.0);
                llInfo.setBackgroundColor(getResources().getColor(R.color.mau_red));
            }
        }

        // Tapping Follow while already followed (type 1) clears the state to 0; any other tap sets
        // it to 1. changeUserType writes the new type back into user1, so the next tap sees the
        // current state.
        btFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user1 != null && user1.type == 1) {
                    type = 0;
                    changeUserType(user1);
                } else {
                    type = 1;
                    changeUserType(user1);
                }
            }
        });

        // Same toggle for Block: type 2 goes to 0, and anything else goes to 2.
        btBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user1 != null && user1.type == 2) {
                    type = 0;
                    changeUserType(user1);
                } else {
                    type = 2;
                    changeUserType(user1);
                }
            }
        });


        // Shows the first six characters of userID, so userID must have at least six; a shorter
        // one throws StringIndexOutOfBoundsException.
        tvUserID.setText("(User_" + user.userID.substring(0, 6) + ")");
        if (bmAvatar64 != null) {
            Bitmap b = Bitmap.createScaledBitmap(bmAvatar64, 256, 256, false);
            imAvatar.setImageBitmap(b);
        }

        new AvatarLoaderDropbox(context, true, false).DisplayImage(user.userID, imAvatar);


        // The network and file work runs off the main thread. Any exception only hides the
        // progress bar. The details table is made visible only on success.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Tạo file txt lưu tạm, trong thư mục riêng
                    MyFunc myFunc = new MyFunc(context);
                    File file = myFunc.createFile("temp", "temp.txt", false);
                    // The stream is closed in finally so the downloaded bytes are written out
                    // before the same file is read back.
                    FileOutputStream fos = new FileOutputStream(file);

                    // Tải file của user từ dropbox (folder /Users/)
                    try {
                        DropboxClientFactory.getClient().files().download("/" + MyFunc.getDropboxFolder() + "/Users/" + user.userID + ".txt").download(fos);
                    } finally {
                        fos.close();
                    }
                    // Đọc file vừa tải lên
                    BufferedReader reader = new BufferedReader(new FileReader(file));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    try {
                        while ((line = reader.readLine()) != null) {
                            stringBuilder.append(line);
                            stringBuilder.append('\n');
                        }
                    } finally {
                        reader.close();
                    }
                    String json = stringBuilder.toString();

                    // This local user shadows the field; only its livingIn and about are used, and
                    // only when they are non-null.
                    final User user = new Gson().fromJson(json, User.class);

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pb.setVisibility(View.INVISIBLE);

                            if (user.livingIn != null)
                                tvLivingIn.setText(user.livingIn);
                            if (user.about != null)
                                tvAbout.setText(user.about);
                            rootView.findViewById(R.id.table).setVisibility(View.VISIBLE);
                        }
                    });

                } catch (Exception e) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pb.setVisibility(View.INVISIBLE);
                        }
                    });
                    e.printStackTrace();
                }
            }

        }).start();


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(rootView);
        dialog = builder.create();
        return dialog;
    }

    /**
     * Applies the state in type to the buttons and storage. With a stored row, the active button
     * goes to full alpha, the others to 0.3, and the background is recolored. The new type is then
     * saved with update(user1, true). Example: user1.type is 1 and Follow is tapped, so type
     * becomes 0. The toast says "Removed from friend list", both buttons are dimmed, the
     * background turns gray, and the row is saved with type 0.
     */
    private void changeUserType(User user1) {

        if (user1 != null) {
            if (type == 0) {
                if (user1.type == 1) {
                    Toast.makeText(context, "Removed from friend list", Toast.LENGTH_SHORT).show();
                } else if (user1.type == 2) {
                    Toast.makeText(context, "Removed from block list", Toast.LENGTH_SHORT).show();
                }

                btFollow.setAlpha((float) 0.3);
                tvFollow.setAlpha((float) 0.3);
                btBlock.setAlpha((float) 0.3);
                tvBlock.setAlpha((float) 0.3);
                llInfo.setBackgroundColor(getResources().getColor(R.color.mau_darkgray));
            } else if (type == 1) {
                Toast.makeText(context, "Added to friend list", Toast.LENGTH_SHORT).show();

                btFollow.setAlpha((float) 1.0);
                tvFollow.setAlpha((float) 1.0);
                btBlock.setAlpha((float) 0.3);
                tvBlock.setAlpha((float) 0.3);
                llInfo.setBackgroundColor(getResources().getColor(R.color.mau_blue));
            } else if (type == 2) {
                Toast.makeText(context, "Added to block list", Toast.LENGTH_SHORT).show();

                btBlock.setAlpha((float) 1.0);
                tvBlock.setAlpha((float) 1.0);
                btFollow.setAlpha((float) 0.3);
                tvFollow.setAlpha((float) 0.3);
                llInfo.setBackgroundColor(getResources().getColor(R.color.mau_red));
            }
            user1.type = type;
            mUserHandler.update(user1, true);
        } else {
            if (type == 1) {

                btFollow.setAlpha((float) 1.0);
                tvFollow.setAlpha((float) 1.0);
                Toast.makeText(context, "Added to friend list", Toast.LENGTH_SHORT).show();
                llInfo.setBackgroundColor(getResources().getColor(R.color.mau_blue));
            } else if (type == 2) {
                btBlock.setAlpha((float) 1.0);
                tvBlock.setAlpha((float) 1.0);
                Toast.makeText(context, "Added to block list", Toast.LENGTH_SHORT).show();
                llInfo.setBackgroundColor(getResources().getColor(R.color.mau_red));
            }
            user.type = type;

            mUserHandler.insert(user);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The chosen state is reported before super.onDismiss runs.
        if (mCallback != null) {
            mCallback.onDismissUserDialogFragment(type);
        }
        super.onDismiss(dialogInterface);
    }

}
