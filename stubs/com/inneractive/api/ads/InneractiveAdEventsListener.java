/* Stand-in for the Inneractive ad SDK (com.inneractive.api.ads): the banner's callbacks. */
package com.inneractive.api.ads;

public interface InneractiveAdEventsListener {
    void inneractiveOnClickAd(InneractiveAdView view);

    void inneractiveOnFailedToReceiveAd(InneractiveAdView view);

    void inneractiveOnReceiveAd(InneractiveAdView view);

    void inneractiveOnReceiveDefaultAd(InneractiveAdView view);
}
