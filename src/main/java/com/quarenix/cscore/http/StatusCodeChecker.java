/*
 * Any 2xx status is success: 200 and 204 pass, while 199, 304 and 404 fail.
 */
package com.quarenix.cscore.http;

import java.io.IOException;
import java.net.HttpURLConnection;

public class StatusCodeChecker implements ResponseValidator{
    @Override
    public boolean isSuccess(HttpURLConnection connection) throws IOException {
        return connection.getResponseCode() >= HttpURLConnection.HTTP_OK && connection.getResponseCode() < HttpURLConnection.HTTP_MULT_CHOICE;
    }
}
