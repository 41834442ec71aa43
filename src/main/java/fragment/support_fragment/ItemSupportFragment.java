/*
 * Plays a lesson's mp3 audio with a play/pause button, a seek bar and an elapsed-time text, and
 * loads that audio for question items and for news or PDF items. Two MediaPlayers alternate:
 * dangdung names the active one, and question audio is loaded on a background thread into the idle
 * player, which then becomes active and starts playing on the main thread. News and PDF audio uses
 * only the first player and comes from bundled assets or a download. While audio plays, a handler
 * reposts a progress update every second; onStop cancels pending updates and releases both
 * players, and the stop flag keeps late loads from touching the UI.
 */
package fragment.support_fragment;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dropbox.core.DbxException;
import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.QuestionHandler;

import entity_display.MQuestion;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import metro.SquareLayout;

import others.MyFunc;

public class ItemSupportFragment extends AbsSupportFragment {

    private ImageView btnPlayAudio;

    /**
     * Pending progress updates, one per player, kept so onStop can remove them from mHandler.
     */
    private Runnable notification1, notification2;

    /**
     * Alternating players; the seek bar, the button and the progress updater act on the one
     * selected by dangdung.
     */
    private MediaPlayer mediaPlayer1, mediaPlayer2;
    private View rlPlayer;
    private ProgressBar pbPlayer;
    private SeekBar skPlayAudio;
    private TextView tvPlayStop;
    /**
     * Active player, 1 or 2. It starts at 2, so the first question audio loads into mediaPlayer1
     * and switches the active player to 1.
     */
    private int dangdung = 2;
    /**
     * mp3Url_old is set after a successful load, and a URL equal to it is not loaded again.
     */
    private String mp3Url_old, mp3Url;
    /**
     * Set in onStop; background loads check it before posting UI work.
     */
    private boolean stop = false;
    /**
     * Bound to the looper of the thread that creates the fragment; it carries results from loader
     * threads back to that thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_item_support, container, false);

        supportItem(view);

        return view;
    }

    public void supportItem(View view) {
        btnPlayAudio = view.findViewById(R.id.ButtonPlayStop);
        rlPlayer = view.findViewById(R.id.rlPlayer);

        // The seek bar, progress views and both MediaPlayers are set up only when item.media
        // mentions mp3, and the later branches repeat this check before using them.
        if (item.media != null && item.media.contains("mp3")) {
            pbPlayer = view.findViewById(R.id.pbPlayer);
            tvPlayStop = view.findViewById(R.id.tvPlayStop);
            skPlayAudio = view.findViewById(R.id.skPlayAudio);
            skPlayAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is counted in whole seconds, so seeking multiplies by 1000. Only
                    // user drags seek, because the updater's own setProgress calls also reach this
                    // listener.
                    if (dangdung == 1) {
                        if (mediaPlayer1 != null && fromUser) {
                            mediaPlayer1.seekTo(progress * 1000);
                        }
                    } else if (dangdung == 2) {
                        if (mediaPlayer2 != null && fromUser) {
                            mediaPlayer2.seekTo(progress * 1000);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            prepareForPlayMP3();
        } else {
            rlPlayer.setVisibility(View.GONE);
        }


        // For questions, the id comes from the first child item's keyword when children exist,
        // otherwise from the item's own keyword.
        if (item.type == SquareLayout.QUESTIONDETAIL || item.type == SquareLayout.QUESTIONDETAIL_HANGMAN) {

            MQuestion mQuestion = null;
            if (item.items != null && item.items.size() > 0)
                mQuestion = new QuestionHandler(context).getMQuestionByID(item.items.get(0).keyword);
            else
                mQuestion = new QuestionHandler(context).getMQuestionByID(item.keyword);
            // Nothing more is set up when no question matches the id.
            if (mQuestion == null) return;
            mQuestion.getQuizDescription();


            if (item.media != null && item.media.contains("mp3")) {
                checkaudio(mQuestion);
            }
        } else if (item.type == SquareLayout.PDF_DETAIL || item.type == SquareLayout.NEWS_DETAIL_MP3) {
            if (item.media != null && item.media.contains("mp3")) {
                try {
                    // News and PDF audio always uses mediaPlayer1, so it is made active and the UI
                    // is reset to a loading state, with the button hidden behind the progress bar.
                    dangdung = 1;
                    skPlayAudio.setMax(0);
                    skPlayAudio.setProgress(0);
                    tvPlayStop.setText("00:00");
                    mediaPlayer1.pause();

                    btnPlayAudio.setEnabled(false);
                    rlPlayer.setVisibility(View.VISIBLE);
                    pbPlayer.setVisibility(View.VISIBLE);
                    btnPlayAudio.setVisibility(View.INVISIBLE);
                    // Prefer a bundled asset, otherwise download the file
                    if (Arrays.asList(getResources().getAssets().list("")).contains(item.url + ".mp3")) {
                        // Asset audio is read through a file descriptor with an offset and a
                        // length, because an asset can sit inside a larger file.
                        AssetFileDescriptor descriptor = context.getAssets().openFd(item.url + ".mp3");
                        mediaPlayer1.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                        descriptor.close();
                        readyForPlay();
                    } else {
                        new Thread(() -> {
                            try {
                                MyFunc myFunc = new MyFunc(context);
                                // Otherwise the file is fetched on a worker thread from a path
                                // built from MyGlobal.end_name and item.url. It is then prepared
                                // on the main thread unless the fragment has stopped.
                                File file = myFunc.getFilefromDropbox("/News/3. Resource/" + MyGlobal.end_name + "/mp3/" + item.url + ".mp3", item.url + ".mp3", true);
                                mediaPlayer1.setDataSource(file.getPath());
                                mHandler.post(() -> {
                                    try {
                                        if (!stop) readyForPlay();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                                // Download failures hide the progress bar and show a toast; an
                                // IllegalStateException, such as one from a released player, is
                                // only logged.
                                showLoadError();
                            } catch (DbxException e) {
                                e.printStackTrace();
                                showLoadError();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }).start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Runs on the main thread after a data source is set. prepare is synchronous, and the seek bar
     * maximum becomes the duration in seconds, e.g. 185000 ms gives 185. The Play tag lets the
     * next button press start playback.
     */
    private void readyForPlay() throws IOException {
        btnPlayAudio.setEnabled(true);
        mediaPlayer1.prepare();
        skPlayAudio.setMax(mediaPlayer1.getDuration() / 1000);
        btnPlayAudio.setTag("Play");
        pbPlayer.setVisibility(View.INVISIBLE);
        btnPlayAudio.setVisibility(View.VISIBLE);
        skPlayAudio.setVisibility(View.VISIBLE);
    }

