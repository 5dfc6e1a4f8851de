/*
 * Turns a click on the video's skip control into a dismiss event on the ad's event executor. Only
 * the executor is kept; none of the player objects passed in are stored.
 */
package ads.render.view;

import ads.event.AdEventExecutor;

import android.view.View;

import com.solrefen.android.adsdk.ads.rendering.view.VideoActivityMediaPlayer;

public class VideoSkipClickListener implements View.OnClickListener
{
    public final AdEventExecutor eventExecutor;

    public VideoSkipClickListener(VideoActivityMediaPlayer.VideoContainerView playerHolder, VideoActivityMediaPlayer player,
                                   AdEventExecutor eventExecutor)
    {
        this.eventExecutor = eventExecutor;
    }

    @Override
    public void onClick(View v)
    {
        eventExecutor.onDismiss();
    }
}
