package com.quarenix.cscore.http;

/**
 * The class used to specify the protocol of the URL.
 */
public enum Scheme {

    HTTP,
    HTTPS;

    @Override
    public String toString() {
        // These lowercase strings are what Uri.Builder receives as the URL scheme.
        if (this == HTTP) {
            return "http";
        } else if (this == HTTPS) {
            return "https";
        } else {
            // should never reach here
            return "";
        }
    }
}
