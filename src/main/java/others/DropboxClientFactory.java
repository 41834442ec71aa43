package others;

import activity.MyApplication;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

/**
 * One Dropbox client for the app, made with the access token of the app config. MyFunc hands the
 * token over each time it reads a config, and a new token replaces the client.
 */
public class DropboxClientFactory {

    private static DbxClientV2 sDbxClient;
    private static String sAccessToken = "";

    public static synchronized void init(String accessToken) {
        if (accessToken == null) accessToken = "";
        if (sDbxClient == null || !accessToken.equals(sAccessToken)) {
            sAccessToken = accessToken;
            DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("newslib-android").build();
            sDbxClient = new DbxClientV2(requestConfig, accessToken);
        }
    }

    public static synchronized DbxClientV2 getClient() {
        if (sDbxClient == null && MyApplication.context != null) {
            // no config read yet in this process: read it now, which calls init
            new MyFunc(MyApplication.context).readAppConfig(null);
        }
        if (sDbxClient == null) {
            init(sAccessToken);
        }
        return sDbxClient;
    }
}
