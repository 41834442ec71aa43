/*
 * Builds the front of a learning-feed card for one note, with the content chosen by note type:
 * text, a drawing, an image or a voice recording. Voice cards have a play/stop button and a hidden
 * progress bar. When displayOn is 2 the recording is downloaded from Dropbox on a worker thread,
 * and a Handler carries UI work back to the thread that built the card. stateRecord is shared by
 * the click handler and startPlayProgressUpdater and keeps the button icon in step with playback.
 * getBackSide must run before updateBackSide, because it sets tvInfo, which updateBackSide fills
 * with the item's creation time.
 */
package drasavik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.v2.files.FileMetadata;
import com.worldnews.newslib.R;

import controlvariable.C;
import controlvariable.MyGlobal;

import database.ItemHandler;

import entity.MItem;

import entity_display.MLearningfeed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

import others.DrawNote;
import others.DropboxClientFactory;
import others.ImageLoaderDropbox;
import others.MyFunc;

public class LFNote extends CardLayout {

    /**
     * Kept after construction so updateBackSide can look up the stored item by its ItemID.
     */
    MLearningfeed mLearningfeed;
    TextView tvContent;

    MediaPlayer player;
    /**
     * 0 until a voice card is built; 2 means idle with the play icon shown, 3 means playing with
     * the stop icon shown.
     */
    int stateRecord = 0;
    AppCompatImageButton btnRecord;
    ProgressBar timeLine;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the card, so
     * runnables posted from the download thread run on that thread.
     */
    private final Handler mHandler = new Handler();
    private Context context;

