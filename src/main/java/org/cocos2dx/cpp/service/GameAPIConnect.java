/*
 * Wraps a client built once in the constructor, wiring in one connection callback object and one
 * failure listener. onStart connects, onStop disconnects, and the registered
 * OnGameAPIConnectedListener hears true from the connection callback or false from a failure or a
 * cancelled sign-in. connectForcely sets a flag that lets the failure listener call s2 with
 * RC_GameSign instead of reporting false at once. The outcome of that request comes back through
 * onActivityResult, which the hosting activity must forward.
 */
package org.cocos2dx.cpp.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.d_2;

import org.cocos2dx.cpp.sdk.MyUtils;

import v4.f_2;

public class GameAPIConnect {

	private static final String TAG = "GameService-APIConnect";

	private Activity mActivity;
	private f_2 mGoogleApiClient;

	/**
	 * Set only by connectForcely; cleared on a cancelled RC_GameSign result or any other request
	 * code. While it is false, every connection failure is reported as false.
	 */
	private boolean mIsGameResolutionApplyed = false;

	private OnGameAPIConnectedListener mGameAPIConnectListener = null;

	public static interface OnGameAPIConnectedListener {

		public abstract void onConnected(boolean result);
	}

	public GameAPIConnect(Activity activity) {

		this.mActivity = activity;

		this.mGoogleApiClient = new f_2.a_2(mActivity)
				.b(mCallbacks)
				.c(mFailListener)
				.a((v4.a_2) i5.f_2.g)
				.d(i5.f_2.d)
				.e();
	}

	/**
	 * The flag is set before onStart so that, if this attempt fails, the failure listener takes
	 * the s2 path. Nothing happens when o() returns true.
	 */
	public void connectForcely() {
		if (mGoogleApiClient != null) {
			if (!mGoogleApiClient.o()) {
				this.mIsGameResolutionApplyed = true;
				onStart();
			}
		}
	}

	public f_2 getGoogleApiClient() {
		return this.mGoogleApiClient;
	}

	public boolean getIsConnectForcely() {
		return this.mIsGameResolutionApplyed;
	}

	public boolean isConnected() {
		if (mGoogleApiClient != null) {
			return mGoogleApiClient.n();
		}
		return false;
	}

	public boolean isGooglePlayServicesAvailable() {
		if (this.mActivity == null)
			return false;

		int status = d_2.q().i(mActivity);
		// 0 means the services are available
		return (status == 0);
	}

	/**
	 * Returns false when there is no activity or no active network, or when any exception is
	 * thrown; the exception is only printed.
	 */
	public boolean isNetworkConnected() {
		if (this.mActivity != null) {
			try {
				ConnectivityManager cm = (ConnectivityManager) this.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				if (activeNetwork != null) {
					return activeNetwork.isAvailable();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Only RC_GameSign is acted on: RESULT_OK reconnects unless o() is true, and RESULT_CANCELED
	 * clears the flag and reports false. Any other result code for RC_GameSign leaves the flag as
	 * it is.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		try {
			if (requestCode == GoogleServiceIDs.RC_GameSign) {
				if (resultCode == Activity.RESULT_OK) {
					if (!mGoogleApiClient.o()) {
						mGoogleApiClient.d();
					}
				} else if (resultCode == Activity.RESULT_CANCELED) {
					mIsGameResolutionApplyed = false;
					if (mGameAPIConnectListener != null) {
						mGameAPIConnectListener.onConnected(false);
					}
				}
			} else {
				mIsGameResolutionApplyed = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onStart() {
		if (mGoogleApiClient != null) {
			// Connect to the Game API
			this.mGoogleApiClient.d();
		}
	}

	public void onStop() {
		// Disconnect from the Game API
		if (mGoogleApiClient != null && mGoogleApiClient.n()) {
			this.mGoogleApiClient.e();
		}
	}

	public void setOnGameServiceConnectedListener(OnGameAPIConnectedListener listener) {
		this.mGameAPIConnectListener = listener;
	}


	/**
	 * r0 reports success to the listener; v0 calls d() again at once, so a suspension triggers an
	 * immediate reconnect.
	 */
	private f_2.b_2 mCallbacks = new f_2.b_2() {
		@Override
		public void r0(Bundle connectionHint) {
			MyUtils.d(TAG, "GameAPIConnect.onConnected");
			if (mGameAPIConnectListener != null)
				mGameAPIConnectListener.onConnected(true);
		}

		@Override
		public void v0(int cause) {
			MyUtils.d(TAG, "GameAPIConnect.onConnectionSuspended");
			mGoogleApiClient.d();
		}
	};

	private f_2.c_2 mFailListener = new f_2.c_2() {
		@Override
		public void a1(ConnectionResult result) {
			MyUtils.d(TAG, "GameAPIConnect.onConnectionFailed");

			// s2 is called only when connectForcely set the flag and q2() is true. Its request
			// code is RC_GameSign, which onActivityResult matches.
			if (mIsGameResolutionApplyed && result.q2()) {
				try {
					result.s2(mActivity, GoogleServiceIDs.RC_GameSign);
				} catch (IntentSender.SendIntentException e) {
					if (mGameAPIConnectListener != null)
						mGameAPIConnectListener.onConnected(false);
				}
			} else {
				if (mGameAPIConnectListener != null)
					mGameAPIConnectListener.onConnected(false);
			}
		}
	};
}
