/*
 * Shows and edits the signed-in user's profile screen: name, id, home country, about text, recall
 * score, a 3 by 5 badge grid and the avatar. onCreateView fills a User from MyGlobal and two
 * preference stores, scales the text, and wires tap handlers that open edit dialogs or the avatar
 * menu. A new avatar passes from the camera or gallery through doCrop and onActivityResult into
 * saveToInternalSorage, which stores two sizes on disk, updates MyGlobal and starts an upload.
 * Text edits set shoudUpdate, and onStop reads it to upload the profile.
 */
package fragment.single_fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.FileMetadata;
import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import entity.User;

import fragment.AbsTabFragment;
import fragment.dialog_fragment.BadgeDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import others.AvatarLoaderDropbox;
import others.CropOption;
import others.CropOptionAdapter;
import others.DropboxClientFactory;
import others.MyFunc;
import others.UploadFileTask;

public class YourInforFragment extends AbsTabFragment {
    /**
     * The three value fields are kept as fields because their click handlers rewrite their text
     * after an edit.
     */
    private TextView tvUserName, tvLivingIn, tvAbout;
    /**
     * Filled once in onCreateView from MyGlobal and preferences; later edits update the views and
     * preferences, not this object.
     */
    private User user = new User();
    /**
     * Set to the host activity in onCreateView; the dialogs, adapters and file helpers all use it.
     */
    private Context context;
    private ImageView imAvatar;
    private TableLayout tlBadge;
    //popup
    private String[] items = null;
    /**
     * Set by any accepted text edit; onStop reads it to decide whether to upload the profile.
     */
    private boolean shoudUpdate = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // "noResetPref" holds the user-entered profile text (name, living in, about), while the
        // inherited preferences store supplies the activity counters.
        final SharedPreferences noResetPref = context.getSharedPreferences("noResetPref", 0);
        View rootView = View.inflate(context, R.layout.fragment_yourinfo, null);
        user.name = MyGlobal.user_name;
        user.userID = MyGlobal.user_id;
        // A Locale with an empty language and only a country code, so getDisplayCountry gives that
        // country's name as the default "living in" text until the user saves one.
        Locale loc = new Locale("", new MyFunc(context).getcountryCode(true));
        user.livingIn = noResetPref.getString("pref_user_livein", loc.getDisplayCountry());
        user.about = noResetPref.getString("pref_user_about", "");
        user.review_times = preferences.getInt("pref_review_times", 0);
        // create_times is set to 0 here, so the three create badges below always get the dimmed
        // alpha.
        user.create_times = 0;
        user.recall_times = preferences.getInt("pref_recall_times", 0);
        user.share_times = preferences.getInt("pref_share_times", 0);
        user.chat_times = preferences.getInt("pref_chat_times", 0);
        TextView tvUserID = (TextView) rootView.findViewById(R.id.tvUserID);
        tlBadge = (TableLayout) rootView.findViewById(R.id.tlBadge);
        tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
        tvLivingIn = (TextView) rootView.findViewById(R.id.tvLivingIn);
        tvAbout = (TextView) rootView.findViewById(R.id.tvAbout);
        TextView tvRecall = (TextView) rootView.findViewById(R.id.tvScore);
        TextView tvLivingIn1 = (TextView) rootView.findViewById(R.id.tvLivingIn1);
        TextView tvAbout1 = (TextView) rootView.findViewById(R.id.tvAbout1);
        TextView tvRecall1 = (TextView) rootView.findViewById(R.id.tvScore1);
        imAvatar = (ImageView) rootView.findViewById(R.id.imAvatar);
        // getTextSize returns pixels and setTextSize(float) takes sp, so dividing by scaledDensity
        // converts back to sp before ScreenScale is applied. For example, 24px at scaledDensity 2
        // and ScreenScale 1 gives 12sp, and the name's extra 1.5 factor makes it 18sp.
        tvUserName.setTextSize(tvUserName.getTextSize()*1.5f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        tvUserID.setTextSize(tvUserID.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        tvLivingIn.setTextSize(tvLivingIn.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        tvAbout.setTextSize(tvAbout.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        tvRecall.setTextSize(tvRecall.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        // These labels are scaled from their own sizes, in the same way as the value fields.
        tvLivingIn1.setTextSize(tvLivingIn1.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        tvAbout1.setTextSize(tvAbout1.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        tvRecall1.setTextSize(tvRecall1.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        //avatar-----------------------------------
        if (MyGlobal.bmAvatar != null) {
            // Scaled to 256 by 256 with filtering off, the same size saveToInternalSorage writes.
            Bitmap bmAvatarr = Bitmap.createScaledBitmap(MyGlobal.bmAvatar, 256, 256, false);
            imAvatar.setImageBitmap(bmAvatarr);
            items = new String[]{"Take from camera", "Select from gallery","Reset to default"};
        } else{
            items = new String[]{"Take from camera", "Select from gallery"};
            // The default drawable is picked from the user id, so the same user always gets the
            // same placeholder while AvatarLoaderDropbox is handed the id and the view.
            Bitmap bmAvatar = BitmapFactory.decodeResource(getResources(),
                    new MyFunc(context).getDefaultAvatar(MyGlobal.user_id));
            Bitmap temp = Bitmap.createScaledBitmap(bmAvatar, 256, 256, false);
            imAvatar.setImageBitmap(temp);
            AvatarLoaderDropbox loader = new AvatarLoaderDropbox(context, true, true);
            loader.DisplayImage(user.userID, imAvatar);
        }
        imAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is built from items at tap time, so a reset or save that replaces
                // items takes effect on the next tap.
                ArrayAdapter<String> adapter = new  ArrayAdapter<String>(context, android.R.layout.select_dialog_item,items);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Item 0 starts the camera and item 1 the gallery chooser; both results
                        // come back through onActivityResult. Any other index can only be the
                        // reset entry.
                        if (item == 0) {
                            Intent intent = intent_MainActivity_camera();
                            startActivityForResult(intent, PICK_FROM_CAMERA);
                        } else if(item == 1){
                            Intent camera_intent = intent_MainActivity_file();
                            startActivityForResult(Intent.createChooser(camera_intent, "Complete action using"), PICK_FROM_FILE);
                        } else {
                            // Reset: the default avatar is shown and the menu drops to two options
                            // before the local files and cached bitmaps are cleared.
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), new MyFunc(context).getDefaultAvatar(MyGlobal.user_id));
                            imAvatar.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 256, 256, false));
                            items = new String[]{"Take from camera", "Select from gallery"};
                            ContextWrapper cw = new ContextWrapper(context);
                            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                            File mypath = new File(directory, "avatar.jpg");
                            MyGlobal.bmAvatar = null;
                            mypath.delete();
                            File path64 = new File(directory, "avatar64.jpg");
                            MyGlobal.bmAvatar64 = null;
                            path64.delete();
                            // The network deletes run off the main thread. Both sit in one try
                            // block, so if deleting the large file throws, the small one is not
                            // attempted.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Remote names mirror the two local sizes: user id
                                        // "abc123" maps to "Avatars/abc123.jpg" and
                                        // "Avatars/abc12364.jpg" under the app's folder.
                                        DropboxClientFactory.getClient().files().delete( "/" + MyFunc.getDropboxFolder() + "/Avatars/" + MyGlobal.user_id+".jpg" );
                                        DropboxClientFactory.getClient().files().delete( "/" + MyFunc.getDropboxFolder() + "/Avatars/" + MyGlobal.user_id+"64.jpg" );
                                    } catch (DbxException e) {
                                        e.printStackTrace();
                                    }
                                    // The reload is posted back to the view's thread because
                                    // Android views may only be changed on the main thread.
                                    imAvatar.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AvatarLoaderDropbox loader = new AvatarLoaderDropbox(context, true, true);
                                            loader.DisplayImage(user.userID, imAvatar);
                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                });
                builder.create().show();
            }
        });

        // The name is followed by a small, underlined, blue "edit" label parsed from HTML, so the
        // whole text view acts as the edit button.
        tvUserName.setText(Html.fromHtml(user.name+" <font color='#0868c3'><u><small><small>" +getString(R.string.edit) + "</small></small></u>"));
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AppCompatEditText input = new AppCompatEditText(context);
                // LengthFilter caps the name at 32 characters as it is typed.
                input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(32)});
                input.setText(MyGlobal.user_name);
                AlertDialog alert =  new AlertDialog.Builder(context).setTitle("Your name:").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Input is trimmed, and an empty or all-space entry is ignored, so the old
                        // name stays.
                        String value = input.getText().toString().trim();
                        if (!value.equals("")) {
                            MyGlobal.user_name = value;
                            // apply writes the preference asynchronously; MyGlobal is updated
                            // first so other screens see the new name at once.
                            noResetPref.edit().putString("pref_user_name", MyGlobal.user_name).apply();
                            tvUserName.setText(Html.fromHtml(value+" <font color='#0868c3'><u><small><small>" + getString(R.string.edit) + "</small></small></u>"));
                            shoudUpdate = true;
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}
                }).setView(input,2 * MyGlobal.fivedp,2 * MyGlobal.fivedp,2 * MyGlobal.fivedp,2 * MyGlobal.fivedp).show();
            }
        });
        // Shows only the first six characters of the id; substring throws if the id is shorter
        // than six.
        tvUserID.setText("(User_" + user.userID.substring(0, 6) + ")");
        tvLivingIn.setText(Html.fromHtml(user.livingIn + " <font color='#0868c3'><u><small>" + getString(R.string.edit) + "</small></u>"));
        tvLivingIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AppCompatEditText input = new AppCompatEditText(context);
                // The dialog starts from the stored value, not the displayed default, so it is
                // empty until a country has been saved.
                input.setText(noResetPref.getString("pref_user_livein", ""));
                // 128 characters are allowed here, against 32 for the name and 256 for the about
                // text.
                input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(128)});
                AlertDialog alert =  new AlertDialog.Builder(context).setTitle("Living in:").setView(input,2 * MyGlobal.fivedp,2 * MyGlobal.fivedp,2 * MyGlobal.fivedp,2 * MyGlobal.fivedp).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = input.getText().toString().trim();
                        if (!value.equals("")) {
                            noResetPref.edit().putString("pref_user_livein", value).apply();
                            tvLivingIn.setText(Html.fromHtml(value+" <font color='#0868c3'><u><small>" + "edit" + "</small></u>"));
                            shoudUpdate = true;
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
            }
        });

        tvAbout.setText(Html.fromHtml(user.about + " <font color='#0868c3'><u><small>" + "edit" + "</small></u>"));
        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AppCompatEditText input = new AppCompatEditText(context);
                input.setText(noResetPref.getString("pref_user_about", ""));
                // Three to five lines, top-left aligned, so the longer about text wraps inside the
                // dialog.
                input.setLines(4);
                input.setMinLines(3);
                input.setMaxLines(5);
                input.setGravity(Gravity.TOP | Gravity.LEFT);
                input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(256)});

                AlertDialog alert =  new AlertDialog.Builder(context).setTitle("About you:").setView(input,2 * MyGlobal.fivedp,2 * MyGlobal.fivedp,2 * MyGlobal.fivedp,2 * MyGlobal.fivedp).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = input.getText().toString().trim();
                        if (!value.equals("")) {
                            noResetPref.edit().putString("pref_user_about", value).apply();
                            tvAbout.setText(Html.fromHtml(value+" <font color='#0868c3'><u><small>" + "edit" + "</small></u>"));
                            shoudUpdate = true;
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}
                }).show();
            }
        });

        // With a recall count of zero the layout's own text for this view is left unchanged.
        if(user.recall_times != 0){
            if(user.review_times != 0 && user.review_times != 0){
                // Integer percentage of recalls per review, rounded down: 150 recalls over 200
                // reviews gives 75, shown as "150 (~75% correct)". With no reviews only the count
                // is shown, which avoids dividing by zero.
                int correct_rate = user.recall_times * 100 / user.review_times;
                tvRecall.setText(user.recall_times + " (~" + correct_rate + "% " + context.getString(R.string.correct) + ")");
            } else {
                tvRecall.setText("" + user.recall_times);
            }
        }

        // Local copies of the counters for the badge checks below.
        int review_times = user.review_times, create_times = user.create_times, recall_times = user.recall_times,
                share_times = user.share_times, chat_times = user.chat_times;

        // One LayoutParams instance is shared by all fifteen cells, and every column stretches to
        // share the row width evenly.
        TableRow.LayoutParams para = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.MATCH_PARENT);
        tlBadge.setStretchAllColumns(true);
        // Rows are tiers and columns are metrics, both counted from 1: column 1 reviews, 2
        // creates, 3 recalls, 4 shares, 5 chats. Each higher row needs a larger count for the same
        // metric.
        for(int i=1; i<=3; i++) {
            // Copies of the loop counters, since the click listener below needs effectively final
            // values.
            final int finalI = i;
            TableRow row = new TableRow(context);
            for (int j = 1; j <= 5; j++) {
                final int finalJ = j;
                AppCompatImageView imageView = new AppCompatImageView(context);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The context is cast to AppCompatActivity, so the host activity must be
                        // one or the tap throws ClassCastException.
                        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                        BadgeDialogFragment badgeDF = new BadgeDialogFragment();
                        // The dialog gets the 1-based tier and metric, plus the tapped image view.
                        badgeDF.isYou = true;
                        badgeDF.row = finalI;
                        badgeDF.col = finalJ;
                        badgeDF.imageView = (ImageView) v;
                        badgeDF.show(fm, "");
                    }
                });
                // An earned badge keeps full opacity, while an unearned one is drawn faded. With
                // 1000 reviews, badge_01 (600) shows in full and badge_06 (3000) at 0.16.
                if (i == 1) {
                    if (j == 1) {
                        imageView.setImageResource(R.drawable.badge_01);
                        if (review_times < 600)
                            imageView.setAlpha(0.2f);
                    } else if (j == 2) {
                        imageView.setImageResource(R.drawable.badge_02);
                        if (create_times < 10)
                            imageView.setAlpha(0.2f);
                    } else if (j == 3) {
                        imageView.setImageResource(R.drawable.badge_03);
                        if (recall_times < 200)
                            imageView.setAlpha(0.2f);
                    } else if (j == 4) {
                        imageView.setImageResource(R.drawable.badge_04);
                        if (share_times < 20)
                            imageView.setAlpha(0.2f);
                    } else if (j == 5) {
                        imageView.setImageResource(R.drawable.badge_05);
                        if (chat_times < 300)
                            imageView.setAlpha(0.2f);
                    }
                }
                // Second tier: thresholds are five times the first row's, and unearned badges fade
                // to 0.16.
                if (i == 2) {
                    if (j == 1) {
                        imageView.setImageResource(R.drawable.badge_06);
                        if (review_times < 3000)
                            imageView.setAlpha(0.16f);
                    } else if (j == 2) {
                        imageView.setImageResource(R.drawable.badge_07);
                        if (create_times < 50)
                            imageView.setAlpha(0.16f);
                    } else if (j == 3) {
                        imageView.setImageResource(R.drawable.badge_08);
                        if (recall_times < 1000)
                            imageView.setAlpha(0.16f);
                    } else if (j == 4) {
                        imageView.setImageResource(R.drawable.badge_09);
                        if (share_times < 100)
                            imageView.setAlpha(0.16f);
                    } else if (j == 5) {
                        imageView.setImageResource(R.drawable.badge_10);
                        if (chat_times < 1500)
                            imageView.setAlpha(0.16f);
                    }
                }
                // Third tier: thresholds are four times the second row's, and unearned badges fade
                // further to 0.12.
                if (i == 3) {
                    if (j == 1) {
                        imageView.setImageResource(R.drawable.badge_11);
                        if (review_times < 12000)
                            imageView.setAlpha(0.12f);
                    } else if (j == 2) {
                        imageView.setImageResource(R.drawable.badge_12);
                        if (create_times < 200)
                            imageView.setAlpha(0.12f);
                    } else if (j == 3) {
                        imageView.setImageResource(R.drawable.badge_13);
                        if (recall_times < 4000)
                            imageView.setAlpha(0.12f);
                    } else if (j == 4) {
                        imageView.setImageResource(R.drawable.badge_14);
                        if (share_times < 400)
                            imageView.setAlpha(0.12f);
                    } else if (j == 5) {
                        imageView.setImageResource(R.drawable.badge_15);
                        if (chat_times < 6000)
                            imageView.setAlpha(0.12f);
                    }
                }
                row.addView(imageView, para);
            }
            TableLayout.LayoutParams tablerowpara = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
            tlBadge.addView(row, tablerowpara);
        }

        return rootView;
    }


    /**
     * The image being cropped: a file URI set by intent_MainActivity_camera or a gallery URI set
     * in onActivityResult. doCrop reads it, and its cancel handler clears it.
     */
    private Uri mImageCaptureUri;
    /**
     * Request codes for startActivityForResult. Crops from either source come back as
     * CROP_FROM_CAMERA.
     */
    public final int PICK_FROM_CAMERA = 1, CROP_FROM_CAMERA = 2, PICK_FROM_FILE = 3;

    protected Intent intent_MainActivity_camera(){
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Gives the capture a unique, time-stamped file in the external storage root, and keeps
        // its URI so doCrop can find the photo after the camera returns.
        File file = new File(Environment.getExternalStorageDirectory(), "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        mImageCaptureUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageCaptureUri);
        intent.putExtra("return-data", true);
        return intent;
    }

    protected Intent intent_MainActivity_file(){
        Intent intent = new Intent();
        // Asks for any image type through ACTION_GET_CONTENT; the caller wraps this in a chooser.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // -1 is Activity.RESULT_OK, so cancelled or failed results are ignored and leave no new
        // avatar.
        if (resultCode != -1) return;
        switch (requestCode) {
            case PICK_FROM_CAMERA:
                // The camera wrote to mImageCaptureUri, set when the intent was built, so no data
                // is read from the result intent.
                doCrop();
                break;
            case PICK_FROM_FILE:
                // Gallery results name the chosen image only through getData, which replaces the
                // earlier camera URI before cropping.
                mImageCaptureUri = intent.getData();
                doCrop();
                break;
            case CROP_FROM_CAMERA:
                // The cropped bitmap is taken from the "data" extra when extras exist. Otherwise
                // it is read from temp.jpg, the EXTRA_OUTPUT file doCrop names, which is then
                // removed. A missing bitmap reaches saveToInternalSorage as null and ends in its
                // failure toast.
                Bundle extras = intent.getExtras();
                if(extras != null){
                    Bitmap photo = extras.getParcelable("data");
                    saveToInternalSorage(photo);
                } else {
                    File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                    if (f.exists()) {
                        Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
                        saveToInternalSorage(bmp);
                        f.delete();
                    }
                }
                //delete temp file
                File f = new File(mImageCaptureUri.getPath());
                // Only a file that exists at the source URI's path is removed, so a gallery URI
                // whose path names no file is left alone.
                if (f.exists()) f.delete();
        }
    }
    
    private void doCrop(){
        // Filled only when more than one crop app answers, and read by the chooser's click
        // handler; hence it is final.
        final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        // Finds the installed activities that handle the crop action for image data.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        int size = list.size();
        if (size == 0) {
            Toast.makeText(context, "Can not find image crop app", Toast.LENGTH_SHORT).show();
        } else {
            intent.setData(mImageCaptureUri);
            // Asks for a 1:1 crop scaled to 256 by 256. The result is requested both as inline
            // data and in the temp.jpg file, and onActivityResult accepts either.
            intent.putExtra("outputX", 256);
            intent.putExtra("outputY", 256);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp.jpg";
            File outputFile = new File(path);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
            // A single crop app is launched directly by its component, with no chooser.
            if (size == 1) {
                Intent i = new Intent(intent);
                ResolveInfo res = list.get(0);
                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                startActivityForResult(i, CROP_FROM_CAMERA);
            } else {
                for (ResolveInfo res : list) {
                    CropOption cropOption = new CropOption();
                    cropOption.title = context.getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
                    cropOption.icon = context.getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                    // Each option holds its own copy of the crop intent, pinned to that app's
                    // component, so the chosen entry starts just that app.
                    cropOption.appIntent = new Intent(intent);
                    cropOption.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    cropOptions.add(cropOption);
                }
                CropOptionAdapter adapter = new CropOptionAdapter(context, cropOptions);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Choose Crop App");
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        startActivityForResult(cropOptions.get(item).appIntent, CROP_FROM_CAMERA);
                    }
                });
                // Cancelling the chooser tries to delete a local camera file and clears
                // mImageCaptureUri. Any error from the delete is ignored.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mImageCaptureUri != null) {
                            try {
                                if ("file".equals(mImageCaptureUri.getScheme())) new File(mImageCaptureUri.getPath()).delete();
                            } catch (Exception e) {
                            }
                            mImageCaptureUri = null;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    //save to file
    private String saveToInternalSorage(Bitmap bitmapImage){
        // Writes the new avatar as a 256 by 256 image and a 64 by 64 image in the private
        // "imageDir" folder, caches both in MyGlobal, updates the view and menu, and starts the
        // upload. Any failure, such as a null bitmap making createScaledBitmap throw, is caught
        // and shown as a toast.
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "avatar.jpg");
        File path64 = new File(directory, "avatar64.jpg");
        FileOutputStream fos;
        try {
            Bitmap bmAvatarr = Bitmap.createScaledBitmap(bitmapImage, 256, 256, false);
            Bitmap bmAvatarr64 = Bitmap.createScaledBitmap(bitmapImage, 64, 64, false);
            fos = new FileOutputStream(mypath);
            FileOutputStream fos64 = new FileOutputStream(path64);
            // Both sizes are written in WEBP format, quality 60 for the large image and 80 for the
            // small one.
            bmAvatarr.compress(Bitmap.CompressFormat.WEBP, 60, fos);
            bmAvatarr64.compress(Bitmap.CompressFormat.WEBP, 80, fos64);
            fos.close();
            fos64.close();
            MyGlobal.bmAvatar = bmAvatarr;
            imAvatar.setImageBitmap(MyGlobal.bmAvatar);
            // bmAvatar was just assigned a scaled bitmap, so the menu gains the reset option.
            if(MyGlobal.bmAvatar != null) items = new String[]{"Take from camera", "Select from gallery", "Reset to default"};
            else items = new String[]{"Take from camera", "Select from gallery"};
            MyGlobal.bmAvatar64 = bmAvatarr64;
            // UPLOAD_AVATAR is started with no callback, so its outcome does not reach this
            // screen.
            new UploadFileTask(context, DropboxClientFactory.getClient(), null, UploadFileTask.UPLOAD_AVATAR, null, null).execute();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Could not save avatar", Toast.LENGTH_SHORT).show();
        }
        // Returns the folder path whether or not the save succeeded.
        return directory.getAbsolutePath();
    }

    @Override
    public void onStop() {
        // Only a text edit sets the flag. It stays true for this fragment instance, so every later
        // stop also starts a profile upload, with empty callback handlers.
        if(shoudUpdate){
            new UploadFileTask(context, DropboxClientFactory.getClient(),
                    new UploadFileTask.Callback(){
                        @Override
                        public void onUploadComplete(FileMetadata result) {
                        }
                        @Override
                        public void onError(Exception e) {
                        }
                    }, UploadFileTask.UPLOAD_PROFILE, null, "").execute();
        }
        // The upload is started before the superclass stop runs, while the context field is still
        // set.
        super.onStop();
    }
}
