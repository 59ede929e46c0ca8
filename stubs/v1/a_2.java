// Stand-in for the custom refresh-banner plugin: one banner loaded into the layout it is given.
package v1;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import w3.g_2;

public class a_2 {
    public enum a_3 { Adaptive }

    public static class c_2 {
        private a_3 mSizeType;
        private String mAdUnitId;
        private int mRefreshSeconds;
        private String mRemoteKey;

        public void i(a_3 sizeType) {
            mSizeType = sizeType;
        }

        public void h(String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public void j(int refreshSeconds) {
            mRefreshSeconds = refreshSeconds;
        }

        public void g(String remoteKey) {
            mRemoteKey = remoteKey;
        }
    }

    private final LinearLayout mContainer;

    public a_2(Activity activity, LinearLayout container, c_2 config) {
        mContainer = container;
        AdView adView = new AdView(activity);
        adView.setAdUnitId(config.mAdUnitId);
        container.addView(adView);
        adView.b(new g_2.a_2().c());
    }

    public void d(boolean visible) {
        mContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
