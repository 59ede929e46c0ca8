// Stand-in for the Google Mobile Ads AdRequest and its builder.
package w3;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class g_2 {
    private final Map<Class<?>, Bundle> mNetworkExtras;

    private g_2(Map<Class<?>, Bundle> networkExtras) {
        mNetworkExtras = networkExtras;
    }

    public static class a_2 {
        private final Map<Class<?>, Bundle> mNetworkExtras = new HashMap<>();

        public a_2 b(Class<?> adapterClass, Bundle extras) {
            mNetworkExtras.put(adapterClass, extras);
            return this;
        }

        public g_2 c() {
            return new g_2(mNetworkExtras);
        }
    }
}
