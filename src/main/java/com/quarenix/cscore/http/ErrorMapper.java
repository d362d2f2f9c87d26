/*
 * Turns a transport failure or a rejected response into a throwable.
 */
package com.quarenix.cscore.http;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface ErrorMapper<E extends Throwable> {
    E mapError(IOException ex);
    E mapError(HttpURLConnection connection) throws IOException;
}
