// Stand-in for Google's ad servers: answers the ad requests of the Google Mobile Ads stand-in on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.function.Consumer;

public final class StandInAdServer {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static int sFailuresLeft = 0;
    private static int sFailureCode = 0;
    private static long sRevenueMicros = 0;
    private static boolean sUserClosesEarly = false;
    private static boolean sUserClicks = false;

    private StandInAdServer() {}

    /** The next {@code count} requests fail with {@code code}. */
    public static void failNextLoads(int count, int code) {
        sFailuresLeft = count;
        sFailureCode = code;
    }

    /** Revenue that each shown ad reports, in micros of USD (0 unless set). */
    public static void setRevenueMicros(long micros) {
        sRevenueMicros = micros;
    }

    /** Whether the user closes a rewarded ad before the reward is earned. */
    public static void setUserClosesEarly(boolean closesEarly) {
        sUserClosesEarly = closesEarly;
    }

    static boolean userClosesEarly() {
        return sUserClosesEarly;
    }

    /** Whether the user clicks each full-screen ad while it is shown. */
    public static void setUserClicks(boolean clicks) {
        sUserClicks = clicks;
    }

    static boolean userClicks() {
        return sUserClicks;
    }

    static AdValue impressionValue() {
        return new AdValue("USD", sRevenueMicros);
    }

    static ResponseInfo responseInfo() {
        return new ResponseInfo(new AdapterResponseInfo(AdMobAdapter.class.getName()));
    }

    static void request(String unitId, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        final int code;
        if (unitId == null || unitId.isEmpty()) {
            code = ERROR_CODE_INVALID_REQUEST;
        } else if (sFailuresLeft > 0) {
            sFailuresLeft--;
            code = sFailureCode;
        } else {
            code = 0;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == 0) {
                onLoaded.run();
            } else {
                // Any code but 1 gets "No fill" here; the real SDK words each code its own way.
                onFailed.accept(new LoadAdError(code, code == ERROR_CODE_INVALID_REQUEST ? "Invalid request" : "No fill"));
            }
        });
    }

    public static <T> void load(String unitId, T ad, AdLoadCallback<T> callback) {
        request(unitId, () -> callback.onAdLoaded(ad), callback::onAdFailedToLoad);
    }
}
