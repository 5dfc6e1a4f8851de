/*
 * Periodically turns the player's position into a percentage of the given duration and fires the
 * quartile events in order: START at 0%, FIRST_QUARTILE at 25%, MID_POINT at 50% and
 * THIRD_QUARTILE at 75%. The player's progressStage records which stage is next and advances by at
 * most one per tick. If a tick passes several thresholds, the remaining stages fire on later
 * ticks. After the third quartile the task asks the player to stop the quartile timer.
 */
package ads.render.view;

import ads.event.type.EventType;

import android.util.Log;

import app.ads.log.Logger;

import com.solrefen.android.adsdk.ads.rendering.view.VideoActivityMediaPlayer;

import java.util.TimerTask;

public class VideoProgressTask extends TimerTask
{
    public final VideoActivityMediaPlayer player;
    public final int duration;

    public VideoProgressTask(VideoActivityMediaPlayer player, int duration)
    {
        this.player = player;
        this.duration = duration;
    }

    @Override
    public void run()
    {
        int percentage;
        try
        {
            int position = player.mediaPlayer.getCurrentPosition();
            // A position of zero returns early, so START waits until the position has moved past
            // zero.
            if (position == 0)
            {
                return;
            }

            // Integer division truncates: 7499 ms of a 30000 ms video gives 24, so the first
            // quartile waits until 7500 ms. A duration of zero throws here and is caught below.
            percentage = 100 * position / duration;
        } catch (Exception mediaPlayerMightHaveBeenDestroyedException)
        {
            Logger.log(Log.WARN, "mediaPlayer.getCurrentPosition exception: "
                            + mediaPlayerMightHaveBeenDestroyedException.getMessage());
            // When the position can't be read or the percentage can't be computed, the task
            // cancels itself and stops polling.
            cancel();
            return;
        }

        // Stage n fires once the percentage reaches n*25. From stage 4 on, no branch matches, so
        // reaching the threshold only advances the counter.
        if (percentage >= player.progressStage * 25)
        {
            if (player.progressStage == 0)
            {
                Logger.log(Log.INFO, "Video at start: (" + percentage + "%)");
                player.processEvent(EventType.START);
            } else if (player.progressStage == 1)
            {
                Logger.log(Log.INFO, "Video at first quartile: (" + percentage + "%)");
                player.processEvent(EventType.FIRST_QUARTILE);
            } else if (player.progressStage == 2)
            {
                Logger.log(Log.INFO, "Video at midpoint: (" + percentage + "%)");
                player.processEvent(EventType.MID_POINT);
            } else if (player.progressStage == 3)
            {
                Logger.log(Log.INFO, "Video at third quartile: (" + percentage + "%)");
                player.processEvent(EventType.THIRD_QUARTILE);
                player.stopQuartileTimer();
            }

            player.progressStage++;
        }
    }
}
