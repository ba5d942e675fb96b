// Stand-in for Google Mobile Ads' AdSize: the two size constants the app names.
// Width/height are in dp; -1 (full width) and -2 (automatic height) mark the "smart" banner.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
