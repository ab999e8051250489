package com.facebook.ads;

import android.view.View;

import java.util.List;

/** Stand-in for Facebook Audience Network's native ad: it holds the texts and icon link it was made with. */
public class NativeAd {
	private final String id;
	private final String title;
	private final String callToAction;
	private final Image icon;

	public NativeAd(String id, String title, String callToAction, String iconUrl) {
		this.id = id;
		this.title = title;
		this.callToAction = callToAction;
		this.icon = new Image(iconUrl);
	}

	public String getId() {
		return id;
	}

	public String getAdTitle() {
		return title;
	}

	public String getAdCallToAction() {
		return callToAction;
	}

	public Image getAdIcon() {
		return icon;
	}

	/** No ad network to report clicks to. */
	public void registerViewForInteraction(View view, List<View> clickableViews) {}

	public static class Image {
		private final String url;

		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}
