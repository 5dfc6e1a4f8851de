/*
 * Treats a short tap on the ad WebView as a close request. It records the wall-clock time of each
 * touch down and, on touch up, calls onTouchClose when less than 300 ms have passed.
 */
package ads.render.view;

import ads.event.AdEventExecutor;

import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

public class TouchClickListener implements View.OnTouchListener
{
    @NonNull
    public final AdEventExecutor eventExecutor;
    public long lastDownTime;

    public TouchClickListener(@NonNull AdEventExecutor eventExecutor)
    {
        this.eventExecutor = eventExecutor;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                long actionTime = Calendar.getInstance().getTimeInMillis();
                // For example, a down at 1000 ms and an up at 1250 ms gives 250 < 300 and fires,
                // while an up at 1300 ms does not.
                if (actionTime - lastDownTime < 300)
                {
                    eventExecutor.onTouchClose();
                }
                break;
        }

        // Returns true for every action, including moves and cancels.
        return true;
    }
}
