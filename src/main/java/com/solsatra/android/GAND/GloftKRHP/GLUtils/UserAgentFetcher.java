/*
 * Creates a throwaway WebView to read the platform's default user-agent string into
 * Device.userAgent, and stores a fixed fallback string if that fails.
 */
package com.solsatra.android.GAND.GloftKRHP.GLUtils;

import android.webkit.WebView;

final class UserAgentFetcher implements Runnable {
    @Override
    public final void run() {
        try {
            Device.webView = new WebView(SUtils.getContext());
            Device.userAgent = Device.webView.getSettings().getUserAgentString();
            Device.webView = null;
        }
        catch (Exception e) {
            Device.userAgent = "GL_EMU_001";
        } // catch
    } // run
}// UserAgentFetcher
