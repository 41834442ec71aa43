// Stands in for Google Mobile Ads' NativeExpressAdView (com.google.android.gms.ads, old SDK).
// This build has no ad service: the view takes no room and never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class NativeExpressAdView extends View {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
