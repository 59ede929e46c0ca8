// Stand-in for the Google Mobile Ads RewardItem.
package com.google.android.gms.ads.rewarded;

/**
 * Carries no amount or type; the real one reports both.
 */
public class RewardItem {
}
