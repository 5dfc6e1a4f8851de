package com.solrefen.android.adsdk.ads.providers.models;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Model object for native ad request.
 */
public class NativeAdRequest extends AdRequest {

	@NonNull
	public final View adView;

	/**
	 * Views are looked up once here, so they must already be inside adView; later layout changes
	 * are not seen.
	 */
	public NativeAdRequest(@NonNull final View adView,
							@NonNull final String placementId,
							@IdRes final int titleTextViewResourceId,
							@IdRes final int descriptionsTextViewId,
							@IdRes final int callToActionTextViewId,
							@IdRes final int iconImageViewId,
							@IdRes final int bigImageImageViewId) {
		super(placementId);
		this.adView = adView;

		titleTextView = adView.findViewById(titleTextViewResourceId);
		descriptionsTextView = adView.findViewById(descriptionsTextViewId);
		callToActionTextView = adView.findViewById(callToActionTextViewId);
		iconImageView = adView.findViewById(iconImageViewId);
		bigImageImageView = adView.findViewById(bigImageImageViewId);

		// Title, description and call to action are required, so their getters never return null.
		if (titleTextView == null) {
			throw new IllegalStateException("Native ad must contain a TextView to render ad title");
		}
		if (descriptionsTextView == null) {
			throw new IllegalStateException("Native ad must contain a TextView to render ad description text");
		}
		if (callToActionTextView == null) {
			throw new IllegalStateException("Native ad must contain a TextView or Button to render ad call to action text");
		}
		// Only one of the two images is required, so either image getter may return null.
		if (iconImageView == null && bigImageImageView == null) {
			throw new IllegalStateException("Native ad must contain at least one ImageView to render ad icon and/or creative, you may provide one or both");
		}
	}

	@NonNull
	public View getAdView() {
		return adView;
	}

	public final TextView titleTextView;

	@NonNull
	public TextView geTitleTextView() {
		return titleTextView;
	}

	public final TextView descriptionsTextView;

	@NonNull
	public TextView getDescriptionsTextView() {
		return descriptionsTextView;
	}

    public final TextView callToActionTextView;

	@NonNull
	public TextView getCallToActionTextView() {
		return callToActionTextView;
	}


    public final ImageView iconImageView;

    /**
     * Ids left unset stay 0 and are passed to findViewById as they are; the required-view checks
     * run only in build.
     */
    public static class Builder {
		@NonNull
		public final View adView;

		@NonNull
		public final String placementId;

        @IdRes
		public int titleTextViewResourceId;

        @IdRes
		public int descriptionsTextViewId;

        @IdRes
		public int iconImageViewId;

        @IdRes
		public int bigImageImageViewId;

        @IdRes
		public int callToActionTextViewId;
		
        public Builder(@NonNull final View adView, @NonNull final String placementId) {
			this.adView = adView;
			this.placementId = placementId;
		}

        /**
         * Set resource Id of TextView containing title text
         *
         * @param titleTextViewResourceId resource Id
         * @return this builder
         */
        public Builder titleTextViewId(@IdRes final int titleTextViewResourceId) {
            this.titleTextViewResourceId = titleTextViewResourceId;
            return this;
        }

        /**
         * Set resource Id of TextView containing description text
         *
         * @param descriptionsTextViewId resource Id
         * @return this builder
         */
        public Builder descriptionsTextViewId(@IdRes final int descriptionsTextViewId) {
            this.descriptionsTextViewId = descriptionsTextViewId;
            return this;
        }

        /**
         * Set resource Id of ImageView containing ad icon image
         *
         * @param iconImageViewId resource Id
         * @return this builder
         */
        public Builder iconImageViewId(@IdRes final int iconImageViewId) {
			this.iconImageViewId = iconImageViewId;
			return this;
		}

        /**
         * Set resource Id of ImageView containing ad big image
         *
         * @param bigImageImageViewId resource Id
         * @return this builder
         */
        public Builder bigImageViewId(@IdRes final int bigImageImageViewId) {
			this.bigImageImageViewId = bigImageImageViewId;
			return this;
		}

        /**
         * Set resource Id of TextView or Button containing call to action text
         *
         * @param callToActionTextViewId resource Id
         * @return this builder
         */
        public Builder callToActionTextViewId(@IdRes final int callToActionTextViewId) {
            this.callToActionTextViewId = callToActionTextViewId;
            return this;
		}
		
        /**
         * @return NativeAdRequest object with given properties
         */
        public NativeAdRequest build() {
			// Throws IllegalStateException when a required view is missing from adView.
			return new NativeAdRequest(adView, placementId, titleTextViewResourceId,
					descriptionsTextViewId, callToActionTextViewId, iconImageViewId, bigImageImageViewId);
		}
	}

	 @Nullable
	 public ImageView getIconImageView() {
		return iconImageView;
	}

	public final ImageView bigImageImageView;

	@Nullable
	public ImageView getBigImageImageView() {
		return bigImageImageView;
	}

}
