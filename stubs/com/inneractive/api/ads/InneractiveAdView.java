/*
 * Stand-in for the Inneractive ad SDK (com.inneractive.api.ads). The real view loads a banner
 * from the Inneractive server; this one is a plain placeholder that asks no server and so tells
 * its listener, on the UI thread, that it failed to receive an ad.
 */
package com.inneractive.api.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class InneractiveAdView extends View {

    public InneractiveAdView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setMinimumHeight(50);
    }

    public void setListener(final InneractiveAdEventsListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.inneractiveOnFailedToReceiveAd(InneractiveAdView.this);
            }
        });
    }
}
