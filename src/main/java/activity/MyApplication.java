/*
 * Application subclass that carries one static Context field, shared process-wide.
 */
package activity;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    public static Context context;
}
