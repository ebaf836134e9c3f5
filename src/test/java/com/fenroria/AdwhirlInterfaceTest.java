/*
 * Checks the ad banners a puzzle game brings up. The menu is created first so the game's image
 * files exist, then the game is created, and a hierarchy listener on the ad layout records each
 * view added to it. After the main looper is idled, it expects an Inneractive banner followed by a
 * MobFox banner. Only the MobFox banner should remain, and the ad manager should count two
 * rollovers.
 */
package com.fenroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlLayout;
import com.fenroria.activity.MainActivity;
import com.inneractive.api.ads.InneractiveAdView;
import com.mobfox.sdk.MobFoxView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starting a game runs each custom banner into the ad layout, rolling over without an ad. */
@RunWith(RobolectricTestRunner.class)
public class AdwhirlInterfaceTest {

    @Test
    public void startingAGameRunsEachBannerIntoTheLayoutAndRollsOverWithoutAnAd() {
        // The menu writes the image files, and without them the game relaunches the menu.
        Robolectric.buildActivity(MainActivity.class).create();
        FrozenBubble game = Robolectric.buildActivity(FrozenBubble.class).create().get();
        AdWhirlLayout layout = (AdWhirlLayout) game.findViewById(R.id.adwhirl_layout);
        final List<View> banners = new ArrayList<>();
        // Records every child added, including children later removed, so the number of additions
        // can differ from the final child count.
        layout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                banners.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Runs the work posted to the main looper, where the banners are requested and added.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, banners.size());
        assertTrue(banners.get(0) instanceof InneractiveAdView);
        assertTrue(banners.get(1) instanceof MobFoxView);
        // Two banners were added but one child remains, so the second banner took the first one's
        // place.
        assertEquals(1, layout.getChildCount());
        assertSame(banners.get(1), layout.getChildAt(0));
        assertEquals(2, layout.adWhirlManager.rollovers);
    }
}
