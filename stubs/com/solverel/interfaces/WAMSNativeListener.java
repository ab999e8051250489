package com.solverel.interfaces;

/** Stand-in for the WAMS ad SDK's listener of native ads. */
public interface WAMSNativeListener {
	void onWAMSNativeReady(String actionID);
}
