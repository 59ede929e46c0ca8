// Stand-in for the Google Mobile Ads RewardedInterstitialAdLoadCallback.
package n4;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class b_2 extends AdLoadCallback<a_2> {
}
