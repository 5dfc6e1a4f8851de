/*
 * Keeps the ad WebView from following navigation requests and tracks whether the current page has
 * finished loading.
 */
package ads.render.view;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdWebViewClient extends WebViewClient
{
    public boolean pageFinished;
    public boolean urlOverridden;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        // A navigation request that arrives before the page has finished marks the load as
        // overridden. The next onPageFinished then only clears that mark and leaves pageFinished
        // false.
        if (!pageFinished)
        {
            urlOverridden = true;
        }

        pageFinished = false;
        // Returning true stops the WebView from loading the requested URL.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        pageFinished = false;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        if (!urlOverridden)
        {
            pageFinished = true;
        } else
        {
            urlOverridden = false;
        }
    }
}
