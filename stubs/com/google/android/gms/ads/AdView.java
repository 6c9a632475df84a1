/*
 * Stand-in for the ad service's banner view, which is not rebuilt here: a plain empty View with
 * the members UserManualWa calls. It loads nothing and makes no network call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * Does nothing, whereas the real view requests an ad over the network.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
