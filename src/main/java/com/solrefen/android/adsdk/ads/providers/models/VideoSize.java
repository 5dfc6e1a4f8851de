/*
 * Holds a video's requested width and height; both are fixed once built, and nothing checks their
 * range.
 */
package com.solrefen.android.adsdk.ads.providers.models;

/**
 * Width and height requested for a video ad.
 */
public class VideoSize {

	public static final VideoSize DEFAULT_VIDEO_SIZE = new VideoSize(640, 480);

	public final int width;
	public final int height;

	public VideoSize(final int width, final int height) {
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
