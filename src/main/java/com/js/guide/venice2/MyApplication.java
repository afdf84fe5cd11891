/*
 * Keeps the application context in a static field so code with no Context at hand, such as
 * MapActivityF, can fetch it through getAppContext. On devices below API 21 it also asks Google
 * Play services to update the security provider and builds a TLS 1.2 SSLContext.
 */
package com.js.guide.venice2;

import android.content.Context;

import com.google.android.gms.security.ProviderInstaller;

import javax.net.ssl.SSLContext;

import android.app.Application;

public class MyApplication extends Application {
    /**
     * Stays null until onCreate has run.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // Below API 21, a failure to update the provider or set up TLS is only printed, and
        // startup goes on.
        if (android.os.Build.VERSION.SDK_INT < 21) {   // Lollipop
            try {
                ProviderInstaller.installIfNeeded(getApplicationContext());
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, null, null);
                sslContext.createSSLEngine();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
}
