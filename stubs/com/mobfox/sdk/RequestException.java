/* Stand-in for the MobFox ad SDK (com.mobfox.sdk): a failed banner request. */
package com.mobfox.sdk;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
