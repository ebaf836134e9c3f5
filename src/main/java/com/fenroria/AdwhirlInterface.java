/*
 * Supplies two custom banner sources for an AdWhirl layout. Each method builds a MobFox or
 * Inneractive banner view, attaches a listener and posts the view to the layout's handler for
 * display. The listeners steer rotation: an empty or failed request calls rollover, while a
 * received ad or a click resets rollover and schedules the next delayed rotation.
 */
package com.fenroria;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adwhirl.AdWhirlLayout;
import com.inneractive.api.ads.InneractiveAdComponent;
import com.inneractive.api.ads.InneractiveAdEventsListener;
import com.inneractive.api.ads.InneractiveAdView;
import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.Mode;
import com.mobfox.sdk.RequestException;

public class AdwhirlInterface implements AdWhirlLayout.AdWhirlInterface {

	Context mContext;

	private AdWhirlLayout mAdWhirlLayout;
	/**
	 * Activity that the MobFox view is created in.
	 */
	private Activity mActivity;

	public AdwhirlInterface(AdWhirlLayout adWhirlLayout, Activity activity, Context context) {
		this.mAdWhirlLayout = adWhirlLayout;
		this.mActivity = activity;
		this.mContext = context;
	}

	@Override
	public void adWhirlGeneric() {
	}

	public void mobfoxBanner() {
		String MOBFOX_PUB_ID =  "YOUR_MOBFOX_PUBLISHER_ID";
		boolean test_enabled = false;
		Mode appmode = Mode.LIVE;
		boolean gps = false;

		final MobFoxView mBanner = new MobFoxView(mActivity, MOBFOX_PUB_ID,
				appmode, test_enabled, gps);

		mBanner.setInternalBrowser(true);

		mBanner.setBannerListener(new BannerListener() {

			// No-ad and failed-request outcomes both call rollover, so the layout does not keep an
			// empty slot.
			@Override
			public void noAdFound() {
				Log.v("Mobfox Banner Listener", "No Ad Found.");
				mAdWhirlLayout.rollover();
			}

			@Override
			public void bannerLoadSucceeded() {
				Log.v("Mobfox Banner Listener", "Ad Received.");
				// Success clears the rollover state before scheduling the next rotation, so the
				// next cycle starts over.
				mAdWhirlLayout.adWhirlManager.resetRollover();
				mAdWhirlLayout.rotateThreadedDelayed();
			}

			@Override
			public void bannerLoadFailed(RequestException e) {
				Log.v("Mobfox Banner Listener", "Ad Failed.");

				mAdWhirlLayout.rollover();
			}

			@Override
			public void adClicked() {
				mAdWhirlLayout.adWhirlManager.resetRollover();
				mAdWhirlLayout.rotateThreadedDelayed();
			}
		});
		// Posting through the layout's handler adds the view on the handler's thread rather than
		// the caller's thread.
		mAdWhirlLayout.handler.post(new AdWhirlLayout.ViewAdRunnable(mAdWhirlLayout, mBanner));
	}

	public void inneractiveBanner() {
		String INNERACTIVE_PUBLISHER_ID = "YOUR_INNERACTIVE_APP_ID";
		// Built from the layout's own context, not from the stored context.
		final InneractiveAdView banner = InneractiveAdComponent.getAdView(
				mAdWhirlLayout.getContext(), INNERACTIVE_PUBLISHER_ID,
				(byte) 0, 0);
		banner.setListener(new InneractiveAdEventsListener() {

			@Override
			public void inneractiveOnClickAd(InneractiveAdView arg0) {
				mAdWhirlLayout.adWhirlManager.resetRollover();
				mAdWhirlLayout.rotateThreadedDelayed();
			}

			@Override
			public void inneractiveOnFailedToReceiveAd(InneractiveAdView arg0) {
				Log.v("InnerActive Banner Listener", "Failed To Receive Ad.");
				mAdWhirlLayout.rollover();
			}

			@Override
			public void inneractiveOnReceiveAd(InneractiveAdView arg0) {
				Log.v("InnerActive Banner Listener", "Receive Ad.");
				mAdWhirlLayout.adWhirlManager.resetRollover();
				mAdWhirlLayout.rotateThreadedDelayed();
			}

			@Override
			public void inneractiveOnReceiveDefaultAd(InneractiveAdView arg0) {
				mAdWhirlLayout.adWhirlManager.resetRollover();
				mAdWhirlLayout.rotateThreadedDelayed();
			}
		});

		mAdWhirlLayout.handler.post(new AdWhirlLayout.ViewAdRunnable(mAdWhirlLayout, banner));

	}

}
