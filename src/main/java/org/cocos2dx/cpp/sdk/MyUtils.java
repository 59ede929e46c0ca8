/*
 * Stateless helpers used by the Android layer: dp/pixel conversion, window flags, memory checks in
 * megabytes, logging wrappers, and device brand and model queries. Several methods decide whether
 * the player is new by comparing the current time with a first-open timestamp. That timestamp is
 * saved through Cocos2dxHelper key-value storage on the first call that finds none, so the first
 * call's time becomes the reference. contain7Days instead compares calendar dates with the
 * package's first-install time. Debug logging through d depends on MyGameDelegate.isAppDebug.
 */
package org.cocos2dx.cpp.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 应用空间的工具类
 * 
 *
 */
public class MyUtils {
	
	/**
	 * dip的pixels
	 * 
	 * @param context
	 * @param dipValue dip
	 * @return dp of pixels
	 */
	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before the int cast rounds to nearest for positive values; at density 2.75,
		// 10 dp gives 27.5 + 0.5 = 28 px.
		final float densityScale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * densityScale + 0.5f);
	}
	
	public static int px2dip(Context context, float pxValue) {
		final float densityScale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 100 px at density 2.75 gives 36.36 + 0.5, which truncates to
		// 36 dp.
		return (int) (pxValue / densityScale + 0.5f);
	}

	public static void windowsKeepScreenOn(Activity activity){
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Only on API 28+: the status bar is made translucent and content may draw into the short-edge
	 * display cutout. Older versions are left unchanged.
	 */
	public static void windowsAdapterBangs(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(lp);
        }
    }

    /**
     * 隐藏虚拟按键，并且全屏
     */
    public static void hideVirtualButton(Activity activity) {
        // Immersive sticky mode keeps the bars hidden and brings them back only briefly after a
        // swipe. Any exception is ignored, so the call never fails the caller.
        try {
            // 隐藏虚拟按键
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION        // 隐藏导航栏
                    | View.SYSTEM_UI_FLAG_FULLSCREEN             // 隐藏状态栏
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } catch (Exception e) {
        }
    }

	public static boolean isOutOfMemory(Context context) {
		long avail = getAvailMemory(context);
		// The 50 MB threshold is the same as the first test in isLowMemory.
		if (avail <= 50) {
			return true;
		}
		return false;
	}

	/**
	 * 获取系统可用内存（mB）
	 * 
	 * @param context
	 * @return
	 */
	public static long getAvailMemory(Context context) {
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Shifting right by 20 divides the byte count by 1,048,576, giving whole megabytes rounded
		// down.
		return mi.availMem >> 20;
	}

	/**
	 * 获取系统总内存（mB）
	 * 
	 * @param context
	 * @return
	 */
	public static long getTotalMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.totalMem >> 20;
	}

	/**
	 * 检查系统是否为低内存(可用内存不超过50M或者总内存不超过1024M)
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLowMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Low means at most 50 MB available, or at most 1024 MB total. For example, 300 MB free
		// out of 2048 MB total returns false, while 300 MB free out of 1024 MB returns true.
		long avail = mi.availMem >> 20;
		if (avail <= 50) {
			return true;
		}
		long total = mi.totalMem >> 20;
		if (total > 1024) {
			return false;
		}
		
		return true;
	}

	/**
	 * Uses the application context, so the service is not tied to the lifetime of the passed
	 * activity or view.
	 */
	public static <T> T getSystemService(Context context, Class<T> serviceClass) {
		final Context applicationContext = context.getApplicationContext();
		return ContextCompat.getSystemService(applicationContext, serviceClass);
	}

    public static String getAdapterName(String adapterName) {
        // Returns the text after the last dot, so "a.b.Adapter" gives "Adapter". Input made only
        // of dots splits into an empty array and is returned unchanged.
        String[] adnameArr = adapterName.split("\\.");
        if (adnameArr.length > 0) return adnameArr[adnameArr.length - 1];
        return adapterName;
    }

    public static void e(String TAG,String msg){
        Log.e(TAG,msg);
    }

    public static void i(String TAG,String msg){
        Log.i(TAG,msg);
    }

    /**
     * Debug messages are dropped unless isAppDebug is true; the other wrappers always log.
     */
    public static void d(String TAG,String msg){
        if(!MyGameDelegate.isAppDebug()){
            return;
        }
        Log.d(TAG,msg);
    }

    public static boolean isFristDay() {
        long fristTimeOpen = 0;
        Date date = new Date();
        long timeOpen = date.getTime();
        // The first-open time is kept as a millisecond string; 0 means not yet recorded, and the
        // current time is then saved.
        String strTimeOpen = Cocos2dxHelper.getStringForKey("frist_open_time", String.valueOf(fristTimeOpen));
        fristTimeOpen = Long.parseLong(strTimeOpen);
        if (fristTimeOpen == 0) {
            fristTimeOpen = timeOpen;
            Cocos2dxHelper.setStringForKey("frist_open_time", String.valueOf(fristTimeOpen));
        }

        // 24 * 60 * 60 * 1000L = 86,400,000 ms. The trailing L makes the arithmetic long.
        return (timeOpen - fristTimeOpen) < 24 * 60 * 60 * 1000L;
    }

	public static boolean isFristDay1010(){
		int fristTimeOpen = 0;
		Date date = new Date();
		// Same idea in whole seconds kept as an int, compared against 86,400 seconds.
		int timeOpen = (int) (date.getTime() / 1000);
		fristTimeOpen = Cocos2dxHelper.getIntegerForKey("frist_open_time",0);
		if (fristTimeOpen == 0){
			fristTimeOpen = timeOpen;
			Cocos2dxHelper.setIntegerForKey("frist_open_time",fristTimeOpen);
		}
		return (timeOpen - fristTimeOpen) < 24*60*60;
	}

	/**
	 * Returns "1" for a player whose first open, stored in seconds under its own key, was at most
	 * 86,400 seconds ago (inclusive), otherwise "0". A stored value of 0 or less is replaced by
	 * the current time.
	 */
	public static String getUserTypeString() {
		long fristTimeOpen = Cocos2dxHelper.getIntegerForKey("key_first_open_time",0);
		long current = System.currentTimeMillis()/1000;
		if(fristTimeOpen  <= 0){
			fristTimeOpen = current;
			Cocos2dxHelper.setIntegerForKey("key_first_open_time",(int)fristTimeOpen);
		}
		MyUtils.e("QQQ","firstOpenTime:" + fristTimeOpen);
		if(current - fristTimeOpen <= 24*60*60){
			return "1";
		}
		return "0";
	}

    /**
     * Returns the first-install time in epoch milliseconds, or 0 if the package lookup fails.
     */
    public static long getAppFirstInstallTime(Context context) {
        long time = 0L;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            Log.d("getAppFirstInstallTime", "[API 9+:" + info.firstInstallTime + "] ");
            time = info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return time;
    }

    public static String getDeviceBrand(){
        return Build.BRAND.toLowerCase();
    }

    public static String getDeviceManufacturer(){
        return Build.MANUFACTURER.toLowerCase();
    }

	/**
	 * 获得7天活跃用户
	 *
	 * @param context
	 * @return
	 */
	public static boolean contain7Days(Context context) {
		// Today's year, month and day are compared with the install date plus 0 to 6 days. An app
		// installed on the 30th of a 31-day month therefore matches through the 5th of the next
		// month. Calendar.add rolls months and years correctly.
		Calendar curCal = Calendar.getInstance();
		int curYear = curCal.get(Calendar.YEAR);
		int curMonth = curCal.get(Calendar.MONTH) + 1;// 0~11
		int curDay = curCal.get(Calendar.DATE);

		long installTime = MyUtils.getAppFirstInstallTime(context);
		for (int i = 0; i < 7; i++) {
			Calendar tempCal = Calendar.getInstance();
			// An install time of 0 gives dates near the epoch, so the method then returns false.
			tempCal.setTimeInMillis(installTime);
			tempCal.add(Calendar.DATE, i);

			int tempYear = tempCal.get(Calendar.YEAR);
            int tempMonth = tempCal.get(Calendar.MONTH) + 1;// 0~11
            int tempDay = tempCal.get(Calendar.DATE);
			if (tempYear == curYear && tempMonth == curMonth && tempDay == curDay) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares Build.DEVICE with each listed name, ignoring case; any exception leaves the result
	 * false.
	 */
	public static boolean isExcludeDevice() {
		boolean result = false;
		try {
			String deviceModel = Build.DEVICE;
			List<String> list = new ArrayList<>();
			list.add("HWDRA-MG");
			for(String x: list) {
				if (deviceModel.equalsIgnoreCase(x)) {
					result = true;
					break;
				}
			}

		} catch (Exception e) {
			result = false;
		}
		return result;
	}

}
