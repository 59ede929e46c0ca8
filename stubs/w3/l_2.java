// Stand-in for the Google Mobile Ads FullScreenContentCallback.
package w3;

public abstract class l_2 {
    /** Clicked. */
    public void a() {}

    /** Fullscreen content is dismissed. */
    public void b() {}

    /** Fullscreen content failed to show. */
    public void c(a_2 adError) {}

    /** Fullscreen content is shown. */
    public void e() {}
}
