/*
 * Ads and dialogs share a timer kept in the default SharedPreferences. loadInterstitialAds
 * prepares an interstitial and keeps a close callback. showRateDialogOrAd later shows that ad, or
 * else a rate prompt, once show_ad_time is older than MyGlobal.ad_interval; either one calls the
 * callback when it closes, so the caller can go on. The mark chooser stores a mark through the
 * handler matching the item's class, and ShowDialogAudio builds a player whose MediaPlayer lives
 * only as long as its dialog.
 */
package others;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.worldnews.newslib.R;

import controlvariable.C;
import controlvariable.MyGlobal;

import database.ItemHandler;
import database.NewsHandler;
import database.PhotoHandler;
import database.QuestionHandler;
import database.SetsHandler;
import database.TermsHandler;
import database.VideoHandler;
import database.WikiHandler;

import entity.MItem;
import entity.News;
import entity.Photo;
import entity.Question;
import entity.Set;
import entity.Term;
import entity.Video;
import entity.Wiki;

import entity_display.MLearningfeed;

import json.AppConfig;
import json.Item;

import java.io.IOException;
import java.util.Locale;

/**
 * Interstitial ads, the rate dialog, the exit dialog and the mark chooser.
 */
public class AppDialog {
    private Context context;
    private SharedPreferences preferences;
    /**
     * Stays null until loadInterstitialAds runs with ads enabled, and then only the rate dialog
     * can appear.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Read by the ad listener when an ad closes and by the one-argument showRateDialogOrAd; each
     * shown ad replaces it.
     */
    private AdCallBack mAdCallBack;

    /**
     * Runs once a shown ad or rate dialog has closed.
     */
    public interface AdCallBack {
        void onAdClosed();
    }

    /**
     * Receives the chosen mark: 0 none, 1 bookmark, 2 mastered.
     */
    public interface CallBack {
        void callback(int mark);
    }

