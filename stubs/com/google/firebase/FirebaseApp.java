// Stand-in for FirebaseApp: the initialised default app and the context it runs in.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static FirebaseApp sDefaultApp;

    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        sDefaultApp = new FirebaseApp(context.getApplicationContext());
        return sDefaultApp;
    }

    public static List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<>();
        if (sDefaultApp != null) apps.add(sDefaultApp);
        return apps;
    }

    public static FirebaseApp getInstance() {
        // This gives null before initializeApp, unlike Firebase, which throws
        // IllegalStateException.
        return sDefaultApp;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
