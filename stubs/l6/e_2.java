// Stand-in for FirebaseApp: the initialised default app and the context it runs in.
package l6;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class e_2 {
    private static e_2 sDefaultApp;

    private final Context mContext;

    private e_2(Context context) {
        mContext = context;
    }

    public static e_2 q(Context context) {
        sDefaultApp = new e_2(context.getApplicationContext());
        return sDefaultApp;
    }

    public static List<e_2> k(Context context) {
        List<e_2> apps = new ArrayList<>();
        if (sDefaultApp != null) apps.add(sDefaultApp);
        return apps;
    }

    public static e_2 defaultApp() {
        return sDefaultApp;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
