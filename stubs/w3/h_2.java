// Stand-in for the Google Mobile Ads AdSize of an anchored adaptive banner.
package w3;

import android.content.Context;

public class h_2 {
    private final int mHeight;

    private h_2(int height) {
        mHeight = height;
    }

    /** Anchored adaptive banner for the current orientation, width and height in dp. */
    public static h_2 a(Context context, int width) {
        return new h_2(width >= 728 ? 90 : 50);
    }

    /** Size of a collapsible banner: anchored as well. */
    public static h_2 d(Context context, int width) {
        return a(context, width);
    }

    /** Height in dp. */
    public int b() {
        return mHeight;
    }
}
