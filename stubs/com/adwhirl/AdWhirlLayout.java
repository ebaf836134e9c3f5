/*
 * Stand-in for the AdWhirl ad mediation library (com.adwhirl). The real layout fetches its
 * network configuration from the AdWhirl server and rotates banners from several ad networks;
 * this one asks no server and holds only what the game calls: the custom banners that
 * AdwhirlInterface builds are put into it through ViewAdRunnable.
 */
package com.adwhirl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout {

    public interface AdWhirlInterface {
        void adWhirlGeneric();
    }

    /** Runs the layout's banner work on the UI thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final AdWhirlManager adWhirlManager = new AdWhirlManager();

    private AdWhirlInterface adWhirlInterface;

    public AdWhirlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
        this.adWhirlInterface = adWhirlInterface;
    }

    /** The current network gave no ad: counts the rollover; there is no other network to ask. */
    public void rollover() {
        adWhirlManager.rollovers++;
    }

    /** With no server to ask for the next network, the current banner simply stays. */
    public void rotateThreadedDelayed() {
    }

    /** Puts a banner view into the layout in place of the one before. */
    public static class ViewAdRunnable implements Runnable {
        private final AdWhirlLayout layout;
        private final View view;

        public ViewAdRunnable(AdWhirlLayout layout, View view) {
            this.layout = layout;
            this.view = view;
        }

        @Override
        public void run() {
            layout.removeAllViews();
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_HORIZONTAL);
            layout.addView(view, params);
        }
    }
}
