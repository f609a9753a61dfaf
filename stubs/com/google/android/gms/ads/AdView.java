// Stand-in for the ad service's banner: an empty View that loads nothing and makes no network call.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	// Takes a phone banner's room, the width of the screen and 50 dp high, as the ad service's does.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Does nothing; the library's loadAd fetches a banner and shows it in this view.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
