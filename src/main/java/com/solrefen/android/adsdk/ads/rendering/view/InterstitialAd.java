package com.solrefen.android.adsdk.ads.rendering.view;

import app.ads.model.AdFormat;
import ads.render.view.AdPresenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@SuppressWarnings("unused")
public class InterstitialAd extends AdPresenter<InterstitialActivity> {

    /**
     * @param activity the activity which this Ad will be shown on
     */
    public InterstitialAd(@NonNull final Activity activity) {
        // The presenter launches InterstitialActivity for the interstitial format.
        super(activity, InterstitialActivity.class, AdFormat.INTERSTITIAL);
    }

    /**
     * @param requestTag the tag for search matching content in ad server
     */
    @Override
    public void setRequestTag(@Nullable String requestTag) {
        // Sets the field inherited from AdPresenter; it must be set before loading to apply.
        this.requestTag = requestTag;
    }

}
