// Stands in for Google Mobile Ads' NativeContentAd (com.google.android.gms.ads.formats, old SDK). Never loaded here.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract List<NativeAd.Image> getImages();
}
