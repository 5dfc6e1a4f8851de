package com.solrefen.android.adsdk.ads.providers.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.UUID;

/**
 * Model object for ad request
 */
public class AdRequest {

	@NonNull
	public final String placementId;
	@Nullable
	public BannerSize bannerSize;
	@Nullable

	public InterstitialSize interstitialSize;
	@Nullable

	public VideoSize videoSize;

	@NonNull
	public final String id;


	public AdRequest(@NonNull final String placementId) {
		this.placementId = placementId;
		// The random suffix keeps ids distinct for the same placement, e.g. "p1@" followed by a
		// fresh UUID per request.
		this.id = placementId + "@" + UUID.randomUUID().toString();
	}

	@NonNull
	public String getPlacementId() {
		return placementId;
	}

	@Nullable
	public BannerSize getBannerSize() {
		return bannerSize;
	}

	@Nullable
	public InterstitialSize getInterstitialSize() {
		return interstitialSize;
	}

	@Nullable
	public VideoSize getVideoSize() {
		return videoSize;
	}

	@NonNull
	public String getId() {
		return id;
	}

	/**
	 * Each adSize overload sets only its own field, so one builder can carry banner, interstitial
	 * and video sizes together; a repeat call replaces the earlier value.
	 */
	public static class Builder {

		@NonNull
		public final String placementId;
		public BannerSize bannerSize;
		public InterstitialSize interstitialSize;
		public VideoSize videoSize;

		/**
		 * Main Constructor
		 *
		 * @param placementId ad unit id to be shown
		 */
		public Builder(@NonNull final String placementId) {
			this.placementId = placementId;
		}

		/**
		 * Set banner ad size
		 *
		 * @param adSize Allowed banner ad size
		 * @return this builder
		 */
		public Builder adSize(@NonNull final BannerSize adSize) {
			this.bannerSize = adSize;
			return this;
		}

		/**
		 * Set interstitial ad size
		 *
		 * @param adSize Allowed interstitial ad size
		 * @return this builder
		 */
		public Builder adSize(@NonNull final InterstitialSize adSize) {
			this.interstitialSize = adSize;
			return this;
		}

		/**
		 * Set video ad size
		 *
		 * @param adSize Allowed video ad size
		 * @return this builder
		 */
		public Builder adSize(@NonNull final VideoSize adSize) {
			this.videoSize = adSize;
			return this;
		}

		/**
		 * @return AdRequest object with given properties
		 */
		public AdRequest build() {
			// Every build call yields a new id, even from the same builder.
			final AdRequest request = new AdRequest(placementId);
			request.bannerSize = bannerSize;
			request.interstitialSize = interstitialSize;
			request.videoSize = videoSize;
			return request;
		}
	}
}
