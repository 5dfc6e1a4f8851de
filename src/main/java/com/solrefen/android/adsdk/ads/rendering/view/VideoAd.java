/*
 * Presents video ads by handing the base presenter VideoActivityMediaPlayer and the VIDEO format.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import app.ads.model.AdFormat;
import ads.render.view.AdPresenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class VideoAd extends AdPresenter<VideoActivityMediaPlayer> {
    public VideoAd(@NonNull Activity activity) {
        super(activity, VideoActivityMediaPlayer.class, AdFormat.VIDEO);
    }

    /**
     * Stores the tag in the inherited requestTag field.
     */
    @Override
    public void setRequestTag(@Nullable String requestTag) {
        this.requestTag = requestTag;
    }
}
