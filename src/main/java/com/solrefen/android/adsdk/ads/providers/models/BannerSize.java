/*
 * Holds a banner's requested width and height; both are fixed once built, and nothing checks their
 * range.
 */
package com.solrefen.android.adsdk.ads.providers.models;

/**
 * Width and height requested for a banner ad.
 */
public class BannerSize {

	public static final BannerSize DEFAULT_BANNER_SIZE = new BannerSize(320, 50);

	public final int width;
	public final int height;

	public BannerSize(final int width, final int height) {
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
