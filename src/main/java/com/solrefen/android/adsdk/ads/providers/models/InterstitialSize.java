/*
 * Holds an interstitial's requested width and height; both are fixed once built, and nothing
 * checks their range.
 */
package com.solrefen.android.adsdk.ads.providers.models;

/**
 * Width and height requested for an interstitial ad.
 */
public class InterstitialSize {

	public static final InterstitialSize DEFAULT_INTERSTITIAL_SIZE = new InterstitialSize(320, 480);

	public final int width;
	public final int height;

	public InterstitialSize(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
