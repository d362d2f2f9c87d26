/*
 * Decides from an open connection whether a response counts as success.
 */
package com.quarenix.cscore.http;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface ResponseValidator {
    boolean isSuccess(HttpURLConnection connection) throws IOException;
}
