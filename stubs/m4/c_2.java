// Stand-in for the Google Mobile Ads RewardedAd.
package m4;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAdServer;

import w3.g_2;

public class c_2 extends FullScreenAd {
    public static void b(Context context, String adUnitId, g_2 adRequest, d_2 callback) {
        StandInAdServer.load(adUnitId, new c_2(), callback);
    }

    public void d(OnPaidEventListener listener) {
        mPaidListener = listener;
    }

    public void e(Activity activity, OnUserEarnedRewardListener listener) {
        present(listener);
    }
}
