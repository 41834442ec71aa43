/*
 * Listed item that can carry a native express ad view.
 */
package entity;

import com.google.android.gms.ads.NativeExpressAdView;

public class Tweet extends MItem {
    public NativeExpressAdView adView;
}
