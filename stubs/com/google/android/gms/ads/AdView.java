// Stand-in for the Google Mobile Ads banner view: a plain view that loads from the stand-in ad server.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import w3.d_2;
import w3.g_2;
import w3.h_2;
import w3.w_2;

public class AdView extends FrameLayout {
    private h_2 mAdSize;
    private String mAdUnitId;
    private d_2 mAdListener;
    private OnPaidEventListener mPaidListener;
    private w_2 mResponseInfo;

    public AdView(Context context) {
        super(context);
        // A tap on the banner opens the advertiser's page.
        setOnClickListener(v -> {
            if (mAdListener == null) return;
            mAdListener.onAdClicked();
            mAdListener.s();
        });
    }

    public void setAdSize(h_2 adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(d_2 listener) {
        mAdListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mPaidListener = listener;
    }

    public w_2 getResponseInfo() {
        return mResponseInfo;
    }

    public void b(g_2 adRequest) {
        StandInAdServer.request(mAdUnitId, () -> {
            if (mAdListener == null) return;
            mResponseInfo = StandInAdServer.responseInfo();
            mAdListener.q();
            mAdListener.n();
            if (mPaidListener != null) mPaidListener.a(StandInAdServer.impressionValue());
        }, error -> {
            if (mAdListener != null) mAdListener.j(error);
        });
    }

    public void a() {
        mAdListener = null;
        mPaidListener = null;
    }
}
