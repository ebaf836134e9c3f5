/* Stand-in for the MobFox ad SDK (com.mobfox.sdk): the request mode. */
package com.mobfox.sdk;

public enum Mode {
    LIVE
}
