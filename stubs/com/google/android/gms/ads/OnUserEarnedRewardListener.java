// Stand-in for the Google Mobile Ads user-earned-reward listener.
package com.google.android.gms.ads;

import m4.b_2;

public interface OnUserEarnedRewardListener {
    void a(b_2 rewardItem);
}
