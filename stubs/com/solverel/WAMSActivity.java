package com.solverel;

import android.app.Activity;

import com.solverel.interfaces.WAMSNativeListener;
import com.solverel.manager.ProviderManager;

/** Stand-in for the WAMS ad SDK's activity: an Activity that declares the SDK's callbacks, each empty here. */
public class WAMSActivity extends Activity implements WAMSNativeListener {
	public void onAppStartReady(boolean isReady) {}

	public void onAppStartLoaded(int resultCode, ProviderManager provider) {}

	public void onAppStartAllFailed() {}

	public void onWAMSBannerReady(String actionID) {}

	public void onInterstitialClose(String actionID) {}

	public void onInterstitialShow(String actionID) {}

	public void onWAMSReady(boolean ready) {}

	@Override
	public void onWAMSNativeReady(String actionID) {}
}
