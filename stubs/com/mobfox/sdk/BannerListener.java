/* Stand-in for the MobFox ad SDK (com.mobfox.sdk): the banner's callbacks. */
package com.mobfox.sdk;

public interface BannerListener {
    void noAdFound();

    void bannerLoadSucceeded();

    void bannerLoadFailed(RequestException e);

    void adClicked();
}
