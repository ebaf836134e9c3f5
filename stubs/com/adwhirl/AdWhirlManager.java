/*
 * Stand-in for the AdWhirl ad mediation library (com.adwhirl): keeps the configuration timeout
 * and the count of rollovers since the last ad that came, and fetches nothing.
 */
package com.adwhirl;

public class AdWhirlManager {

    public static long configExpireTimeout;

    /** Rollovers since the last received ad. */
    public int rollovers;

    public static void setConfigExpireTimeout(long timeout) {
        configExpireTimeout = timeout;
    }

    public void resetRollover() {
        rollovers = 0;
    }
}
