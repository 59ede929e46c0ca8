// Stand-in for the Google Mobile Ads AppOpenAd and its load callback.
package y3;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.StandInAdServer;

import w3.g_2;

public class a_2 extends FullScreenAd {
    public abstract static class a_3 extends AdLoadCallback<a_2> {
    }

    public static void b(Context context, String adUnitId, g_2 adRequest, int orientation, a_3 callback) {
        StandInAdServer.load(adUnitId, new a_2(), callback);
    }

    public void d(OnPaidEventListener listener) {
        mPaidListener = listener;
    }

    public void e(Activity activity) {
        present(null);
    }
}
