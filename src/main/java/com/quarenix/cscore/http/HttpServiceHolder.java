/*
 * Keeps a reference to one HttpService, given at construction.
 */
package com.quarenix.cscore.http;

public class HttpServiceHolder implements ErrorType<Exception>{
    HttpService service;

    public HttpServiceHolder(HttpService httpService) {
        service = httpService;
    }
}
