// Stand-in for the Google Mobile Ads AdListener of a banner.
package w3;

public abstract class d_2 {
    /** Closed. */
    public void h() {}

    /** Failed to load. */
    public void j(m_2 loadAdError) {}

    /** Impression. */
    public void n() {}

    public void onAdClicked() {}

    /** Loaded. */
    public void q() {}

    /** Opened. */
    public void s() {}
}
