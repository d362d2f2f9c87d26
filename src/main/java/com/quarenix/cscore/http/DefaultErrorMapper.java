/*
 * Default error translation for requests: I/O failures pass through as they are, and a response
 * the validator rejects becomes a generic Exception whose message carries the HTTP status code.
 */
package com.quarenix.cscore.http;

import java.io.IOException;
import java.net.HttpURLConnection;

public class DefaultErrorMapper implements ErrorMapper{
    @Override
    public Throwable mapError(IOException ex) {
        return wrapIOException(ex);
    }

    @Override
    public Throwable mapError(HttpURLConnection connection) throws IOException {
        return buildServerError(connection);
    }


    /**
     * getResponseCode can itself throw IOException when no response can be read.
     */
    public Exception buildServerError(HttpURLConnection connection) throws IOException {
        return new Exception("something went wrong on the server. ResponseCode: " + connection.getResponseCode());
    }

    public Exception wrapIOException(IOException ex) {
        return ex;
    }
}
