package com.mellatro;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.dropbox.core.v2.files.WriteMode;
import com.google.firebase.messaging.RemoteMessage;

import controlvariable.MyGlobal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import fragment.list_fragment.NewsListFragment;

import metro.SquareLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import others.DropboxClientFactory;

import recyclerview.NewsAdapter;

import service.MyFirebaseMessagingService;

import standin.FcmSend;
import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/** The host's part: starts the app from its launcher and follows the activities it opens. */
public class Host {
    private static final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    /** Launches StartActivity, lets its 2 s start task run, and returns the home screen it opens. */
    public static Activity startHome() throws InterruptedException {
        device();
        shown.clear();
        Robolectric.buildActivity(StartActivity.class).setup().windowFocusChanged(true);
        Intent home = null;
        for (int i = 0; i < 100 && home == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return open(home);
    }

    /** Builds and shows the activity that an intent names, and gives its window the focus, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        device();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
            shown.add(controller);
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts a file on the Dropbox stand-in, as whoever publishes the app's content would. */
    public static void publish(String dropboxPath, String text) throws Exception {
        device();
        DropboxClientFactory.getClient().files().uploadBuilder(dropboxPath).withMode(WriteMode.OVERWRITE)
                .uploadAndFinish(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Lets the app's background tasks finish and the main thread run what they posted. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // quiet twice in a row: a task just handed to an idle worker shows as active only once it runs
        for (int i = 0, quiet = 0; i < 200 && quiet < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            if (quiet < 2) Thread.sleep(50);
        }
    }

    /** The rows of a news tab once its sources have loaded: title, or "# title" for a header. */
    public static List<String> newsRows(NewsListFragment tab) throws InterruptedException {
        settle();
        RecyclerView list = all(tab.getView(), RecyclerView.class).get(0);
        NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            NewsAdapter.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            rows.add((adapter.getItemViewType(i) == -1 ? "# " : "") + holder.tvTitle.getText());
        }
        settle();
        return rows;
    }

    /** The user leaves the app: every screen it showed is paused and stopped. */
    public static void leave() {
        for (ActivityController<? extends Activity> controller : shown) controller.pause().stop();
        shown.clear();
    }

    /**
     * Google's part of push: the messages that the FCM stand-in keeps for this device's token (the
     * one its app registered) go to the app's messaging service, as Play services hands them over.
     * Returns how many there were.
     */
    public static int deliver() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        List<Map<String, String>> messages = FcmSend.take(MyGlobal.fcmtoken);
        for (Map<String, String> data : messages) service.onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
        return messages.size();
    }

    /** The next activity the app asked to start, opened; null when it started none. */
    public static Activity next() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /**
     * A device has an id; Robolectric's has none until one is set. Its network is the stand-in
     * server, which keeps its Dropbox files in a folder of this run.
     */
    static void device() {
        try {
            StandIn.start();
            if (System.getProperty("standin.dropbox") == null) {
                StandIn.dropboxFolder(Files.createTempDirectory("dropbox").toFile());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9b7e1d4c60");
        // each test is a new device with new folders: FileProvider must not keep an earlier one's roots
        try {
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<SquareLayout> tiles(View root) {
        return all(root, SquareLayout.class);
    }

    /** The views of a class under root, in layout order. */
    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> all(View root, Class<T> cls) {
        List<T> found = new ArrayList<>();
        if (cls.isInstance(root)) {
            found.add((T) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return found;
    }
}
