// Stand-in for the Google Mobile Ads load callback: loaded b(ad) or failed a(error).
package com.google.android.gms.ads;

import w3.m_2;

public abstract class AdLoadCallback<T> {
    public void b(T ad) {}

    public void a(m_2 loadAdError) {}
}
