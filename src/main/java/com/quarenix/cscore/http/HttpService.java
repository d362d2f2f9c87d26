/*
 * Creates request builders and executes built requests, returning the parsed result.
 */
package com.quarenix.cscore.http;

public interface HttpService <E extends Exception>{
    <T> HttpRequest.Builder<T> newRequest();
    <T> T execute(HttpRequest request);
}
