/*
 * Process-wide singleton that signs in to Google and runs achievement and event calls against
 * clients built from the signed-in account. initDelegate must run first, because it sets the
 * activity, the sign-in client and the deferred-call queue. Each public achievement or event
 * method runs directly when its client exists. Otherwise it queues a ConnectCompleteListener that
 * calls it again, then starts SignIn. A successful sign-in rebuilds the clients and drains the
 * queue onto the UI thread. A failed sign-in clears the clients and retries with exponential
 * backoff, while mWaitConnect keeps only one attempt in flight.
 */
package org.cocos2dx.cpp.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.a_2;
import com.google.android.gms.auth.api.signin.b_2;
import com.google.android.gms.tasks.Task;

import i5.d_2;
import i5.f_2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.GameServiceLibrary;
import org.cocos2dx.cpp.sdk.MyUtils;

@SuppressLint("StaticFieldLeak")
public class GoogleServiceDelegate {

	private static final String TAG = "GoogleService-Delegate";
	/**
	 * Created on the first getInstance call.
	 */
	private static GoogleServiceDelegate instance;

	private b_2 mGoogleSignInClient;
	private GoogleSignInAccount mGoogleSignInAccount;
	private i5.a_2 mAchievementsClient;
	private d_2 mEventsClient;
	/**
	 * FIFO of calls deferred until sign-in succeeds; it is created in initDelegate, which must run
	 * before anything is queued.
	 */
	LinkedList<ConnectCompleteListener> mConnectCompleteListenerQueue;
	private Activity mActivity;

	/**
	 * True while a sign-in attempt or a scheduled retry is pending. SignIn returns immediately
	 * while it is set, so repeated calls do not stack attempts.
	 */
	private Boolean mWaitConnect = false;
	/**
	 * Consecutive failed attempts; reset to 0 on success and used as the backoff exponent.
	 */
	private int retryAttempt = 0;

	/**
	 * Per-id count of events recorded but not yet submitted.
	 */
	private Map<String, Integer> mEventsMap = new HashMap<>();

	public static GoogleServiceDelegate getInstance() {
		if (instance == null) {
			instance = new GoogleServiceDelegate();
		}
		return instance;
	}

	/**
	 * If a_2.c already returns an account, both clients are created now. Otherwise they stay null,
	 * and the first operation queues itself and signs in.
	 */
	public void initDelegate(Activity activity) {
		mActivity = activity;
		GoogleSignInOptions signInOptions = new GoogleSignInOptions.a_2(GoogleSignInOptions.m).a();
		mGoogleSignInClient = a_2.a(mActivity, signInOptions);

		mGoogleSignInAccount = a_2.c(mActivity);
		if (mGoogleSignInAccount != null) {
			mAchievementsClient = f_2.a(mActivity, mGoogleSignInAccount);
			mEventsClient = f_2.b(mActivity, mGoogleSignInAccount);

		}
		mConnectCompleteListenerQueue = new LinkedList<ConnectCompleteListener>();
	}

	private boolean isSignedIn() {
		return a_2.c(mActivity) != null;
	}
	void SignIn() {
		MyUtils.i(TAG, "SignIn");
		if (mWaitConnect) return;
		 mWaitConnect = true;
		// The task may already be complete; in that case the result is handled synchronously and
		// the guard is released here.
		Task<GoogleSignInAccount> signInAccountTask = mGoogleSignInClient.z();
		if (signInAccountTask.isSuccessful()) {
			onConnected(signInAccountTask.getResult());
			retryAttempt = 0;
			mWaitConnect = false;
		} else {
			signInAccountTask.addOnCompleteListener(mActivity, (task) -> {
				try {
					if (task.isSuccessful()) {
						// getResult(v4.b_2.class) can throw v4.b_2, which is caught below. That
						// path ends at the flag reset with no retry scheduled.
						onConnected(task.getResult(v4.b_2.class));
						retryAttempt = 0;
					} else {
						onDisconnected();
						retryAttempt++;
						//Exponential Backoff
						long sleepTime = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
						// You can use a Handler to add the sleep time
						Handler handler = new Handler();
						// The flag stays true during the wait, blocking other SignIn calls. It is
						// cleared just before the retry so the guard lets that call through; the
						// return skips the reset below.
						handler.postDelayed(() -> { mWaitConnect = false; SignIn(); }, sleepTime);
						return;
					}
				} catch (v4.b_2 e) {
					// The ApiException status code indicates the detailed failure reason.
				}
				mWaitConnect = false;
			});
		}
	}

	void SignOut() {
	}

	/**
	 * Queued calls re-enter the public methods, which now find the clients non-null. The do-while
	 * polls at least once, and a null poll on an empty queue is skipped.
	 */
	private void onConnected(GoogleSignInAccount googleSignInAccount) {

		mGoogleSignInAccount = googleSignInAccount;
		mAchievementsClient = f_2.a(mActivity, mGoogleSignInAccount);
		mEventsClient = f_2.b(mActivity, mGoogleSignInAccount);

		do {
			ConnectCompleteListener  p = mConnectCompleteListenerQueue.poll();
			if (p != null) {
				mActivity.runOnUiThread(() -> {
					p.onConnectComplete();
				});

			}
		} while (mConnectCompleteListenerQueue.size()>0);
	}

	/**
	 * With the clients null, later operations queue themselves and call SignIn again.
	 */
	private void onDisconnected() {
		mGoogleSignInAccount = null;
		mAchievementsClient = null;
		mEventsClient = null;
	}

