/*
 * Stand-in for the MobFox ad SDK (com.mobfox.sdk). The real view loads a banner from the MobFox
 * server; this one is a plain placeholder that asks no server and so tells its listener, on the
 * UI thread, that no ad was found.
 */
package com.mobfox.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MobFoxView extends View {

    private boolean internalBrowser;

    public MobFoxView(Activity activity, String publisherId, Mode mode, boolean test, boolean gps) {
        super(activity);
        setBackgroundColor(Color.DKGRAY);
        setMinimumHeight(50);
    }

    public void setInternalBrowser(boolean internalBrowser) {
        this.internalBrowser = internalBrowser;
    }

    public void setBannerListener(final BannerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.noAdFound();
            }
        });
    }
}
