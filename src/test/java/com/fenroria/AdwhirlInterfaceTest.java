package com.fenroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adwhirl.AdWhirlLayout;
import com.inneractive.api.ads.InneractiveAdView;
import com.mobfox.sdk.MobFoxView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J12: each custom banner lands in the ad layout, and a banner without an ad rolls over. */
@RunWith(RobolectricTestRunner.class)
public class AdwhirlInterfaceTest {

    @Test
    public void eachBannerLandsInTheLayoutAndRollsOverWithoutAnAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdWhirlLayout layout = new AdWhirlLayout(activity, null);
        AdwhirlInterface ads = new AdwhirlInterface(layout, activity, activity);

        ads.mobfoxBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof MobFoxView);
        assertEquals(1, layout.adWhirlManager.rollovers);

        ads.inneractiveBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof InneractiveAdView);
        assertEquals(2, layout.adWhirlManager.rollovers);
    }
}
