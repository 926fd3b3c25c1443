/*
 * Stand-in for the operator's WLAN authentication service (a separate component that can't be had
 * here): a bound service whose Binder implements IWlanService and only keeps an on/off state.
 * doLogin turns it on, doLogOff off; no hotspot is reached.
 */
package com.brinetor.mobilewlan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WlanService extends Service {

	private volatile boolean mOnline;

	private final IWlanService.Stub mBinder = new IWlanService.Stub() {
		@Override
		public boolean doLogin() {
			mOnline = true;
			return mOnline;
		}

		@Override
		public void doLogOff() {
			mOnline = false;
		}

		@Override
		public boolean isOnline() {
			return mOnline;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
