// Stand-in for the Facebook SDK's FacebookSdk: its initialisation and switches.
package y1;

import android.content.Context;
import android.util.Log;

public class a0_2 {
    private static final String TAG = "FacebookSdk";
    private static Context sContext;
    private static boolean sAutoInitEnabled;
    private static boolean sFullyInitialized;
    private static boolean sAutoLogAppEventsEnabled;
    private static boolean sAdvertiserIdCollectionEnabled;

    public static void L(Context context) {
        sContext = context.getApplicationContext();
        Log.i(TAG, "sdkInitialize");
    }

    public static void V(boolean enabled) {
        sAutoInitEnabled = enabled;
    }

    public static void j() {
        sFullyInitialized = true;
    }

    public static void W(boolean enabled) {
        sAutoLogAppEventsEnabled = enabled;
    }

    public static void U(boolean enabled) {
        sAdvertiserIdCollectionEnabled = enabled;
    }
}
