// Stands in for Google Mobile Ads' AdSize (com.google.android.gms.ads.AdSize): the size the code names.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize("smart_banner");
    public static final AdSize LARGE_BANNER = new AdSize("large_banner");

    private final String name;

    private AdSize(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
