package org.cocos2dx.cpp.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.facebook.appevents.o_2;

import y1.a0_2;

public class FacebookMgr {
    final String TAG = "FacebookMgr";
    private Context mContext;
    @SuppressLint("StaticFieldLeak")
    private static FacebookMgr instance;

    public static FacebookMgr getInstance() {
        if (instance == null) {
            instance = new FacebookMgr();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        a0_2.L(context);
        a0_2.V(true);
        a0_2.j();
        a0_2.W(true);
        a0_2.U(true);
    }

    public void sendEventByName(String name) {
        Log.d(TAG, "sendEventByName: " + name);
        o_2.d(mContext).b(name);
    }

    public void sendEventByBundle() {

    }
}
