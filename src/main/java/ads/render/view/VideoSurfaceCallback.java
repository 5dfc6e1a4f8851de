/*
 * Ties video playback to the life of the player's drawing surface. When the surface is created,
 * playback of the cached video file starts. When the surface is destroyed, the media player is
 * cleaned up so it no longer renders to a surface that is gone.
 */
package ads.render.view;

import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;

import app.ads.log.Logger;

import com.solrefen.android.adsdk.ads.rendering.view.VideoActivityMediaPlayer;

import java.io.File;

public class VideoSurfaceCallback implements SurfaceHolder.Callback
{
    public final VideoActivityMediaPlayer.VideoContainerView playerHolder;
    public final File videoFile;

    public VideoSurfaceCallback(VideoActivityMediaPlayer.VideoContainerView playerHolder, VideoActivityMediaPlayer player,
                                File videoFile)
    {
        this.playerHolder = playerHolder;
        this.videoFile = videoFile;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Playback uses the holder of the player's own surfaceView, reached through the container,
        // not the holder passed to this callback.
        playerHolder.outerPlayer.startPlayback(playerHolder.outerPlayer.surfaceView.getHolder(),
                Uri.fromFile(videoFile));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        Logger.log(Log.DEBUG, "entered surfaceChanged -- (SurfaceHolder callback)");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Logger.log(Log.DEBUG, "entered surfaceDestroyed -- (SurfaceHolder callback)");
        playerHolder.outerPlayer.cleanUpMediaPlayer();
    }
}
