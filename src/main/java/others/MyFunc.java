/*
 * Collects helpers used across the app, each instance bound to one Context whose kind changes
 * behaviour: an Activity lets permissions be requested, a ParentActivity supplies its own app
 * config and permission callback, and a FragmentActivity can host pop-ups. Reading the app config
 * also initialises the Dropbox client, which the Dropbox helpers then use for downloads, uploads
 * and folder listings. Screens are opened by serialising an Item into an Intent for
 * ParentActivity, and the create*Fragment methods turn an item into tab and support fragments by
 * its type. A question run first writes a Test row and its Test_Question rows, then opens one page
 * per question with the test id on the run item. Answers move a question's or card's box up or
 * down and add to counters in the shared preferences.
 */
package others;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.worldnews.newslib.R;

import activity.ParentActivity;

import controlvariable.C;
import controlvariable.MyGlobal;
import controlvariable.MyPref;

import database.ItemHandler;
import database.NewsHandler;
import database.QuestionHandler;
import database.QuizHandler;
import database.TermsHandler;
import database.TestHandler;
import database.Test_QuestionHandler;

import drasavik.CardLayout;
import drasavik.DrasavikFragment;
import drasavik.LFArticle;
import drasavik.LFFlashcard;
import drasavik.LFFlashcard_Flip;
import drasavik.LFNews;
import drasavik.LFNoCard;
import drasavik.LFNote;
import drasavik.LFQuestion;

import entity.MItem;
import entity.News;
import entity.Question;
import entity.Test;
import entity.Test_Question;
import entity.User;

import entity_display.MLearningfeed;
import entity_display.MMessage;
import entity_display.MQuestion;
import entity_display.MTerms;

import fragment.AbsTabFragment;
import fragment.detail_fragment.CourseDetailFragment;
import fragment.detail_fragment.HtmlDetailFragment;
import fragment.detail_fragment.CardFragment;
import fragment.detail_fragment.MathDetailFragment;
import fragment.detail_fragment.NewsDetailFragment;
import fragment.detail_fragment.PdfFragment;
import fragment.detail_fragment.PhotoDetailFragment;
import fragment.detail_fragment.QuestionDetailFragment;
import fragment.detail_fragment.TwitterDetailFragment;
import fragment.detail_fragment.VideoDetailFragment;
import fragment.dialog_fragment.TestFinishDialogFragment;
import fragment.dialog_fragment.UserDialogFragment;
import fragment.dialog_fragment.XmlLayoutDialogFragment;
import fragment.list_fragment.HistoryFragment;
import fragment.list_fragment.CourseListFragment;
import fragment.list_fragment.FileListFragment;
import fragment.list_fragment.ItemListFragment;
import fragment.list_fragment.ChatBotFragment;
import fragment.list_fragment.CommentListFragment;
import fragment.list_fragment.ContactFragment;
import fragment.game_fragment.HangManGameFragment;
import fragment.game_fragment.MatchGameFragment;
import fragment.game_fragment.MultipleChoiceGameFragment;
import fragment.game_fragment.TrueFalseGameFragment;
import fragment.game_fragment.TwoPlayerGameFragment;
import fragment.game_fragment.WrittenGameFragment;
import fragment.list_fragment.HighScoreFragment;
import fragment.list_fragment.ListCardFragment;
import fragment.list_fragment.ListChatFragment;
import fragment.list_fragment.ListPhraseFragment;
import fragment.list_fragment.NewsListFragment;
import fragment.list_fragment.NoteListFragment;
import fragment.list_fragment.NotificationFragment;
import fragment.list_fragment.PhotosFragment;
import fragment.list_fragment.QuestionListFragment;
import fragment.list_fragment.SetListFragment;
import fragment.list_fragment.ShoutboxFragment;
import fragment.list_fragment.TwitterListFragment;
import fragment.list_fragment.VideosListFragment;
import fragment.single_fragment.FeedbackFragment;
import fragment.list_fragment.WikiFragment;
import fragment.single_fragment.NaturalLanguageFragment;
import fragment.single_fragment.WelcomeFragment;
import fragment.single_fragment.YourInforFragment;
import fragment.support_fragment.AbsSupportFragment;
import fragment.support_fragment.ClockFragment;
import fragment.support_fragment.FinishButtonFragment;
import fragment.support_fragment.ItemSupportFragment;
import fragment.support_fragment.StartButtonFragment;

import json.AppConfig;
import json.Item;

import metro.SquareLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.jsoup.Jsoup;

/**
 * Holds nothing but a Context; the static helpers need no instance at all.
 */
public class MyFunc {
    private Context context;

