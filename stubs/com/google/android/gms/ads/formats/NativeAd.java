// Stands in for Google Mobile Ads' old native ad (com.google.android.gms.ads.formats.NativeAd).
// This build has no ad service, so no native ad is ever loaded.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
