/*
 * Wiki item with an ad view; its URL url hides MItem's String url.
 */
package entity;

import com.google.android.gms.ads.NativeExpressAdView;

import java.net.URL;

public class Wiki extends MItem {
    public NativeExpressAdView adView;
    public URL url;
}