	public void showAchievement() {
		MyUtils.d(TAG, "showAchievement");
		if (mAchievementsClient != null) {
			// If the task is already successful, the intent is started without a request code.
			// Otherwise the success listener starts it on the UI thread with RC_ShowAchievement.
			Task<Intent> task = mAchievementsClient.c();
			if (task.isSuccessful()) {
				MyUtils.d(TAG, "showAchievement isSuccessful");
				mActivity.startActivity(task.getResult());
			} else {
				task.addOnCompleteListener(task1 -> {
					MyUtils.d(TAG, "showAchievement onComplete");
				});

				task.addOnSuccessListener(intent -> {
					MyUtils.d(TAG, Thread.currentThread().getName() + ":showAchievement addOnSuccessListener");
					mActivity.runOnUiThread(() -> {
						MyUtils.d(TAG, Thread.currentThread().getName() + ":showAchievement startActivityForResult");
						mActivity.startActivityForResult(intent, GoogleServiceIDs.RC_ShowAchievement);
					});
				});

				task.addOnFailureListener(e -> {
					MyUtils.d(TAG, "showAchievement onFailure:" + e);
				});
			}
		} else {
			mConnectCompleteListenerQueue.offer(() -> showAchievement());
			SignIn();
		}
	}

	public void getAchievementInfos() {
		MyUtils.d(TAG, "getAchievementInfos");
		if (mAchievementsClient != null) {
			mAchievementsClient.b(true)
					.addOnCompleteListener(task -> {
						try {
							// get the list of achievements
							i5.b_2 result = (i5.b_2) task.getResult(v4.b_2.class);
							j5.b_2 buffer = (j5.b_2) result.a();

							String infos = new String();
							Locale lc = Locale.getDefault();
							// The default locale is switched to English for the loop and restored
							// afterwards.
							Locale.setDefault(Locale.ENGLISH);

							for (int i = 0; i < buffer.getCount(); i++) {
								String id = buffer.get(i).u0();
								// getState() == 0 maps to "1" and any other state to "0". The
								// result is a string such as "a|1,b|0", with no comma after the
								// last entry.
								String state = (buffer.get(i).getState() == 0) ? "1" : "0";
								infos += id + "|" + state;
								if (i < buffer.getCount() - 1) {
									infos += ",";
								}
								if (state.equals("1")) {
									MyUtils.d(TAG, "AchievementInfos: " + id + "|" + state);
								}
							}
							Locale.setDefault(lc);
							buffer.release();
							MyUtils.d(TAG, "AchievementInfos-ALL: " + infos);

							// Sent to the native side only after the buffer has been released.
							GameServiceLibrary.gl_onAchievementInfosCallback(infos);
						} catch (v4.b_2 apiException) {
							// Reached when getResult throws v4.b_2; the callback is not invoked in
							// that case.
							Toast.makeText(mActivity, "get achievements error: " + "canceled by the user", Toast.LENGTH_LONG).show();
						}

					});
		} else {
			mConnectCompleteListenerQueue.offer(() -> getAchievementInfos());
			SignIn();

		}
	}

	public void unlockAchievement(String achievementId) {
		MyUtils.d(TAG, "unlockAchievement");
		if (mAchievementsClient != null) {
			MyUtils.d(TAG, "unlockAchievement goto");
			mAchievementsClient.d(achievementId).addOnCompleteListener(task -> {
				if (task.isSuccessful()) {
					MyUtils.d(TAG, "unlockAchievement success with achievementId:" + achievementId);
				}
			});
		} else {
			MyUtils.d(TAG, "unlockAchievement signin");
			mConnectCompleteListenerQueue.offer(() -> unlockAchievement(achievementId));
			SignIn();
		}
	}

	public void incrementAchievement(String achievementId, int step) {
		MyUtils.d(TAG, "同步成就进度:incrementAchievement");
		if (mAchievementsClient != null) {
			final Task<Boolean> task = mAchievementsClient.a(achievementId, step);
			task.addOnCompleteListener(task1 -> {
				if (task1.isSuccessful()) {
					boolean status = task1.getResult();
				}
			});
		} else {
			mConnectCompleteListenerQueue.offer(() -> incrementAchievement(achievementId, step));
			SignIn();
		}
	}

	/**
	 * Example: two calls for the same id while signed out leave a count of 2, which is later
	 * submitted once as f(id, 2).
	 */
	public void sendEvents(String achievementId, int step) {
		// Each call counts one occurrence of the event
		Integer oldStep = mEventsMap.get(achievementId);
		int newStep = 1;
		if (oldStep != null) {
			newStep += oldStep;
		}
		mEventsMap.put(achievementId, newStep);

		if (mEventsClient != null) {
			doSendEvents();
		} else {
			// Several calls while signed out queue several flushes. The first flush submits every
			// pending count, so later ones find the map empty.
			mConnectCompleteListenerQueue.offer(() -> doSendEvents());
			SignIn();
		}
	}

	private void doSendEvents() {
		if (mEventsClient == null) { return; }

		for (String achievementId : mEventsMap.keySet()) {
			Integer step = mEventsMap.get(achievementId);
			if (step == null) continue;
			mEventsClient.f(achievementId, step);
		}
		// Cleared after every entry has been submitted, so counts are not sent twice.
		mEventsMap.clear();
	}

	/**
	 * An empty id starts the intent from e(); any other id starts the one from b() with that id.
	 * Both use the passed client rather than the sign-in clients, and any exception is only
	 * printed.
	 */
	public void showLeaderboard(String leaderboardId, v4.f_2 googleApiClient) {
		try {
			if ("".equals(leaderboardId)) {
				mActivity.startActivityForResult(f_2.m.e(googleApiClient), GoogleServiceIDs.RC_ShowLeaderboard);
			} else {
				mActivity.startActivityForResult(f_2.m.b(googleApiClient, leaderboardId, 2, 0), GoogleServiceIDs.RC_ShowLeaderboard);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
