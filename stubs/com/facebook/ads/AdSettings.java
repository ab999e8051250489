package com.facebook.ads;

import java.util.Collection;

/** Stand-in for Facebook Audience Network's ad settings: there is no ad network to tell of test devices. */
public class AdSettings {
	public static void addTestDevices(Collection<String> deviceHashes) {}
}
