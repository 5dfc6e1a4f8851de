/*
 * Builds the WebView that shows HTML ad creatives. It enables JavaScript, turns off scrollbars and
 * fading edges, lets AdWebViewClient handle navigation and sends touches through
 * TouchClickListener to the ad's event executor.
 */
package ads.render.view;

import ads.event.AdEventExecutor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AdWebView extends WebView
{
    public AdWebView(Context context, @NonNull AdEventExecutor eventExecutor)
    {
        super(context);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setWebViewClient(new AdWebViewClient());
        // The touch listener returns true, so touch events are consumed and the page itself does
        // not receive them.
        setOnTouchListener(new TouchClickListener(eventExecutor));
    }
}
