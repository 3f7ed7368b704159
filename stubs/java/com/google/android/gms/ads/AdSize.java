package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's banner size, in dp.
 */
public class AdSize {
	// 320 x 50 dp; only the height is asked for.
	public static final AdSize BANNER = new AdSize(50);

	private final int height;

	/**
	 * The SDK's constructor is public and takes the width too.
	 */
	AdSize(int height) {
		this.height = height;
	}

	public int getHeightInPixels(Context context) {
		return Math.round(height * context.getResources().getDisplayMetrics().density);
	}
}
