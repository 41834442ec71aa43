// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads.AdListener).
// The ad stand-ins load and show nothing, so no callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
