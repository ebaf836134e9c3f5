/* Stand-in for the Inneractive ad SDK (com.inneractive.api.ads): hands out placeholder banners. */
package com.inneractive.api.ads;

import android.content.Context;

public class InneractiveAdComponent {
    public static InneractiveAdView getAdView(Context context, String appId, byte adType, int refreshInterval) {
        return new InneractiveAdView(context);
    }
}
