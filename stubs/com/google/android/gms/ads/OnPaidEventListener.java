// Stand-in for the Google Mobile Ads paid-event listener.
package com.google.android.gms.ads;

import w3.i_2;

public interface OnPaidEventListener {
    void a(i_2 adValue);
}
