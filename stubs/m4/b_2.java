// Stand-in for the Google Mobile Ads RewardItem.
package m4;

public class b_2 {
}
