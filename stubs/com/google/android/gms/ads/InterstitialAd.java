// Stand-in for the ad service's interstitial: no network and nothing drawn; it only keeps whether
// an ad is loaded, so that a shown ad must be loaded again before it can show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private boolean carregado;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		// Marks the ad loaded at once; the library loads asynchronously, so isLoaded stays false
		// for a while.
		carregado = true;
	}

	public boolean isLoaded() {
		return carregado;
	}

	public void show() {
		carregado = false;
	}
}