    public AppDialog(Context context) {
        this.context = context;
        // The default preferences file, so show_ad_time and pref_rated are visible to any other
        // code using it.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void loadInterstitialAds(AdCallBack onClosed, AppConfig appConfig) {
        // Stored even when ads are off, so the rate dialog of the one-argument call still gets a
        // callback.
        mAdCallBack = onClosed;
        // A null config or a false ad flag leaves mInterstitialAd as it was.
        if (appConfig == null || !appConfig.ad) return;
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(appConfig.Ad_ID_I);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // load the next one, then let the caller go on
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // The field is read at close time, so it is the callback passed by the latest
                // showRateDialogOrAd that showed an ad.
                if (mAdCallBack != null) mAdCallBack.onAdClosed();
            }
        });
        // Loading runs in the background; until it finishes isLoaded is false and
        // showRateDialogOrAd falls through to the rate dialog.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean showRateDialogOrAd(boolean allowRateDialog) {
        // Passes the callback from the latest loadInterstitialAds or shown ad.
        return showRateDialogOrAd(allowRateDialog, mAdCallBack);
    }

    /**
     * Shows the loaded interstitial, or the rate dialog when allowed, at most once per
     * MyGlobal.ad_interval ms. Returns true when something was shown: onClosed then runs when it
     * closes. Returns false when nothing was shown and the caller goes on itself.
     */
    public boolean showRateDialogOrAd(boolean allowRateDialog, final AdCallBack onClosed) {
        long now = System.currentTimeMillis();
        if (!preferences.contains("show_ad_time")) {
            // the first interval starts with the first use
            preferences.edit().putLong("show_ad_time", now).apply();
            return false;
        }
        // With an interval of 60000 ms and a last show 30000 ms ago, 30000 < 60000, so nothing is
        // shown.
        if (now - preferences.getLong("show_ad_time", 0) < MyGlobal.ad_interval) return false;

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            // Handed to the field so the ad listener's onAdClosed reaches this caller's callback.
            mAdCallBack = onClosed;
            // The timer restarts before showing, so a second call during the ad returns false.
            preferences.edit().putLong("show_ad_time", now).apply();
            mInterstitialAd.show();
            return true;
        }
        // Tapping "later" leaves pref_rated false, so the prompt may return after the next
        // interval; rating once stops it for good.
        if (allowRateDialog && !preferences.getBoolean("pref_rated", false)) {
            preferences.edit().putLong("show_ad_time", now).apply();
            new AlertDialog.Builder(context)
                    .setTitle(R.string.rate_app_title)
                    .setMessage(R.string.rate_app_message)
                    .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Stored before leaving the app, so the prompt never comes back.
                            preferences.edit().putBoolean("pref_rated", true).apply();
                            openStorePage();
                        }
                    })
                    .setNegativeButton(R.string.later, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The dismiss listener runs for both buttons and for back, so the
                            // caller goes on however the dialog ends.
                            if (onClosed != null) onClosed.onAdClosed();
                        }
                    })
                    .show();
            return true;
        }
        return false;
    }

    /**
     * Opens the store app through the market scheme, or the web page when no app handles that
     * scheme.
     */
    private void openStorePage() {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public void showDialogExitApp() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.exit_app_title)
                .setMessage(R.string.exit_app_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // Finishes the activity behind context, so this dialog needs an Activity as
                    // its context.
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Lets the user pick no mark, bookmark or mastered for the item, stores it, recolours the
     * mark button and reports the new mark to cb.
     */
    public void mark_click_dialog(final MItem mItem, final ImageView btnMark, final CallBack cb) {
        // The label order fixes the stored values: index 0 none, 1 bookmark, 2 mastered.
        CharSequence[] labels = {context.getString(R.string.mark_none), context.getString(R.string.mark_bookmark),
                context.getString(R.string.mark_mastered)};
        // Only marks 0 to 2 are preselected; -1 leaves every choice unchecked.
        new AlertDialog.Builder(context)
                .setTitle(R.string.mark_title)
                .setSingleChoiceItems(labels, (mItem.mark >= 0 && mItem.mark <= 2) ? mItem.mark : -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mItem.mark = which;
                        // Stored in seconds, not milliseconds.
                        mItem.bookmarkTime = System.currentTimeMillis() / 1000;
                        // Stored before the tint and callback run; saveMark may return without
                        // storing a feed card whose source item is gone.
                        saveMark(mItem);
                        if (btnMark != null) {
                            // Yellow for bookmark, dark slate gray for mastered, silver for none.
                            if (which == 1)
                                MyFunc.changeTintColor(btnMark, context.getResources().getColor(R.color.mau_yellow));
                            else if (which == 2)
                                MyFunc.changeTintColor(btnMark, context.getResources().getColor(R.color.mau_darkslategray));
                            else
                                MyFunc.changeTintColor(btnMark, context.getResources().getColor(R.color.mau_silver));
                        }
                        if (cb != null) cb.callback(which);
                        // A single-choice list does not close by itself on a pick, so the dialog
                        // is dismissed here.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // stores the mark chosen in a detail page's menu (module and tabItem: where it was chosen)
    public void changeMark(MItem mItem, int mark, Item module, Item tabItem) {
        // Stores the mark like the dialog does, but tints no button and calls nothing back.
        mItem.mark = mark;
        mItem.bookmarkTime = System.currentTimeMillis() / 1000;
        saveMark(mItem);
    }

    private void saveMark(MItem mItem) {
        // A flashcard card's ItemID must hold a number, since Long.parseLong reads it to find the
        // term.
        if (mItem instanceof MLearningfeed && (mItem.type == C.TYPE_QUESTION || mItem.type == C.TYPE_FLASHCARD_CARD)) {
            // a feed card: the mark belongs to the question or flashcard it shows
            MItem stored = mItem.type == C.TYPE_QUESTION ? new QuestionHandler(context).getByID(mItem.ItemID)
                    : new TermsHandler(context).getByID(Long.parseLong(mItem.ItemID));
            // With no stored question or term nothing is saved, though the card's mark has already
            // changed in memory.
            if (stored == null) return;
            stored.mark = mItem.mark;
            stored.bookmarkTime = mItem.bookmarkTime;
            // mItem now points at the stored record, so the class checks below pick the Question
            // or Term handler.
            mItem = stored;
        }
        if (mItem instanceof Question) {
            new QuestionHandler(context).update((Question) mItem);
        } else if (mItem instanceof Term) {
            new TermsHandler(context).update((Term) mItem);
        } else if (mItem instanceof Set) {
            new SetsHandler(context).update((Set) mItem);
        } else if (mItem instanceof News) {
            new NewsHandler(context).update((News) mItem);
        } else if (mItem instanceof Video) {
            new VideoHandler(context).update((Video) mItem);
        } else if (mItem instanceof Photo) {
            new PhotoHandler(context).update((Photo) mItem);
        } else if (mItem instanceof Wiki) {
            new WikiHandler(context).update((Wiki) mItem);
        } else {
            // tweets and other items live in the Items table
            new ItemHandler(context).add(mItem);
        }
    }

    /**
     * A dialog (not yet shown) that plays the mp3 at url: play/pause button, seek bar and time.
     * "file:///android_asset/..." urls are read from the assets. The player is released when the
     * dialog closes. title null: the file name.
     */
    public Dialog ShowDialogAudio(final String url, String title) {
        // One player per dialog, released when the dialog closes, so a dialog cannot be shown
        // again after dismissal.
        final MediaPlayer player = new MediaPlayer();
        // new Handler() binds to the calling thread's looper, so this method must run on a thread
        // that has one, such as the UI thread.
        final Handler handler = new Handler();
        // 10 dp in pixels; the play button is 4 × 10 = 40 dp square.
        int padding = new MyFunc(context).convertDpToPixel(10);

        LinearLayout llPlayer = new LinearLayout(context);
        llPlayer.setOrientation(LinearLayout.HORIZONTAL);
        llPlayer.setPadding(padding, padding, padding, padding);
        final ImageView btnPlay = new ImageView(context);
        btnPlay.setImageResource(R.drawable.ic_play);
        // Disabled until onPrepared, so a tap cannot start an unprepared player.
        btnPlay.setEnabled(false);
        llPlayer.addView(btnPlay, new LinearLayout.LayoutParams(4 * padding, 4 * padding));
        final SeekBar skPlayAudio = new SeekBar(context);
        // Zero width with weight 1 lets the bar fill what the button and the time leave.
        LinearLayout.LayoutParams lpSeek = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        lpSeek.gravity = android.view.Gravity.CENTER_VERTICAL;
        llPlayer.addView(skPlayAudio, lpSeek);
        final TextView tvTime = new TextView(context);
        tvTime.setText("00:00");
        llPlayer.addView(tvTime, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                // Whole seconds: a position of 83500 ms gives 83 and shows "01:23".
                int seconds = player.getCurrentPosition() / 1000;
                skPlayAudio.setProgress(seconds);
                tvTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
                // Repeats every 500 ms only while playing; once paused or finished, the icon goes
                // back to play and the loop stops.
                if (player.isPlaying()) {
                    handler.postDelayed(this, 500);
                } else {
                    btnPlay.setImageResource(R.drawable.ic_play);
                }
            }
        };
        btnPlay.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (player.isPlaying()) {
                    // The pause icon is reset by the tick posted below, which sees isPlaying
                    // false.
                    player.pause();
                } else {
                    player.start();
                    btnPlay.setImageResource(R.drawable.ic_pause);
                }
                // Removing before posting keeps at most one tick loop running however often the
                // button is tapped.
                handler.removeCallbacks(tick);
                handler.post(tick);
            }
        });
        skPlayAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in seconds, so it is multiplied by 1000 for seekTo; programmatic
                // updates from tick are ignored.
                if (fromUser && btnPlay.isEnabled()) player.seekTo(progress * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Maximum in whole seconds, the same unit as tick's progress.
                skPlayAudio.setMax(mp.getDuration() / 1000);
                btnPlay.setEnabled(true);
            }
        });
        try {
            String assetPrefix = "file:///android_asset/";
            if (url.startsWith(assetPrefix)) {
                AssetFileDescriptor afd = context.getAssets().openFd(url.substring(assetPrefix.length()));
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The player needs the descriptor only during setDataSource, so it is closed right
                // after.
                afd.close();
            } else {
                player.setDataSource(url);
            }
            // Prepares in the background; onPrepared sets the bar length and enables play.
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            // On failure the dialog still opens, with play left disabled.
            Toast.makeText(context, R.string.collection_error, Toast.LENGTH_LONG).show();
        }

        // With no title, the text after the last '/' is used, e.g. "a.mp3".
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title != null ? title : url.substring(url.lastIndexOf('/') + 1))
                .setView(llPlayer)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Tick must stop first, since it calls the player, which cannot be used after
                // release.
                handler.removeCallbacks(tick);
                player.release();
            }
        });
        // Returned unshown: the caller calls show().
        return dialog;
    }
}
