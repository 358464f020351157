/*
 * A WebView whose two loadUrl overloads load a page only when the URL equals, ignoring case, an
 * entry of the array given to setRestrictedUrls. Any other URL is logged as a warning and not
 * loaded. Matching is on the whole string, so a differing query or trailing slash blocks the load.
 */
package com.dalvitra.hht.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dalvitra.hht.utils.LogMe;

import java.util.Map;

public class RestrictedLinkWebView extends WebView {
    public RestrictedLinkWebView(Context context) {
        super(context);
    }

    public RestrictedLinkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RestrictedLinkWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Exact URLs allowed to load; this must be set before any loadUrl call, since findUrl iterates
     * it directly.
     */
    String[] restrictedUrls;

    public String[] getRestrictedUrls() {
        return restrictedUrls;
    }

    public void setRestrictedUrls(String... restrictedUrls) {
        this.restrictedUrls = restrictedUrls;
    }

    /**
     * A linear scan that stops at the first match; a null url never matches.
     */
    private boolean findUrl(String url) {
        boolean result = false;
        for(String restrictedUrl : restrictedUrls) {
            if(restrictedUrl.equalsIgnoreCase(url)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void loadUrl(String url) {
        LogMe.d("RestrictedLinkWebView", "url: " + url);
        if(findUrl(url)) {
            LogMe.d("RestrictedLinkWebView", "url matched");
            super.loadUrl(url);
        } else {
            LogMe.w("RestrictedLinkWebView", "restricted url not match");
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        LogMe.d("RestrictedLinkWebView", "url: " + url);
        if(findUrl(url)) {
            LogMe.d("RestrictedLinkWebView", "url matched");
            super.loadUrl(url, additionalHttpHeaders);
        } else {
            LogMe.w("RestrictedLinkWebView", "restricted url not match");
        }
    }
}