    /**
     * Posted to the main thread because the loader thread calls it. The toast is wrapped because
     * getString throws once the fragment is detached.
     */
    private void showLoadError() {
        mHandler.post(() -> {
            pbPlayer.setVisibility(View.INVISIBLE);
            try {
                Toast.makeText(context, getString(R.string.collection_error), Toast.LENGTH_LONG).show();
            } catch (Exception e2) {
            }
        });
    }

    /**
     * Both players are created before any data source is set, and the button handler is installed
     * here so it exists only when audio is present.
     */
    private void prepareForPlayMP3() {
        btnPlayAudio.setOnClickListener(v -> buttonClick());
        mediaPlayer1 = new MediaPlayer();
        mediaPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer2 = new MediaPlayer();
        mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);

    }

    /**
     * Maps four listening pack ids to other pack names before building the download path.
     */
    public void checkaudio(final MQuestion question) {
        String PackID = question.PackID;
        if (PackID.equals("test-english_listening-1")) {
            PackID = "test-toeic_listening-1";
        } else if (PackID.equals("test-english_listening-2")) {
            PackID = "test-toeic_listening-2";
        } else if (PackID.equals("test-english_listening-3")) {
            PackID = "test-toeic_listening-3";
        } else if (PackID.equals("test-english_listening-4")) {
            PackID = "test-toeic_listening-4";
        }
        // The URL joins item.media, the mapped pack id and the question's media name with slashes.
        // Loading happens only for names ending in .mp3 that differ from the last loaded URL.
        mp3Url = item.media + "/" + PackID + "/" + question.getMedia();
        if (mp3Url.endsWith(".mp3") && !mp3Url.equals(mp3Url_old)) {
            // Both players pause, and the seek bar and time text reset, before the new file
            // arrives.
            skPlayAudio.setMax(0);
            skPlayAudio.setProgress(0);
            tvPlayStop.setText("00:00");
            mediaPlayer1.pause();
            mediaPlayer2.pause();

            // While loading, the button tag holds a status message; buttonClick starts playback
            // only when the tag is Play.
            if (new MyFunc(context).isOnline())
                btnPlayAudio.setTag("Loading");
            else
                btnPlayAudio.setTag("Please check your internet connection");
            btnPlayAudio.setEnabled(false);
            rlPlayer.setVisibility(View.VISIBLE);
            pbPlayer.setVisibility(View.VISIBLE);
            btnPlayAudio.setVisibility(View.INVISIBLE);
            // Load into the idle player, then switch to it
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // When player 1 is active the file loads into mediaPlayer2, and the other
                        // way round, so the idle player is reset and refilled while the active one
                        // is paused. After prepare the active index flips and, unless stopped, the
                        // UI is restored and buttonClick plays the new audio.
                        if (dangdung == 1) {

                            MyFunc myFunc = new MyFunc(context);
                            File file = myFunc.getFilefromDropbox(mp3Url, question.getMedia(), true);

                            mediaPlayer1.pause();
                            mediaPlayer2.pause();
                            mediaPlayer2.reset();

                            mediaPlayer2.setDataSource(file.getPath());
                            mediaPlayer2.prepare();
                            skPlayAudio.setMax(mediaPlayer2.getDuration() / 1000);
                            dangdung = 2;
                            if (!stop) mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnPlayAudio.setTag("Play");
                                    pbPlayer.setVisibility(View.INVISIBLE);
                                    btnPlayAudio.setVisibility(View.VISIBLE);
                                    skPlayAudio.setVisibility(View.VISIBLE);
                                    btnPlayAudio.setEnabled(true);
                                    buttonClick();
                                }
                            });
                        } else if (dangdung == 2) {
                            MyFunc myFunc = new MyFunc(context);
                            File file = myFunc.getFilefromDropbox(mp3Url, question.getMedia(), true);

                            mediaPlayer2.pause();
                            mediaPlayer1.pause();
                            mediaPlayer1.reset();

                            mediaPlayer1.setDataSource(file.getPath());
                            mediaPlayer1.prepare();
                            skPlayAudio.setMax(mediaPlayer1.getDuration() / 1000);
                            dangdung = 1;

                            if (!stop) mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnPlayAudio.setTag("Play");
                                    pbPlayer.setVisibility(View.INVISIBLE);
                                    btnPlayAudio.setVisibility(View.VISIBLE);
                                    skPlayAudio.setVisibility(View.VISIBLE);
                                    btnPlayAudio.setEnabled(true);
                                    buttonClick();
                                }
                            });
                        }
                        // Recorded only when no exception occurred, so a failed URL is tried again
                        // on the next call.
                        mp3Url_old = mp3Url;
                    } catch (Exception e) {
                        // On any failure the button is disabled and its tag set to empty, or to a
                        // connection message when offline, and a toast reports the error.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (new MyFunc(context).isOnline())
                                    btnPlayAudio.setTag("");
                                else
                                    btnPlayAudio.setTag("Please check your internet connection");
                                btnPlayAudio.setEnabled(false);
                                pbPlayer.setVisibility(View.INVISIBLE);
                                try {
                                    Toast.makeText(context, getString(R.string.collection_error), Toast.LENGTH_LONG).show();
                                } catch (Exception e2) {
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }


    /**
     * Shows the current position in whole seconds plus one, e.g. 65400 ms gives 65+1 = 66 and the
     * text 01:06. With isSeek false it also moves the seek bar and schedules the next update.
     */
    public void updateTime(MediaPlayer mediaPlayer, boolean isSeek) {
        int min = (mediaPlayer.getCurrentPosition() / 1000 + 1) / 60;
        int sec = (mediaPlayer.getCurrentPosition() / 1000 + 1) % 60;
        String newTime = "" + min;
        String newTime2 = "" + sec;
        if (min < 10)
            newTime = "0" + newTime;
        if (sec < 10)
            newTime2 = "0" + newTime2;
        tvPlayStop.setText(newTime + ":" + newTime2);
        if (!isSeek) {
            skPlayAudio.setProgress(mediaPlayer.getCurrentPosition() / 1000 + 1);
            startPlayProgressUpdater();
        }
    }

    /**
     * While the active player is playing, this reposts itself through updateTime every 1000 ms.
     * Once playback stops, e.g. at the end of the file, it pauses that player and resets the
     * button to Play, which ends the loop.
     */
    public void startPlayProgressUpdater() {

        if (dangdung == 1) {
            if (mediaPlayer1.isPlaying()) {
                notification1 = () -> {
                    try {
                        updateTime(mediaPlayer1, false);
                    } catch (Exception e) {

                    }
                };
                mHandler.postDelayed(notification1, 1000);
            } else {
                mediaPlayer1.pause();
                btnPlayAudio.setTag("Play");
                btnPlayAudio.setImageResource(R.drawable.ic_play);
            }
        } else if (dangdung == 2) {
            if (mediaPlayer2.isPlaying()) {
                notification2 = () -> {
                    try {
                        updateTime(mediaPlayer2, false);
                    } catch (Exception e) {

                    }
                };
                mHandler.postDelayed(notification2, 1000);
            } else {
                mediaPlayer2.pause();
                btnPlayAudio.setTag("Play");
                btnPlayAudio.setImageResource(R.drawable.ic_play);
            }
        }
    }

    /**
     * Toggles the active player. A Play tag starts it, shows the pause icon and begins progress
     * updates; any other tag pauses it and restores the play icon.
     */
    private void buttonClick() {
        if (dangdung == 1) {
            if (btnPlayAudio.getTag().equals("Play")) {
                btnPlayAudio.setImageResource(R.drawable.ic_pause);
                try {
                    mediaPlayer1.start();
                    btnPlayAudio.setTag("Pause");
                    startPlayProgressUpdater();
                } catch (IllegalStateException e) {
                    // If start throws, the player is paused when possible, the button is hidden
                    // and the error text is kept in its tag.
                    try {
                        mediaPlayer1.pause();
                    } catch (IllegalStateException e2) {
                    }
                    btnPlayAudio.setVisibility(View.INVISIBLE);
                    btnPlayAudio.setTag("Error: " + e.getMessage());
                }
            } else {
                btnPlayAudio.setTag("Play");
                btnPlayAudio.setImageResource(R.drawable.ic_play);
                mediaPlayer1.pause();
            }
        } else if (dangdung == 2) {
            if (btnPlayAudio.getTag().toString().equals("Play")) {
                btnPlayAudio.setImageResource(R.drawable.ic_pause);
                try {
                    mediaPlayer2.start();
                    btnPlayAudio.setTag("Pause");
                    startPlayProgressUpdater();
                } catch (IllegalStateException e) {
                    try {
                        mediaPlayer2.pause();
                    } catch (IllegalStateException e2) {
                    }
                    btnPlayAudio.setVisibility(View.INVISIBLE);
                    btnPlayAudio.setTag("Error: " + e.getMessage());
                }
            } else {
                btnPlayAudio.setTag("Play");
                btnPlayAudio.setImageResource(R.drawable.ic_play);
                mediaPlayer2.pause();
            }
        }
    }

    @Override
    public void onStop() {
        // Set first, so loader threads that finish later skip their UI posts.
        stop = true;
        if (mediaPlayer1 != null) {
            // Pending updates are removed before release, so none of them calls into a released
            // player.
            mHandler.removeCallbacks(notification1);
            mediaPlayer1.stop();
            mediaPlayer1.release();
        }
        if (mediaPlayer2 != null) {
            mHandler.removeCallbacks(notification2);
            mediaPlayer2.stop();
            mediaPlayer2.release();
        }
        super.onStop();
    }
}