    // module themes, picked by module position
    private static final int[] THEMES = {R.style.AppThemeBlue, R.style.AppThemeBlue_Green, R.style.AppThemeBlue_Red,
            R.style.AppThemeBlue_Purple, R.style.AppThemeBlue_Teal, R.style.AppThemeBlue_Orange,
            R.style.AppThemeBlue_Indigo, R.style.AppThemeBlue_Brown};
    // default avatars: a picture and a name per animal, picked by user id
    private static final int[] AVATARS = {R.drawable.avatar_beaver, R.drawable.avatar_camel, R.drawable.avatar_dolphin,
            R.drawable.avatar_elephant, R.drawable.avatar_fox, R.drawable.avatar_giraffe, R.drawable.avatar_koala,
            R.drawable.avatar_penguin};
    /**
     * Must keep the same length and order as AVATARS, because avatarIndex picks a single index for
     * both arrays.
     */
    private static final String[] AVATAR_NAMES = {"Beaver", "Camel", "Dolphin", "Elephant", "Fox", "Giraffe", "Koala",
            "Penguin"};
    /**
     * The stored form of Test start times, written in local time by openTest.
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Tried in order by getTimeAgo until one parses; the first, with a numeric zone, is also how
     * downloadNewsInDropboxFolder writes file times, so those parse back at the first try.
     */
    private static final String[] PUBDATE_FORMATS = {"EEE, dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm:ss z",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ss"};

    public MyFunc(Context context) {
        this.context = context;
    }

    /**
     * Set on a ParentActivity by startActivityWithPermissionCheck; a newer request replaces the
     * older callback.
     */
    public interface CallBackPermission {
        void onResult(boolean granted) throws java.io.FileNotFoundException;
    }

    public interface CallBackTranslate {
        void onTranslated(String json);
    }

    // Plain text of an html description, cut after the first sentence that ends past minLength,
    // and at maxLength at the latest.
    public static String getContentFromDescription(String html, int minLength, int maxLength) {
        // Null html gives an empty string.
        if (html == null) return "";
        String text = Jsoup.parse(html).text().trim();
        // A text no longer than minLength is returned whole.
        if (text.length() <= minLength) return text;
        // The search for a sentence end starts at minLength, so a full stop earlier in the text is
        // passed over.
        int end = text.indexOf(". ", minLength);
        // Example with 80 and 300: a first ". " at index 120 gives the first 121 characters, full
        // stop included.
        if (end >= 0 && end < maxLength) return text.substring(0, end + 1);
        if (text.length() <= maxLength) return text;
        // No sentence end before maxLength: a 500-character text becomes its first 300 characters
        // plus "...", while one of 250 characters was already returned whole at the line above.
        return text.substring(0, maxLength) + "...";
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (html == null) html = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Legacy mode matches the one-argument call used below API 24, so both paths render
            // alike.
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static void changeTintColor(ImageView v, int color) {
        // SRC_IN keeps each pixel's alpha and replaces its colour, so the icon's shape is drawn
        // entirely in color.
        v.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static String convertStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // The stream is closed here once read to its end; the bytes are then decoded as UTF-8.
        is.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Language code for text to speech: item.data when it holds a code such as "en" or "en-US",
     * otherwise the app's language.
     */
    public static String getLangTTS(Item item) {
        // Examples: "en-US" and "pt_BR" give "en" and "pt"; "english" or an empty data falls back
        // to the language of Locale.getDefault().
        if (item != null && item.data != null && item.data.trim().matches("[a-zA-Z]{2,3}([-_][a-zA-Z]{2})?")) {
            return item.data.trim().split("[-_]")[0].toLowerCase(Locale.US);
        }
        return Locale.getDefault().getLanguage();
    }

    public static String getDefaultAvatarString(String userId) {
        return AVATAR_NAMES[avatarIndex(userId)];
    }

    private static int avatarIndex(String userId) {
        if (userId == null) return 0;
        // The remainder lies between -7 and 7, so its absolute value is a valid index; a hash of
        // -13 gives -5 and index 5, the giraffe. String.hashCode is fixed, so one id always gets
        // the same picture and name; null gets index 0.
        return Math.abs(userId.hashCode() % AVATARS.length);
    }

    // the user-data root on Dropbox, without the leading '/'
    public static String getDropboxFolder() {
        // substring(1) drops the first character of dropbox_path_app_data, expected to be '/':
        // "/root" with end_name "app1" gives "root/app1", and AvatarLoaderDropbox puts the '/'
        // back in front.
        return MyGlobal.dropbox_path_app_data.substring(1) + "/" + MyGlobal.end_name;
    }

    public static User messsage2User(MMessage m) {
        User user = new User();
        user.userID = m.userID;
        user.name = m.userName;
        // Only id, name and FCM token are copied; the other User fields keep their defaults.
        user.fcmtoken = m.fcmtoken;
        return user;
    }

    // YouTube's publishedAt, e.g. 2017-03-01T12:00:00.000Z (the fraction is not read)
    public static DateFormat getDateFormatYoutube() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // UTC is set because the trailing zone letter is never parsed; parse stops after the
        // seconds and ignores the rest of the string.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    // a course's start date, e.g. Jan 9, 2027
    public static DateFormat getDateFormat() {
        return new SimpleDateFormat("MMM d, yyyy", Locale.US);
    }

    public static String getDicfromFullPath(String path) {
        if (path == null) return null;
        int i = path.lastIndexOf('/');
        // Example: "/a/b/c.json" gives "/a/b"; a path without '/' gives "" and null stays null.
        return i < 0 ? "" : path.substring(0, i);
    }

    public static String getFileNamefromFullPath(String path) {
        if (path == null) return null;
        // With no '/', lastIndexOf gives -1 and the whole string comes back; "/a/b/c.json" gives
        // "c.json".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // ---------------------------------------------------------------- app config, look and feel

    public String findAppConfig() {
        String name = MyGlobal.end_name;
        if (name == null || name.trim().equals("")) {
            String pkg = context.getPackageName();
            // A blank end_name falls back to the last package segment: a package
            // "com.example.quiz" looks for "quiz.json".
            name = pkg.substring(pkg.lastIndexOf('.') + 1);
        }
        return name + ".json";
    }

    /**
     * Parses json, or the config asset named MyGlobal.appConfigName when json is null. Never
     * returns null: an unreadable config gives an empty one.
     */
    public AppConfig readAppConfig(String json) {
        if (json == null) {
            // The name is stored in MyGlobal, so later calls read the same asset.
            if (MyGlobal.appConfigName == null) MyGlobal.appConfigName = findAppConfig();
            try {
                json = convertStreamToString(context.getAssets().open(MyGlobal.appConfigName));
            } catch (IOException e) {
                // A missing asset leaves json null, which ends in an empty config below.
                Log.e("MyFunc", "Cannot read the app config asset " + MyGlobal.appConfigName, e);
            }
        }
        AppConfig appConfig = null;
        if (json != null) {
            try {
                // Parsing also initialises the Dropbox client when the config carries a token.
                appConfig = convertStringtoAppConfig(json);
            } catch (JsonSyntaxException e) {
                // Invalid JSON is logged and also ends in an empty config.
                Log.e("MyFunc", "The app config is not valid JSON", e);
            }
        }
        // Gson gives null for empty input; both fallbacks let callers use appConfig.items without
        // null checks.
        if (appConfig == null) appConfig = new AppConfig();
        if (appConfig.items == null) appConfig.items = new HashMap<>();
        return appConfig;
    }

    public AppConfig convertStringtoAppConfig(String json) {
        AppConfig appConfig = new Gson().fromJson(json, AppConfig.class);
        if (appConfig != null && appConfig.dropboxAccessToken != null) {
            // DropboxClientFactory.init rebuilds the client only when the token differs from the
            // one it last used.
            DropboxClientFactory.init(appConfig.dropboxAccessToken);
        }
        return appConfig;
    }

    public int getTheme(int position) {
        // Themes repeat every eight modules: positions 9 and -9 both give index 1, the green
        // theme.
        return THEMES[Math.abs(position) % THEMES.length];
    }

    // the primary colour of the module's theme
    public int getColor(int position) {
        // Reads colorPrimary from the module's theme style without applying it to the context;
        // mau_blue is used when the style has none.
        TypedArray a = context.obtainStyledAttributes(getTheme(position), new int[]{R.attr.colorPrimary});
        int color = a.getColor(0, ContextCompat.getColor(context, R.color.mau_blue));
        // The TypedArray must be recycled once read.
        a.recycle();
        return color;
    }

    public int getPrimaryColor() {
        return getThemeColor(R.attr.colorPrimary, ContextCompat.getColor(context, R.color.mau_blue));
    }

    // a colour attribute of the current theme, or otherwise when the theme gives none
    private int getThemeColor(int attr, int otherwise) {
        TypedValue typedValue = new TypedValue();
        // resolveAttribute follows references; only an inline colour value is accepted, and
        // anything else, such as a colour state list, gives otherwise.
        if (context.getTheme().resolveAttribute(attr, typedValue, true)
                && typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return typedValue.data;
        }
        return otherwise;
    }

    public String getPrimaryColorHex() {
        // The mask drops alpha and %06x pads to six lowercase digits: 0xFF123456 gives "#123456"
        // and 0xFF00000A gives "#00000a".
        return String.format("#%06x", getPrimaryColor() & 0xFFFFFF);
    }

    // a vector drawable tinted with a colour resource
    public Drawable getVectorDrawable(int drawableRes, int colorRes) {
        Drawable drawable = VectorDrawableCompat.create(context.getResources(), drawableRes, context.getTheme());
        // SRC_IN recolours every drawn pixel with the resource colour while keeping its alpha.
        drawable.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    // a quick fade out and back, played on a wrong pick
    public Animation blinkAnimation() {
        Animation animation = new AlphaAnimation(1f, 0.2f);
        animation.setDuration(150);
        animation.setRepeatMode(Animation.REVERSE);
        // With REVERSE and three repeats the fade runs four times, 600 ms in all, and ends back at
        // full opacity.
        animation.setRepeatCount(3);
        return animation;
    }

    // plays a short sound of res/raw once
    public void playsound(int rawRes) {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        // create returns null when the resource cannot be played, and the sound is then skipped.
        if (player == null) return;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Nothing else holds the player, so it is released here when the sound ends.
                mp.release();
            }
        });
        player.start();
    }

    // the label of a C.BOX_* value
    public String changeBoxtoText(int box) {
        if (box == C.BOX_OFTENMISSED) return context.getString(R.string.often_missed);
        if (box == C.BOX_SOMETIMESMISSED) return context.getString(R.string.sometimes_missed);
        if (box == C.BOX_SELDOMMISSED) return context.getString(R.string.seldome_missed);
        if (box == C.BOX_NEVERMISSED) return context.getString(R.string.never_missed);
        // Any other value, including the negative box of a question not yet answered, reads as no
        // answer yet.
        return context.getString(R.string.no_answer_yet);
    }

    public int getDefaultAvatar(String userId) {
        return AVATARS[avatarIndex(userId)];
    }

    public int convertDpToPixel(float dp) {
        // Rounded to the nearest pixel: 48 dp at density 2.625 gives 126 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public float convertPixelsToDp(int px) {
        // densityDpi / 160 is the scale factor: 100 px at 320 dpi gives 50 dp.
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    // undoes the press fade on every view under root that carries the tag
    public void ResetAlpha(View root, String tag) {
        // tag must not be null; the root is checked before its children are walked, depth first.
        if (tag.equals(root.getTag())) {
            root.clearAnimation();
            root.setAlpha(1f);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                ResetAlpha(group.getChildAt(i), tag);
            }
        }
    }

    // draws the whole content of v, also the part scrolled out of sight
    public Bitmap getBitmapFromView(View v, int height, int width) {
        // Callers pass height before width, sized to the whole content rather than the visible
        // part.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = v.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            // Without a background the canvas is filled white, so transparent parts do not stay
            // clear in the image.
            canvas.drawColor(Color.WHITE);
        }
        // v.draw paints the view and its children over that background.
        v.draw(canvas);
        return bitmap;
    }

    public String getTimeAgo(String pubDate) {
        for (String pattern : PUBDATE_FORMATS) {
            try {
                // Each pattern is tried in turn; a parse failure, or a pattern this Android
                // version cannot build (IllegalArgumentException), moves on to the next.
                Date date = new SimpleDateFormat(pattern, Locale.US).parse(pubDate);
                // Relative to now, abbreviated, and to the minute at finest.
                return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
            } catch (ParseException | IllegalArgumentException e) {
                // try the next format
            }
        }
        // When no pattern matches, the raw string is shown as it came.
        return pubDate;
    }

    public String getcountryCode(boolean upperCase) {
        String code = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Network country first, then SIM country, then the default locale's country; all
            // three can be empty, giving "".
            if (tm.getNetworkCountryIso() != null) code = tm.getNetworkCountryIso();
            if (code.equals("") && tm.getSimCountryIso() != null) code = tm.getSimCountryIso();
        }
        if (code.equals("")) code = Locale.getDefault().getCountry();
        // Case is changed with Locale.US so the result does not depend on the device language.
        return upperCase ? code.toUpperCase(Locale.US) : code.toLowerCase(Locale.US);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No connectivity service or no active network counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isRecordAudioPermissionGranted(boolean requestIfMissing) {
        return isPermissionGranted(Manifest.permission.RECORD_AUDIO, requestIfMissing);
    }

    // when asked, a missing permission is requested with request code 1
    private boolean isPermissionGranted(String permission, boolean requestIfMissing) {
        // A request needs an Activity; in any other case the permission is only checked.
        if (requestIfMissing && context instanceof Activity) {
            return PermissionUtils.requestPermission((Activity) context, 1, permission);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // ---------------------------------------------------------------- screens

    public Intent getIntent(Item item, boolean popup) {
        Intent intent = new Intent(context, ParentActivity.class);
        // The whole Item travels as Gson JSON in "extra_activityItem", so each field the screen
        // needs must survive Gson serialisation.
        intent.putExtra("extra_activityItem", new Gson().toJson(item));
        if (popup) intent.putExtra("extra_popup", true);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Opens the item's screen, first asking for the runtime permissions that its type needs;
     * ParentActivity.onRequestPermissionsResult then goes on through mCallBackPermission.
     */
    public void startActivityWithPermissionCheck(final Item item) {
        ArrayList<String> needed = new ArrayList<>();
        // Runtime permissions exist from API 23 on; below it the list stays empty.
        if (Build.VERSION.SDK_INT >= 23) {
            // Storage is asked for only below API 29, and only for notes and the two profile
            // screens.
            if (Build.VERSION.SDK_INT < 29 && (item.type == SquareLayout.NOTE_LIST || item.type == SquareLayout.PROFILE
                    || item.type == SquareLayout.USER_INFO)) {
                needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (item.type == SquareLayout.NOTE_LIST) {
                needed.add(Manifest.permission.RECORD_AUDIO);
            }
        }
        // Outside a ParentActivity the screen opens without asking; inside one it opens at once
        // when requestPermission returns true.
        if (!(context instanceof ParentActivity)
                || PermissionUtils.requestPermission((Activity) context, 1, needed.toArray(new String[0]))) {
            context.startActivity(getIntent(item, false));
            return;
        }
        ((ParentActivity) context).mCallBackPermission = new CallBackPermission() {
            @Override
            public void onResult(boolean granted) {
                if (granted) context.startActivity(getIntent(item, false));
            }
        };
    }

    /**
     * The tab page for an item, by its type; types whose screen is not part of this build get a
     * WelcomeFragment that shows the title.
     */
    public AbsTabFragment createFragment(Item item, Item parent) {
        AbsTabFragment fragment;
        // Types listed together share a fragment class; the item itself reaches the fragment
        // through the arguments set below.
        switch (item.type) {
            case SquareLayout.NEWS_LIST:
            case SquareLayout.NEWS_LIST_REDIRECT:
            case SquareLayout.NEWS_LIST_MP3:
                fragment = new NewsListFragment();
                break;
            case SquareLayout.NEWS_DETAIL:
            case SquareLayout.NEWS_DETAIL_REDIRECT:
            case SquareLayout.NEWS_DETAIL_MP3:
                fragment = new NewsDetailFragment();
                break;
            case SquareLayout.SET_LIST:
            case SquareLayout.SET_LIST_CARDVIEW:
            case SquareLayout.SET_LIST_MATCH_GAME:
            case SquareLayout.SET_LIST_TRUEFALSE_GAME:
            case SquareLayout.SET_LIST_MULTIPLECHOICE_GAME:
            case SquareLayout.SET_LIST_WRITTEN_GAME:
            case SquareLayout.SET_LIST_TWOPLAYER_GAME:
            case SquareLayout.SET_LIST_HANGMAN_GAME:
            case SquareLayout.SET_LIST_CLOUD_FILE_CLASSID:
                fragment = new SetListFragment();
                break;
            case SquareLayout.PHOTO_LIST:
                fragment = new PhotosFragment();
                break;
            case SquareLayout.PHOTO_DETAIL:
                fragment = new PhotoDetailFragment();
                break;
            case SquareLayout.VIDEO_LIST:
                fragment = new VideosListFragment();
                break;
            case SquareLayout.VIDEO_DETAIL:
                fragment = new VideoDetailFragment();
                break;
            case SquareLayout.TWITTER:
                fragment = new TwitterListFragment();
                break;
            case SquareLayout.TWITTER_DETAIL:
                fragment = new TwitterDetailFragment();
                break;
            case SquareLayout.COURSE_LIST:
                fragment = new CourseListFragment();
                break;
            case SquareLayout.COURSE_DETAIL:
                fragment = new CourseDetailFragment();
                break;
            case SquareLayout.WIKI:
                fragment = new WikiFragment();
                break;
            case SquareLayout.FILE_LIST:
                fragment = new FileListFragment();
                break;
            case SquareLayout.HTML_DETAIL:
            case SquareLayout.WEBVIEW:
                fragment = new HtmlDetailFragment();
                break;
            case SquareLayout.PDF_DETAIL:
                fragment = new PdfFragment();
                break;
            case SquareLayout.ITEM_LIST:
                fragment = new ItemListFragment();
                break;
            case SquareLayout.NATURAL_LANGUAGE:
                fragment = new NaturalLanguageFragment();
                break;
            case SquareLayout.CARDLIST:
                fragment = new ListCardFragment();
                break;
            case SquareLayout.CARDVIEW:
                fragment = new CardFragment();
                break;
            case SquareLayout.MATCH_GAME:
                fragment = new MatchGameFragment();
                break;
            case SquareLayout.TRUEFALSE_GAME:
                fragment = new TrueFalseGameFragment();
                break;
            case SquareLayout.MULTIPLECHOICE_GAME:
                fragment = new MultipleChoiceGameFragment();
                break;
            case SquareLayout.WRITTEN_GAME:
                fragment = new WrittenGameFragment();
                break;
            case SquareLayout.TWOPLAYER_GAME:
                fragment = new TwoPlayerGameFragment();
                break;
            case SquareLayout.HANGMAN_GAME:
                fragment = new HangManGameFragment();
                break;
            case SquareLayout.HIGHSCORE:
                fragment = new HighScoreFragment();
                break;
            case SquareLayout.CHATROOM_PRIVATE_MESSAGE:
                fragment = new ListChatFragment();
                break;
            case SquareLayout.CHATPUBLICROOM:
                fragment = new ShoutboxFragment();
                break;
            case SquareLayout.COMMENT_YOUTUBELIST:
            case SquareLayout.COMMENT_ITEMLIST:
            case SquareLayout.COMMENT_QUESTIONLIST:
            case SquareLayout.HINT_QUESTIONLIST:
                fragment = new CommentListFragment();
                break;
            case SquareLayout.CHATBOT:
                fragment = new ChatBotFragment();
                break;
            case SquareLayout.USER_CONTACT:
                fragment = new ContactFragment();
                break;
            case SquareLayout.USER_NOTIFY:
                fragment = new NotificationFragment();
                break;
            case SquareLayout.DRASAVIK_REALTEST:
            case SquareLayout.DRASAVIK_QUESTION:
            case SquareLayout.DRASAVIK_REVIEW:
                fragment = new DrasavikFragment();
                break;
            case SquareLayout.QUESTION_LIST:
                fragment = new QuestionListFragment();
                break;
            case SquareLayout.PHARSE_LIST:
                fragment = new ListPhraseFragment();
                break;
            case SquareLayout.QUESTIONDETAIL:
            case SquareLayout.QUESTIONDETAIL_HANGMAN:
                fragment = new QuestionDetailFragment();
                break;
            case SquareLayout.TEST_FINISH:
                fragment = new TestFinishDialogFragment();
                break;
            case SquareLayout.MATH_DETAIL:
                fragment = new MathDetailFragment();
                break;
            case SquareLayout.XML_LAYOUT_DETAIL:
                fragment = new XmlLayoutDialogFragment();
                break;
            case SquareLayout.PROFILE:
            case SquareLayout.USER_INFO:
                fragment = new YourInforFragment();
                break;
            case SquareLayout.USER_HISTORY:
                fragment = new HistoryFragment();
                break;
            case SquareLayout.NOTE_LIST:
                fragment = new NoteListFragment();
                break;
            case SquareLayout.FEEDBACK:
                fragment = new FeedbackFragment();
                break;
            default:
                fragment = new WelcomeFragment();
                break;
        }
        Bundle args = new Bundle();
        // parent can be null, as from popUpDialogFragment; module is null when no home module has
        // the item's position.
        args.putSerializable("item", item);
        args.putSerializable("parent", parent);
        args.putSerializable("module", getModule(item));
        fragment.setArguments(args);
        fragment.title = item.title;
        return fragment;
    }

    private AppConfig getAppConfig() {
        // A ParentActivity supplies the config it already holds; any other context reads and
        // parses the asset again on each call.
        if (context instanceof ParentActivity) return ((ParentActivity) context).appConfig;
        return readAppConfig(null);
    }

    // the home module that the item belongs to, by its position
    private Item getModule(Item item) {
        AppConfig appConfig = getAppConfig();
        // Home modules are keyed by position; the ParentActivity's field may still be null, hence
        // the check.
        return appConfig != null && appConfig.items != null ? appConfig.items.get(item.position) : null;
    }

    // the real test's clock
    public AbsSupportFragment createToolbarFragment(Item activityItem) {
        // Only the real test gets a toolbar fragment; null means the screen has none.
        if (activityItem.type == SquareLayout.DRASAVIK_REALTEST) return supportFragment(new ClockFragment(), activityItem);
        return null;
    }

    // the audio bar of a question run or of a PDF item
    public AbsSupportFragment createMiddleFragment(Item activityItem) {
        if (activityItem.type == SquareLayout.QUESTIONDETAIL || activityItem.type == SquareLayout.QUESTIONDETAIL_HANGMAN
                || activityItem.type == SquareLayout.PDF_DETAIL) {
            return supportFragment(new ItemSupportFragment(), activityItem);
        }
        return null;
    }

    // the start buttons of a question pack, the finish bar of a question or card run
    public AbsSupportFragment createBottomFragment(Item activityItem) {
        if (activityItem.type == SquareLayout.QUESTION_LIST) return supportFragment(new StartButtonFragment(), activityItem);
        if (activityItem.type == SquareLayout.QUESTIONDETAIL || activityItem.type == SquareLayout.QUESTIONDETAIL_HANGMAN
                || activityItem.type == SquareLayout.CARDVIEW) {
            return supportFragment(new FinishButtonFragment(), activityItem);
        }
        return null;
    }

    private AbsSupportFragment supportFragment(AbsSupportFragment fragment, Item activityItem) {
        // Support fragments get their item and module as fields, not through arguments.
        fragment.item = activityItem;
        fragment.module = getModule(activityItem);
        return fragment;
    }

    public AbsTabFragment createSideFragment(Item activityItem) {
        // No item type has a side fragment, so callers receive null.
        return null;
    }

    /**
     * Shows the item's page over the current screen. Full screen: added over the activity content
     * with tag "dialog" on the back stack, closed by its fragmentCallBack or the back key.
     * Otherwise: a floating dialog.
     */
    public void popUpDialogFragment(Item item, boolean fullScreen, AbsTabFragment.IDismissDialogCallBack onDismiss) {
        // Without a FragmentActivity nothing is shown and onDismiss is not called.
        if (!(context instanceof FragmentActivity)) return;
        final FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        final AbsTabFragment fragment = createFragment(item, null);
        // These fields tell the fragment that it is shown as a dialog, whether full screen, and
        // what to call when it closes.
        fragment.isDialog = true;
        fragment.isFullScreen = fullScreen;
        fragment.dismissDialogCallBack = onDismiss;
        if (fullScreen) {
            fragment.fragmentCallBack = new AbsTabFragment.IFragmentCallBack() {
                @Override
                public void dismiss() {
                    // Pops the newest back-stack entry, which is this "dialog" entry as long as
                    // nothing was pushed after it.
                    fm.popBackStack();
                }
            };
            // Read now and captured by the callback below.
            final int background = getThemeColor(android.R.attr.colorBackground, Color.WHITE);
            // false: only fragments of this manager itself are watched, not nested ones; the
            // callback removes itself once this fragment's view exists.
            fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(FragmentManager fragmentManager, Fragment f, View v, Bundle savedInstanceState) {
                    if (f == fragment) {
                        // opaque, and keeps touches from the screen below
                        if (v.getBackground() == null) v.setBackgroundColor(background);
                        v.setClickable(true);
                        fragmentManager.unregisterFragmentLifecycleCallbacks(this);
                    }
                }
            }, false);
            // commit runs asynchronously, so the fragment is attached on a later pass of the main
            // thread.
            fm.beginTransaction().add(android.R.id.content, fragment, "dialog").addToBackStack("dialog").commit();
        } else {
            fragment.show(fm, "popup");
        }
    }

    /**
     * Builds a question run and opens it: a Test row with one Test_Question row per question, and
     * a screen of type 701 with one tab per question (parent.intNum1 = TestID). Modes: 0 ten
     * random questions of the pack item.keyword, 1 the questions of the last test again, 2 review
     * of answered questions (most missed first), 3 all questions of the quiz given as value,
     * 5 the question or quiz whose id is value.
     */
    public void start_test(Item item, String value, int mode) {
        Item base = item;
        // Mode 3 started from a ParentActivity takes pack, media and the other fields from the
        // screen's own item instead of the tapped one.
        if (mode == 3 && context instanceof ParentActivity && ((ParentActivity) context).activityItem != null) {
            base = ((ParentActivity) context).activityItem;
        }
        String packID = base.keyword;
        String quizID = null;
        QuestionHandler questionHandler = new QuestionHandler(context);
        ArrayList<String> questionIDs = new ArrayList<>();
        if (mode == 3) {
            quizID = value;
            // An unknown quiz id leaves the list empty, and mode 3 has no random fallback, so the
            // run ends with the no-question toast.
            if (value != null && new QuizHandler(context).checkIdExist(value)) {
                for (Question q : questionHandler.getAllBy("QuizID=?", new String[]{value}, null)) {
                    questionIDs.add(q.ItemID);
                    // Each question overwrites packID, so the last one's pack labels the Test.
                    packID = q.PackID;
                }
            }
        } else if (mode == 1) {
            int testID = -1;
            if (item.type == SquareLayout.QUESTIONDETAIL) {
                // A question run's own item carries its TestID in intNum1 (set in openTest), so
                // repeating from inside a run reuses that test's questions.
                testID = item.intNum1;
            } else {
                // Otherwise the newest test of the pack is taken, by descending TestID; with none,
                // testID stays -1.
                ArrayList<Test> tests = new TestHandler(context).getAllBy("Test_PackID=?", new String[]{packID}, "TestID desc");
                if (tests.size() > 0) testID = tests.get(0).getTestId();
            }
            for (String id : new Test_QuestionHandler(context).getAllQuestionIDbyTestID(testID)) {
                questionIDs.add(id);
            }
        } else if (mode == 2) {
            // Box>=0 keeps answered questions; ascending Box puts the most missed first, shuffled
            // within a box, and the LIMIT of ten rides on the order string.
            for (Question q : questionHandler.getAllBy("PackID=? and Box>=?", new String[]{packID, "0"}, "Box asc, RANDOM() LIMIT 10")) {
                questionIDs.add(q.ItemID);
            }
        } else if (mode == 5) {
            // value may be a question id or a quiz id, matched within the pack.
            for (Question q : questionHandler.getAllBy("PackID=? and (QuestionID=? or QuizID=?)", new String[]{packID, value, value}, null)) {
                questionIDs.add(q.ItemID);
            }
        }
        // Modes 0, 1 and 2 fall back to ten random questions of the pack; mode 0 always lands
        // here, since nothing above fills the list for it, while modes 3 and 5 get no fallback.
        if (questionIDs.isEmpty() && (mode == 0 || mode == 1 || mode == 2)) {
            for (Question q : questionHandler.getByRandom_Question_Complex(packID, 10)) {
                questionIDs.add(q.ItemID);
            }
        }
        // Every mode handled here opens ordinary question pages.
        openTest(item, base, packID, quizID, questionIDs, mode, SquareLayout.QUESTIONDETAIL);
    }

    /**
     * A hangman run: one page of type 702 with a random question of the pack item.keyword; each
     * answer there brings the next random question (test mode 4).
     */
    public void start_hangman_test(Item item) {
        ArrayList<String> questionIDs = new ArrayList<>();
        // A single random question; the run is stored with mode 4.
        for (MQuestion q : new QuestionHandler(context).getByRandom_Question_Complex(item.keyword, 1)) {
            questionIDs.add(q.ItemID);
        }
        openTest(item, item, item.keyword, null, questionIDs, 4, SquareLayout.QUESTIONDETAIL_HANGMAN);
    }

    // stores the Test with its Test_Question rows and opens its pages
    private void openTest(Item item, Item base, String packID, String quizID, ArrayList<String> questionIDs, int mode, int type) {
        // No questions: a toast, and no Test row is written.
        if (questionIDs.isEmpty()) {
            Toast.makeText(context, R.string.no_question_found, Toast.LENGTH_LONG).show();
            return;
        }

        // Local time, in the same format that getDateTimeFormat parses.
        String startTime = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date());
        Test test = new Test(startTime, packID, questionIDs.size(), quizID);
        test.setTestMode(mode);
        // add returns the new TestID, which links the Test_Question rows and goes into the run
        // item.
        int testID = new TestHandler(context).add(test);
        Test_QuestionHandler test_questionHandler = new Test_QuestionHandler(context);
        for (String id : questionIDs) {
            Test_Question test_question = new Test_Question();
            test_question.setTestID(testID);
            test_question.setQuestionID(id);
            // An empty choice and isCorrect -1 mark a question not yet answered.
            test_question.setChoiceID("");
            test_question.setIsCorrect(-1);
            test_questionHandler.add(test_question);
        }

        Item run = new Item();
        run.type = type;
        // The tapped item's title wins unless it is empty.
        run.title = (item.title == null || item.title.equals("")) ? base.title : item.title;
        run.keyword = packID;
        run.data = base.data;
        run.media = base.media;
        run.assets = base.assets;
        run.cloud = base.cloud;
        run.position = base.position;
        // subtype keeps the mode; intNum2 is 2 for a review (mode 2) and 1 for any other run.
        run.subtype = mode;
        run.intNum1 = testID;
        run.intNum2 = mode == 2 ? 2 : 1;
        run.items = new ArrayList<>();
        for (int i = 0; i < questionIDs.size(); i++) {
            Item page = new Item();
            page.type = type;
            // Pages are numbered from 1: three questions give tabs "1", "2" and "3", each keyword
            // holding its question id.
            page.title = String.valueOf(i + 1);
            page.keyword = questionIDs.get(i);
            page.order = i + 1;
            page.intNum1 = 0;
            page.data = base.data;
            page.media = base.media;
            page.assets = base.assets;
            page.cloud = base.cloud;
            page.position = base.position;
            run.items.add(page);
        }
        // Opened directly, without the permission check of startActivityWithPermissionCheck.
        context.startActivity(getIntent(run, false));
    }

    // the user's profile (UserDialogFragment): place, about, follow and block
    public void ShowDialogUserInformation(Bitmap avatar, Context ctx, User user) {
        UserDialogFragment dialog = new UserDialogFragment();
        dialog.bmAvatar64 = avatar;
        dialog.user = user;
        // ctx must be a FragmentActivity; any other context fails the cast.
        dialog.show(((FragmentActivity) ctx).getSupportFragmentManager(), "");
    }

    // ---------------------------------------------------------------- files, Dropbox, network

    /**
     * A file in the app folder subDir (folders are made); external: in the app's external files
     * folder instead of the internal one.
     */
    public File createFile(String subDir, String name, boolean external) {
        // getExternalFilesDir gives null when external storage is not available, and the internal
        // folder is used then.
        File root = external ? context.getExternalFilesDir(null) : null;
        if (root == null) root = context.getFilesDir();
        File file = new File(new File(root, subDir), name);
        // Only the folders are made; the file itself is not created.
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Downloads a Dropbox file once into the local file cacheName and returns it; refresh
     * downloads it again.
     */
    public File getFilefromDropbox(String dropboxPath, String cacheName, boolean refresh) throws DbxException, IOException {
        // The cache name alone identifies the local copy, so two Dropbox paths must not share one.
        File file = createFile("dropbox", cacheName, false);
        // An empty cached file counts as missing and is downloaded again.
        if (!refresh && file.exists() && file.length() > 0) return file;
        OutputStream out = new FileOutputStream(file);
        try {
            DropboxClientFactory.getClient().files().download(dropboxPath).download(out);
            out.close();
        } catch (DbxException | IOException e) {
            // On failure the partial file is deleted and the error rethrown, so no truncated copy
            // is served later.
            out.close();
            file.delete();
            throw e;
        }
        return file;
    }

    // the text of a Dropbox file, or null when it cannot be had
    public String downloadTextfromDropbox(String dropboxPath, Object unused) {
        // unused is ignored; any failure, a missing file included, is logged and gives null.
        try {
            return readDropboxText(dropboxPath);
        } catch (Exception e) {
            Log.w("MyFunc", "Cannot download " + dropboxPath + ": " + e);
            return null;
        }
    }

    public void uploadTexttoDropbox(String text, String dropboxPath) throws DbxException, IOException {
        // OVERWRITE replaces any file already at the path; the text is sent as UTF-8.
        DropboxClientFactory.getClient().files().uploadBuilder(dropboxPath).withMode(WriteMode.OVERWRITE)
                .uploadAndFinish(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    private String readDropboxText(String dropboxPath) throws DbxException, IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole file is held in memory, which suits small text files.
        DropboxClientFactory.getClient().files().download(dropboxPath).download(out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public <T> T urlJsontoObject(String url, Class<T> cls) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each time out after 15 seconds.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any status other than 200 throws IOException naming the status and the URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // Gson can still throw its unchecked JsonSyntaxException on a body that is not valid
            // JSON.
            return new Gson().fromJson(convertStreamToString(connection.getInputStream()), cls);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Translates text with Google Translate (v2, the config's Google key) and hands its JSON answer
     * (json.translate.GTranslate) to the callback on the main thread; null when it failed.
     */
    public void translateforBot(final String text, final String fromCode, final String toCode, final CallBackTranslate callBack) {
        AppConfig appConfig = getAppConfig();
        // With no config the request carries an empty key.
        final String key = appConfig == null ? "" : appConfig.youtubeKey;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // Each value is URL-encoded; format=text asks for plain text rather than HTML.
                    URL url = new URL("https://translation.googleapis.com/language/translate/v2?format=text&key=" + Uri.encode(key)
                            + "&source=" + Uri.encode(fromCode) + "&target=" + Uri.encode(toCode) + "&q=" + Uri.encode(text));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    try {
                        // An error status makes getInputStream throw IOException, which gives null
                        // below.
                        return convertStreamToString(connection.getInputStream());
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    Log.w("MyFunc", "Cannot translate: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String json) {
                // Runs on the main thread, with null after a failure, so callBack must not be
                // null.
                callBack.onTranslated(json);
            }
        }.execute();
    }

    /**
     * Articles of a news file: a JSON array of {title, description, content, url, imgLink,
     * imgLargeLink, pubDate, source}. An article without url gets "<fileUrl>#<index>".
     */
    private ArrayList<News> parseNewsFile(String json, String fileUrl) {
        ArrayList<News> list = new ArrayList<>();
        NewsJson[] articles = new Gson().fromJson(json, NewsJson[].class);
        // Gson returns null for empty input, giving an empty list.
        if (articles == null) return list;
        for (int i = 0; i < articles.length; i++) {
            NewsJson a = articles[i];
            News news = new News();
            news.ItemName = a.title;
            news.ItemDescription = a.description;
            news.ItemContent = a.content;
            news.url = a.url != null ? a.url : fileUrl + "#" + i;
            news.imgLink = a.imgLink;
            news.imgLargeLink = a.imgLargeLink;
            news.pubDate = a.pubDate;
            news.source = a.source;
            list.add(news);
        }
        return list;
    }

    private static class NewsJson {
        /**
         * Gson fills these by field name, so they must match the JSON keys.
         */
        String title, description, content, url, imgLink, imgLargeLink, pubDate, source;
    }

    public ArrayList<News> getFileInfromAssets(String assetPath) throws IOException {
        String json = convertStreamToString(context.getAssets().open(assetPath));
        return parseNewsFile(json, "asset://" + assetPath);
    }

    /**
     * The articles in a Dropbox folder: every .json file is a news file; any other file is one
     * article named after the file, with the file text as content.
     */
    public ArrayList<News> downloadNewsInDropboxFolder(String dropboxFolder) throws DbxException, IOException {
        ArrayList<News> list = new ArrayList<>();
        DbxClientV2 client = DropboxClientFactory.getClient();
        ListFolderResult result = client.files().listFolder(dropboxFolder);
        SimpleDateFormat format = new SimpleDateFormat(PUBDATE_FORMATS[0], Locale.US);
        // GMT, so the same instant is written alike on every device.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        while (true) {
            List<Metadata> entries = result.getEntries();
            for (Metadata entry : entries) {
                // Folders and deleted entries are skipped.
                if (!(entry instanceof FileMetadata)) continue;
                // Each file is downloaded whole, one request per file.
                String text = readDropboxText(entry.getPathLower());
                String fileUrl = "dropbox://" + entry.getPathLower();
                if (entry.getName().toLowerCase(Locale.US).endsWith(".json")) {
                    list.addAll(parseNewsFile(text, fileUrl));
                } else {
                    News news = new News();
                    String name = entry.getName();
                    // The extension is dropped: "notes.txt" becomes "notes", and a name without a
                    // dot stays as it is.
                    news.ItemName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                    news.ItemContent = text;
                    news.ItemDescription = getContentFromDescription(text, 80, 300);
                    news.url = fileUrl;
                    // The server's modification time in the first PUBDATE_FORMATS pattern, which
                    // getTimeAgo reads back.
                    news.pubDate = format.format(((FileMetadata) entry).getServerModified());
                    list.add(news);
                }
            }
            // Listings come in pages; the cursor fetches the next one until getHasMore is false.
            if (!result.getHasMore()) break;
            result = client.files().listFolderContinue(result.getCursor());
        }
        return list;
    }

    // Native ads come from Google Mobile Ads; this build's stand-in has no ad service, so no ad
    // row is ever added to the list.
    public void loadNativeAd(int start, ArrayList<News> list, int every) {
        Log.i("MyFunc", "No ad service in this build: no native ads for " + list.size() + " rows from " + start + " every " + every + ".");
    }

    /**
     * The card of a learning-feed entry, by its type. f is null for cards shown in a chat row.
     */
    public CardLayout createCard(MLearningfeed mLearningfeed, DrasavikFragment f, int position) {
        int type = mLearningfeed.type;
        if (type == C.TYPE_QUESTION || type == C.TYPE_QUIZ) {
            // Only question cards receive the fragment and the position.
            return new LFQuestion(mLearningfeed, context, f, position);
        } else if (type == C.TYPE_FLASHCARD_CARD) {
            // a chat row has no card frame with the speak button and no back side: the card flips
            if (mLearningfeed.displayOn == 2) {
                return new LFFlashcard_Flip(mLearningfeed, context);
            }
            return new LFFlashcard(mLearningfeed, context);
        } else if (type == C.TYPE_ARTICLE) {
            return new LFArticle(mLearningfeed, context);
        } else if (type == C.TYPE_NEWS) {
            return new LFNews(mLearningfeed, context);
        } else if (type >= C.TYPE_NOTE_TEXT && type <= C.TYPE_NOTE_VOICE) {
            return new LFNote(mLearningfeed, context);
        }
        // Any other type gets LFNoCard.
        return new LFNoCard(mLearningfeed, context, f);
    }

    // The question packs are encrypted; this build has no decoder for them.
    public static void decrypt(String key, InputStream in, OutputStream out) throws IOException {
        out.close();
        throw new IOException("This pack is encrypted and this build has no decoder for it.");
    }

    /**
     * Makes item.keyword the pack id: trimmed, or, when missing, the file name (without extension)
     * of the pack in assets or on Dropbox. It becomes the pack being studied (MyGlobal.doingPackID,
     * the asset folder of the pack's hint pages).
     */
    public void fixPackID(Item item) {
        if (item == null) return;
        String packID = item.keyword == null ? "" : item.keyword.trim();
        if (packID.equals("")) {
            // An assets value of "user_created" names no file, so the cloud path is used instead.
            String file = item.assets != null && !item.assets.equals("user_created") ? item.assets : item.cloud;
            if (file != null) {
                packID = getFileNamefromFullPath(file.trim());
                // Only the last extension goes: "packs/bio.v2.json" gives "bio.v2".
                if (packID.contains(".")) packID = packID.substring(0, packID.lastIndexOf('.'));
            }
        }
        item.keyword = packID;
        // Set even when empty, replacing the previous pack.
        MyGlobal.doingPackID = packID;
    }

    // the stored question, news article or item with this id, by its C.TYPE_*; null when absent
    public MItem getItemByID(String id, int itemType) {
        if (itemType == C.TYPE_QUESTION) return new QuestionHandler(context).getByID(id);
        if (itemType == C.TYPE_NEWS) return new NewsHandler(context).getByID(id);
        // Any other type is looked up among the items.
        return new ItemHandler(context).getByID(id);
    }

    public void answer(boolean correct, String itemID, int itemType) {
        answer(correct, itemID, itemType, false);
    }

    /**
     * Records one answer to a question (itemType 0) or a flashcard (itemType 4). The box moves one
     * step towards "never missed" when correct and towards "often missed" when wrong; a first answer
     * goes straight to the end. A correct answer stamps LatestCorrect (seconds). mastered also marks
     * the item mastered. The practice counters (pref_review_times, pref_recall_times) and the real
     * test's clock counters (pref_correct_number, pref_wrong_number) count it too.
     */
    public void answer(boolean correct, String itemID, int itemType, boolean mastered) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Counted even when itemID is null or names nothing stored.
        editor.putInt(MyPref.pref_review_times, preferences.getInt(MyPref.pref_review_times, 0) + 1);
        if (correct) {
            editor.putInt(MyPref.pref_recall_times, preferences.getInt(MyPref.pref_recall_times, 0) + 1);
        }
        String counter = correct ? MyPref.pref_correct_number : MyPref.pref_wrong_number;
        // A single apply writes all the counters asynchronously.
        editor.putInt(counter, preferences.getInt(counter, 0) + 1).apply();
        if (itemID == null) return;
        if (itemType == C.TYPE_FLASHCARD_CARD) {
            TermsHandler termsHandler = new TermsHandler(context);
            MTerms term;
            try {
                // Cards are stored under numeric ids; a non-numeric id ends here silently, after
                // the counters were already counted.
                term = termsHandler.getByID(Long.parseLong(itemID.trim()));
            } catch (NumberFormatException e) {
                return;
            }
            if (term == null) return;
            updateBox(term, correct, mastered);
            // The box change reaches the database only through this update.
            termsHandler.update(term);
        } else {
            QuestionHandler questionHandler = new QuestionHandler(context);
            Question question = questionHandler.getByID(itemID);
            if (question == null) return;
            updateBox(question, correct, mastered);
            questionHandler.update(question);
        }
    }

    private void updateBox(MItem mItem, boolean correct, boolean mastered) {
        if (correct) {
            // The box constants are taken as consecutive, OFTENMISSED lowest and NEVERMISSED
            // highest. A negative box (never answered) jumps to the end; otherwise it moves one
            // step, capped. LatestCorrect is stored in seconds as an int.
            mItem.box = mItem.box < 0 ? C.BOX_NEVERMISSED : Math.min(mItem.box + 1, C.BOX_NEVERMISSED);
            mItem.latestCorrect = (int) (System.currentTimeMillis() / 1000);
        } else {
            // A wrong answer goes one step down, never below OFTENMISSED; a first answer lands
            // there directly.
            mItem.box = mItem.box < 0 ? C.BOX_OFTENMISSED : Math.max(mItem.box - 1, C.BOX_OFTENMISSED);
        }
        if (mastered) {
            mItem.mark = C.MARK_MASTERED;
            // bookmarkTime is stored in seconds.
            mItem.bookmarkTime = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * A long press on the text offers to copy or share it; a short tap still goes to the nearest
     * clickable view around it (a card that flips) unless the text has its own click listener.
     */
    public void setToolforTextView(final TextView tv) {
        if (tv == null) return;
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Read at press time, so the text as it is then gets copied or shared.
                final String text = tv.getText().toString();
                final CharSequence[] tools = {"Copy", "Share"};
                new AlertDialog.Builder(context)
                        .setItems(tools, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
                                    Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                                    context.startActivity(Intent.createChooser(shareIntent, "Share via"));
                                }
                            }
                        })
                        .show();
                // Consumes the long press, so no click follows it.
                return true;
            }
        });
        // An existing click listener is kept.
        if (!tv.hasOnClickListeners()) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewParent parent = v.getParent();
                    // A long-clickable TextView takes touches for itself, so taps are passed to
                    // the first clickable ancestor; with none, nothing happens.
                    while (parent instanceof View && !((View) parent).isClickable()) {
                        parent = parent.getParent();
                    }
                    if (parent instanceof View) ((View) parent).performClick();
                }
            });
        }
    }

    // the format of Test.StartTime and of activity times
    public SimpleDateFormat getDateTimeFormat() {
        // A new instance on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
    }

    /**
     * The notes keep their pictures and recordings in the app's own folders, which need no
     * permission from Android 10 on; before that the storage permission is checked and, when
     * asked, requested (request code 1).
     */
    public boolean isStoragePermissionGranted(boolean requestIfMissing) {
        // From API 29 on, granted without any check.
        if (Build.VERSION.SDK_INT >= 29) return true;
        return isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, requestIfMissing);
    }

    // the picture at path, scaled down by powers of two while both sides stay above targetSize
    public static Bitmap decodePic(String path, int targetSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // A file that is missing or not a picture has no bounds and gives null.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        int scale = 1;
        // Example with targetSize 1024: 4000 x 3000 gets inSampleSize 2 and decodes to 2000 x
        // 1500, since another halving would take the width to 1000.
        while (bounds.outWidth / scale / 2 >= targetSize && bounds.outHeight / scale / 2 >= targetSize) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only every scale-th pixel in each direction is read, so the full-size bitmap is never in
        // memory.
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }

    // the picture at srcPath, scaled down to about 1024 px, as a JPEG in dest
    public void compressImage(String srcPath, File dest) throws IOException {
        Bitmap bitmap = decodePic(srcPath, 1024);
        // An unreadable picture throws before dest is opened, so dest is left untouched.
        if (bitmap == null) throw new IOException("Cannot read the picture " + srcPath);
        FileOutputStream out = new FileOutputStream(dest);
        // JPEG at quality 80; dest is overwritten.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
    }

    public void copy(File src, File dst) throws IOException {
        // Both streams are closed even when reading or writing fails; dst is overwritten.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    // folder of the note pictures, ending in '/'
    public String getImageFolder() {
        // DIRECTORY_PICTURES is the "Pictures" subfolder of the app's files folder.
        return getNoteFolder(Environment.DIRECTORY_PICTURES);
    }

    // a new, empty picture file in the image folder, named by its prefix and the time
    public File createImageFile(String prefix) throws IOException {
        // createTempFile adds random digits before ".png" and creates the empty file, so two names
        // made in the same second do not clash.
        return File.createTempFile(prefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_",
                ".png", new File(getImageFolder()));
    }

    // folder of the voice notes, ending in '/'
    public String getRecorderFolder() {
        return getNoteFolder("Records");
    }

    private String getNoteFolder(String name) {
        File root = context.getExternalFilesDir(null);
        // Without external storage the internal files folder is used.
        if (root == null) root = context.getFilesDir();
        File folder = new File(root, name);
        folder.mkdirs();
        // The trailing '/' lets callers append a file name directly.
        return folder.getAbsolutePath() + "/";
    }
}
