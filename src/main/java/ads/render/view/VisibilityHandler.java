/*
 * Handles messages for an AdImpressionView through a weak reference, so a view that has been
 * garbage collected is skipped. Otherwise each message, whatever its content, triggers the view's
 * visibility check.
 */
package ads.render.view;

import android.os.Message;

import app.ads.bidding.WeakHandler;

public class VisibilityHandler extends WeakHandler<AdImpressionView>
{

    public VisibilityHandler(AdImpressionView outerClass)
    {
        super(outerClass);
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        AdImpressionView view = super.outerReference.get();
        if (view == null)
        {
            return;
        }
        view.checkVisibility();
    }
}
