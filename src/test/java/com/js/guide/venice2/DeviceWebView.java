package com.js.guide.venice2;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** WebView as a device has it: loadUrl(null) loads nothing and keeps the page shown. */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url != null) {
            super.loadUrl(url);
        }
    }
}