    public LFNote(MLearningfeed x, final Context c) {
        super(c, x);
        // If any step throws, the trace is printed and the remaining steps, including adding
        // llCard to this view, are skipped.
        try {
            this.context = c;
            this.mLearningfeed = x;

            // The value 2 also picks the Dropbox sources for image and voice notes further down.
            if (mLearningfeed.displayOn == 2)
                llCard.setBackgroundColor(Color.WHITE);

            if (x.type == C.TYPE_NOTE_TEXT) {
                tvContent = new TextView(c);
                String shortText = x.noteContent;
                // Text over 300 characters becomes its first 298 plus "...", so a 500-character
                // note shows 301 characters, while one of exactly 300 is kept whole.
                if (shortText.length() > 300) shortText = shortText.substring(0, 298) + "...";
                tvContent.setText(shortText);
                // getTextSize returns pixels but setTextSize(float) takes sp, so dividing by
                // scaledDensity converts back first. For example, 14sp at scaledDensity 2 is 28px,
                // and 28 × 1.5 / 2 gives 21sp before the ScreenScale factor.
                tvContent.setTextSize(tvContent.getTextSize() * 1.5f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
                tvContent.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
                llCard.addView(tvContent, params);

            } else if (x.type == C.TYPE_NOTE_DRAW) {
                DrawNote drawView = new DrawNote(c);
                drawView.enable = false;
                drawView.setDraw(x.noteContent);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
                params.gravity = Gravity.CENTER;
                llCard.addView(drawView, params);
                if (x.displayOn == 2)
                    llCard.setBackgroundColor(Color.WHITE);

            } else if (x.type == C.TYPE_NOTE_IMAGE) {
                ImageView ivContent = new ImageView(c);

                if (x.displayOn == 2) {
                    // Items that are not own are fetched from the Dropbox path
                    // /end_name/Images/noteContent. Own items are decoded from the local image
                    // folder with the size argument 160.
                    if (!x.own) {
                        ImageLoaderDropbox imLoad = new ImageLoaderDropbox(c, "/" + MyGlobal.end_name + "/Images/" + x.noteContent);
                        imLoad.DisplayImage(x.noteContent, ivContent);
                    } else {
                        Bitmap myBitmap = new MyFunc(c).decodePic(new MyFunc(c).getImageFolder() + x.noteContent, 160);
                        ivContent.setImageBitmap(myBitmap);
                    }
                    ivContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    // Without storage permission no bitmap is set, but the empty ImageView is
                    // still added at full card height.
                    if (new MyFunc(c).isStoragePermissionGranted(true)) {
                        Bitmap myBitmap = new MyFunc(c).decodePic(new MyFunc(c).getImageFolder() + x.noteContent, 160);
                        ivContent.setImageBitmap(myBitmap);
                        ivContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }

                ivContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
                params.gravity = Gravity.CENTER;
                llCard.addView(ivContent, params);
            } else if (x.type == C.TYPE_NOTE_VOICE) {
                llCard.setOrientation(LinearLayout.VERTICAL);

                RelativeLayout.LayoutParams params;

                RelativeLayout rlMainPlay = new RelativeLayout(context);

                btnRecord = new AppCompatImageButton(c);
                btnRecord.setBackgroundResource(R.drawable.circle_cd);
                btnRecord.setScaleType(ImageView.ScaleType.FIT_CENTER);
                btnRecord.setImageResource(R.drawable.ic_play);
                // Starting in state 2 makes the first press begin playback.
                stateRecord = 2;
                btnRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (stateRecord == 2) {
                            timeLine.setVisibility(View.VISIBLE);
                            stateRecord = 3;
                            btnRecord.setImageResource(R.drawable.ic_stop);
                            // A new MediaPlayer is made on every play press, and the earlier one
                            // is released first.
                            if (player != null) player.release();
                            player = new MediaPlayer();
                            try {
                                // The Dropbox download runs off the UI thread, because Android
                                // forbids network calls there. The file goes to a fixed temp.3gp,
                                // overwritten on each play, taken from /end_name/Records/Time.3gp.
                                if (x.displayOn == 2) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                File tempRecord = new MyFunc(c).createFile("download", "temp.3gp", false);
                                                OutputStream outputStream = new FileOutputStream(tempRecord);
                                                try {
                                                DbxDownloader<FileMetadata> downloader =
                                                        DropboxClientFactory.getClient().files()
                                                                .download("/" + MyGlobal.end_name + "/Records/" + x.Time + ".3gp");

                                                downloader.download(outputStream);
                                                } finally {
                                                    // The stream is closed before the player opens the
                                                    // file, so every downloaded byte is written out
                                                    // first.
                                                    outputStream.close();
                                                }
                                                // prepare and start run on the worker thread; only
                                                // the view updates below are posted back.
                                                player.setDataSource(tempRecord.getAbsolutePath());
                                                player.prepare();
                                                player.start();
                                                // The progress updater and setMax touch views, so
                                                // they are posted to mHandler instead of running on
                                                // the worker thread.
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        startPlayProgressUpdater();
                                                        timeLine.setMax(player.getDuration());
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // getMessage can be null, so the exception's
                                                // toString is used to give the toast some text.
                                                final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
                                                        // Puts the button back to idle so a failed download
                                                        // can be retried with another press.
                                                        stateRecord = 2;
                                                        btnRecord.setImageResource(R.drawable.ic_play);
                                                        timeLine.setVisibility(View.INVISIBLE);
                                                    }
                                                });
                                            }

                                        }
                                    }).start();
                                } else {
                                    // The local path runs synchronously on the click thread and
                                    // reads noteContent from the recorder folder.
                                    player.setDataSource(new MyFunc(c).getRecorderFolder() + x.noteContent);

                                    player.prepare();
                                    player.start();
                                    startPlayProgressUpdater();
                                    timeLine.setMax(player.getDuration());
                                }
                            } catch (Exception e) {
                                Toast.makeText(c, e.getMessage(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        } else if (stateRecord == 3) {
                            // The pending updater tick then sees the player stopped; with state
                            // already 2 it skips pause and resets and hides the bar.
                            stateRecord = 2;
                            btnRecord.setImageResource(R.drawable.ic_play);
                            player.stop();
                        }
                    }
                });
                // An 85dp square button centred in its row, with top and bottom margins and
                // padding of four times MyGlobal.fivedp.
                params = new RelativeLayout.LayoutParams(new MyFunc(context).convertDpToPixel(85), new MyFunc(context).convertDpToPixel(85));
                params.setMargins(0, MyGlobal.fivedp * 4, 0, MyGlobal.fivedp * 4);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                btnRecord.setPadding(MyGlobal.fivedp * 4, MyGlobal.fivedp * 4, MyGlobal.fivedp * 4, MyGlobal.fivedp * 4);
                rlMainPlay.addView(btnRecord, params);

                //hidden at first
                timeLine = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                timeLine.setVisibility(View.INVISIBLE);
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(MyGlobal.fivedp * 2, 0, MyGlobal.fivedp * 2, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlMainPlay.addView(timeLine, params);

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
                llCard.addView(rlMainPlay, params2);
            }

            // llCard is added to this view only after its content, with wrap-content height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.addView(llCard, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While playing, reschedules itself every 100 ms and sets progress to the position in
     * milliseconds. This matches setMax, which uses the duration in milliseconds. Once playback
     * ends, the icon, state and bar are reset.
     */
    public void startPlayProgressUpdater() {
        if (player.isPlaying()) {
            final Runnable notification = new Runnable() {
                public void run() {
                    startPlayProgressUpdater();
                }
            };
            mHandler.postDelayed(notification, 100);

            timeLine.setProgress(player.getCurrentPosition());
        } else {
            // State 3 here means the track ended without a stop press, so the player is paused
            // rather than stopped.
            if (stateRecord == 3) player.pause();
            btnRecord.setImageResource(R.drawable.ic_play);
            stateRecord = 2;
            timeLine.setProgress(0);
            timeLine.setVisibility(View.INVISIBLE);
        }
    }


    /******************************
     ********* Back Side **********
     ******************************/
    private TextView tvInfo;
    @Override
    public View getBackSide() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the caller is left to attach the returned view.
        ViewGroup vBackside = (ViewGroup) inflater.inflate(R.layout.view_drasavik_note_backside, null);

        // Held in a field for updateBackSide, which fails to show anything until this has run.
        tvInfo = vBackside.findViewById(R.id.tvInfo);

        return vBackside;
    }

    @Override
    public void updateBackSide() {
        String strInfo = "";
        String strCreateDate = "";
        ItemHandler iHandler = new ItemHandler(context);
        MItem mItem = iHandler.getByID(mLearningfeed.ItemID);
        // createDate holds seconds, so it is multiplied by 1000; for example, 1,700,000 becomes
        // 1,700,000,000 ms. A value of 0 leaves the created line out entirely.
        if(mItem.createDate!=0) {
            // Produces an abbreviated phrase relative to now, with one second as the smallest
            // unit.
            strCreateDate = (String) DateUtils.getRelativeTimeSpanString(
                    new Date(mItem.createDate * 1000).getTime(),
                    new Date().getTime(), DateUtils.SECOND_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_RELATIVE);
            // The markup is rendered by Html.fromHtml below; the trailing break and non-breaking
            // space add a blank line after the date.
            strCreateDate = "<big>Created:</big><br>" + strCreateDate + "<br>&nbsp;<br>";
        }
        strInfo += strCreateDate;
        tvInfo.setText(Html.fromHtml(strInfo));
    }

    /**
     * This hook and the three that follow have empty bodies, so calling them on a note card has no
     * effect.
     */
    @Override
    public void start() {

    }

    @Override
    public void setParentView(View v) {

    }

    @Override
    public void readCard(String method, ImageView backButton) {

    }

    @Override
    public void release() {

    }
}
