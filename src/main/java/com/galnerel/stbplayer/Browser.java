/*
 * A WebView that shows the portal with JavaScript on and a transparent background, and loads an
 * error page when a load fails. It pushes player state and key events into the page by calling the
 * page's global JavaScript functions.
 */
package com.galnerel.stbplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Browser extends WebView {
    private String portalUrl;
    private String loadErrorUrl;

    public Browser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        // Any load error, for any URL, replaces the page with loadErrorUrl, so setLoadErrorUrl
        // must be called before the first load.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.loadUrl(loadErrorUrl);
            }
        });
    }

    public void setPortalUrl(String url) {
        portalUrl = url;
    }

    public void setLoadErrorUrl(String url) {
        loadErrorUrl = url;
    }

    public void addJsInterface(Object jsInterface) {
        // Page scripts reach the object under the name StbPlayer.
        addJavascriptInterface(jsInterface, "StbPlayer");
    }

    public void setUrl(String url) {
        loadUrl(url);
    }

    public void reloadPortal() {
        loadUrl(portalUrl);
    }

    public void sendPlayerState(String state) {
        // Builds, for example, onPlayerStateChange('playing'); the script's result is ignored.
        evaluateJavascript("onPlayerStateChange('" + state + "')", null);
    }

    public void sendKeyEvent(String action, int keyCode, String key) {
        // Builds, for example, onKeyEvent('KEY_DOWN',19,'KEYCODE_DPAD_UP').
        evaluateJavascript("onKeyEvent('" + action + "'," + keyCode + ",'" + key + "')", null);
    }
}
