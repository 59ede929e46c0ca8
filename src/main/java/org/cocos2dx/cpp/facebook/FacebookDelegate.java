package org.cocos2dx.cpp.facebook;

import android.content.Context;
import android.util.Log;

import com.facebook.appevents.o_2;

import y1.a0_2;

public class FacebookDelegate {
    private static FacebookDelegate instance;

    private Context context;

    final String TAG = "FacebookDelegate";

    public static FacebookDelegate getInstance()
    {
        if (instance == null)
        {
            instance = new FacebookDelegate();
        }
        return instance;
    }

    public void init(Context context)
    {
        this.context = context;
        a0_2.L(this.context);
        a0_2.V(true);
        a0_2.j();
        a0_2.W(true);
        a0_2.U(true);
    }

    public void sendEventByName(String name)
    {
        Log.d(TAG, "sendEventByName: " + name);
        o_2.d(context).b(name);
    }

    public void sendEventByBundle()
    {}

}
