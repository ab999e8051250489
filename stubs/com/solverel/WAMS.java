package com.solverel;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.solverel.interfaces.WAMSNativeListener;
import com.solverel.manager.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WAMS ad mediation SDK. It reaches no ad network and has no ads of its own:
 * no interstitial is ever shown, the banner is a blank View, and the only native ad is one that
 * a caller hands in with setNativeAd.
 */
public class WAMS {
	private static final WAMS instance = new WAMS();
	private final List<WAMSNativeListener> nativeListeners = new ArrayList<WAMSNativeListener>();
	private NativeAd nativeAd;

	public static WAMS getInstance() {
		return instance;
	}

	public void init(Activity activity, WAMSActivity listener, WAMSNativeListener nativeListener) {
		nativeAd = null;
		nativeListeners.clear();
		nativeListeners.add(nativeListener);
	}

	public void setShowLog(boolean showLog) {}

	public void finish() {}

	/** Answers whether an interstitial was shown: never, here. */
	public boolean showInterstitial(Activity activity, String actionID, WAMSActivity listener) {
		return false;
	}

	public void loadInterstitialAtStart(Activity activity, WAMSActivity listener) {
		listener.onAppStartAllFailed();
	}

	public void showInterstitialAtStart(Activity activity, WAMSActivity listener, ProviderManager provider) {}

	public View addBanner(Activity activity, String actionID) {
		return new View(activity);
	}

	public void loadNative(WAMSNativeListener listener) {
		nativeListeners.add(listener);
	}

	public NativeAd getNativeAd(Context context, String actionID) {
		return nativeAd;
	}

	/** Hands in the native ad that getNativeAd returns from now on, and tells every native listener. */
	public void setNativeAd(NativeAd ad) {
		nativeAd = ad;
		for (WAMSNativeListener listener : new ArrayList<WAMSNativeListener>(nativeListeners)) {
			listener.onWAMSNativeReady("Native");
		}
	}
}
