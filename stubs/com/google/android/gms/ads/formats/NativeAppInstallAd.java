// Stands in for Google Mobile Ads' NativeAppInstallAd (com.google.android.gms.ads.formats, old SDK). Never loaded here.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract NativeAd.Image getIcon();

    public abstract CharSequence getPrice();
}
