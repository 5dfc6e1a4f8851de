/*
 * Runs as a periodic timer task that keeps a sliding window of the player's playback positions and
 * ends playback when the window shows no progress. Once the window holds historySize entries, the
 * oldest and newest entries are compared. A rise drops the oldest entry; otherwise the player is
 * cleaned up, an error event is processed and the activity finishes.
 */
package ads.render.view;

import android.util.Log;

import app.ads.log.Logger;

import com.solrefen.android.adsdk.ads.rendering.view.VideoActivityMediaPlayer;

import java.util.TimerTask;

/**
 * periodically check for video hang (no progress in history interval)
 */
public class VideoHangDetector extends TimerTask
{
    public final VideoActivityMediaPlayer player;
    /**
     * A full window of 19 entries spans 18 timer periods between its first and last sample.
     */
    public int historySize = 19;

    public VideoHangDetector(VideoActivityMediaPlayer player)
    {
        this.player = player;
    }

    @Override
    public void run()
    {
        if (player.mediaPlayer == null)
        {
            return;
        }

        if (player.trackedPositions.size() == historySize)
        {
            int start = player.trackedPositions.getFirst();
            int finish = player.trackedPositions.getLast();
            // Equal positions count as a hang, for example 5000 at both ends of the window.
            if (finish > start)
            {
                Logger.log(Log.VERBOSE, "video progressing (position:" + finish + ")");
                player.trackedPositions.removeFirst();
            } else
            {
                Logger.log(Log.ERROR, "detected video hang");
                player.cleanUpMediaPlayer();
                player.processErrorEvent();
                player.finish();
            }
        }

        // Any exception while reading the position skips this sample, so the window does not grow
        // on that tick.
        try
        {
            int currentPosition = player.mediaPlayer.getCurrentPosition();
            player.trackedPositions.addLast(currentPosition);
        } catch (Exception ignored)
        {

        }
    }
}
