/*
 * Callback queued by GoogleServiceDelegate and run after sign-in completes.
 */
package org.cocos2dx.cpp.service;

interface ConnectCompleteListener {
	public void onConnectComplete();
}
