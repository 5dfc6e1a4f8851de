/*
 * Measures how long an ad view stays on screen and reports clicks. Each draw calls
 * checkVisibility. If the window is visible and attached and the view is larger than the minimum
 * size, it opens a span when none is open, moves the span's end to now, reports the span as an
 * impression and posts message 0 to its VisibilityHandler 100 ms later. Failing the check,
 * becoming non-visible or being detached ends the span: recordVisibilityEnd runs if a span was
 * open, the start resets to 0 and pending messages are removed. setAdEventExecutor must be called
 * before the view draws or is clicked.
 */
package ads.render.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import ads.event.AdEventExecutor;

public abstract class AdImpressionView extends FrameLayout implements View.OnClickListener {
    public AdEventExecutor eventExecutor;
    /**
     * Wall-clock start of the open visible span; 0 means no span is open.
     */
    public long lastImpressionStartTimestamp;
    /**
     * Last time the view passed the visibility check; it becomes the span's end.
     */
    public long lastImpressionTimestamp;

    /**
     * Width and height, in pixels, must be strictly greater than these to count; at 0, any
     * non-empty view counts.
     */
    public int minVisibleWidth;
    public int minVisibleHeight;

    public VisibilityHandler handler = new VisibilityHandler(this);

    public AdImpressionView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        // A FrameLayout skips onDraw by default; clearing the flag makes every draw run
        // checkVisibility.
        setWillNotDraw(false);
    }


    private void onNoLongerVisible() {
        // Only an open span is ended.
        if (eventExecutor != null && lastImpressionStartTimestamp != 0) {
            eventExecutor.recordVisibilityEnd(lastImpressionStartTimestamp, lastImpressionTimestamp);
        }

        // Resetting the start to 0 lets the next passing check open a new span, and removing
        // message 0 drops the pending delayed message.
        this.lastImpressionStartTimestamp = 0;
        handler.removeMessages(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas != null) {
            checkVisibility();
            super.onDraw(canvas);
        }
    }


    public void checkVisibility() {
        if (getWindowVisibility() == View.VISIBLE
                && getWindowAttachCount() > 0
                && getWidth() > minVisibleWidth
                && getHeight() > minVisibleHeight) {
            // For example, a first visible check at 1000 ms opens the span at 1000; a check at
            // 1100 reports (1000, 1100) and keeps that start until the span ends.
            if (lastImpressionStartTimestamp == 0) {
                lastImpressionStartTimestamp = System.currentTimeMillis();
            }
            lastImpressionTimestamp = System.currentTimeMillis();
            // Each check passes the whole span so far, not only the time since the last check.
            eventExecutor.recordImpression(lastImpressionStartTimestamp, lastImpressionTimestamp);
            // Re-check visibility shortly while the view stays visible
            handler.sendEmptyMessageDelayed(0, 100);
        } else {
            onNoLongerVisible();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // GONE and INVISIBLE end the span at once instead of waiting for the next draw check.
        if (visibility != View.VISIBLE) {
            onNoLongerVisible();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view gets no more draws, so its span is closed here.
        onNoLongerVisible();
    }

    @Override
    public void onClick(View v) {
        eventExecutor.trackClick();
    }

    public void setMinVisibleWidth(int minVisibleWidth) {
        this.minVisibleWidth = minVisibleWidth;
    }

    public void setMinVisibleHeight(int minVisibleHeight) {
        this.minVisibleHeight = minVisibleHeight;
    }

    public void setAdEventExecutor(@NonNull AdEventExecutor eventExecutor) {
        this.eventExecutor = eventExecutor;
        // Each call replaces the click listener, and the listener reads the field at click time.
        setOnClickListener((view) -> {
            this.eventExecutor.trackClick();
        });
    }
}
