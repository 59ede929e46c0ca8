// Stand-in for the custom refresh-banner plugin: one banner loaded into the layout it is given.
package bannerplugin;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BannerPlugin {
    public enum BannerSize { Adaptive }

    public static class Config {
        private BannerSize mSizeType;
        private String mAdUnitId;
        private int mRefreshSeconds;
        private String mRemoteKey;

        public void setBannerSize(BannerSize sizeType) {
            mSizeType = sizeType;
        }

        public void setAdUnitId(String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public void setRefreshSeconds(int refreshSeconds) {
            mRefreshSeconds = refreshSeconds;
        }

        public void setRemoteKey(String remoteKey) {
            mRemoteKey = remoteKey;
        }
    }

    private final LinearLayout mContainer;

    public BannerPlugin(Activity activity, LinearLayout container, Config config) {
        mContainer = container;
        AdView adView = new AdView(activity);
        adView.setAdUnitId(config.mAdUnitId);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void setVisible(boolean visible) {
        mContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
