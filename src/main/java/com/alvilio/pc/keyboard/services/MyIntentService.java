package com.alvilio.pc.keyboard.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.alvilio.pc.keyboard.activities.Main;

/**
 * Started by Main right before it opens the system's keyboard settings: checks at short intervals,
 * for a bounded time, whether this app's keyboard has been enabled, and as soon as it is brings Main back.
 */
public class MyIntentService extends IntentService {
	private static final long CHECK_INTERVAL = 500;
	/**
	 * 240 checks at 500 ms each is about two minutes; after that the service stops without
	 * bringing Main back.
	 */
	private static final int MAX_CHECKS = 240;

	public MyIntentService() {
		super("MyIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		for (int i = 0; i < MAX_CHECKS; i++) {
			if (isEnabledKB()) {
				Intent main = new Intent(this, Main.class);
				// NEW_TASK is required to start an activity from a service. REORDER_TO_FRONT
				// brings an existing Main forward instead of stacking a new one.
				main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(main);
				return;
			}
			// The sleep runs on the IntentService's worker thread, not the main thread.
			SystemClock.sleep(CHECK_INTERVAL);
		}
	}

	private boolean isEnabledKB() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
			if (imi.getPackageName().equals(getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
