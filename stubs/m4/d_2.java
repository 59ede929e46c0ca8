// Stand-in for the Google Mobile Ads RewardedAdLoadCallback.
package m4;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class d_2 extends AdLoadCallback<c_2> {
}
