package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the ad service's banner: no ad is fetched; loadAd serves a blank grey banner
 * once the view is in a window, as a real load ends later on the main thread.
 */
public class AdView extends View {
	private AdSize adSize;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	/**
	 * The id is dropped here, while the SDK keeps it to choose which ads to fetch.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public void loadAd(AdRequest request) {
		post(new Runnable() {
			public void run() {
				setBackgroundColor(Color.LTGRAY);
				adListener.onAdLoaded();
			}
		});
	}

	// The banner is as tall as its size, not as its parent.
	@Override protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(0, widthSpec), adSize.getHeightInPixels(getContext()));
	}
}
