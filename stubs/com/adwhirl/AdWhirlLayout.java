/*
 * Stand-in for the AdWhirl ad mediation library (com.adwhirl). The real layout fetches its
 * network configuration from the AdWhirl server and runs the app's custom events by the names in
 * it; this one asks no server. Its custom events are the public no-argument methods that the
 * interface's class declares, other than adWhirlGeneric, in name order: it runs the first when
 * the interface is set and the next on each rollover, and after the last one nothing more. The
 * banners that they build are put into it through ViewAdRunnable.
 */
package com.adwhirl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdWhirlLayout extends RelativeLayout {

    public interface AdWhirlInterface {
        void adWhirlGeneric();
    }

    /** Runs the layout's banner work on the UI thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final AdWhirlManager adWhirlManager = new AdWhirlManager();

    private AdWhirlInterface adWhirlInterface;

    /** The custom events in the order they run, and the index of the next one. */
    private final List<Method> customEvents = new ArrayList<Method>();
    private int nextEvent;

    public AdWhirlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the interface's custom events and starts the first on the handler. */
    public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
        this.adWhirlInterface = adWhirlInterface;
        customEvents.clear();
        nextEvent = 0;
        for (Method method : adWhirlInterface.getClass().getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && method.getParameterTypes().length == 0
                    && !method.getName().equals("adWhirlGeneric")) {
                customEvents.add(method);
            }
        }
        Collections.sort(customEvents, new Comparator<Method>() {
            @Override
            public int compare(Method a, Method b) {
                return a.getName().compareTo(b.getName());
            }
        });
        runNextEvent();
    }

    /** The current network gave no ad: counts the rollover and runs the next custom event. */
    public void rollover() {
        adWhirlManager.rollovers++;
        runNextEvent();
    }

    private void runNextEvent() {
        if (nextEvent < customEvents.size()) {
            final Method event = customEvents.get(nextEvent++);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        event.invoke(adWhirlInterface);
                    } catch (Exception e) {
                        throw new IllegalStateException(event.getName() + " failed", e);
                    }
                }
            });
        }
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
