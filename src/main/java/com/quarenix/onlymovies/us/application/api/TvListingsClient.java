/*
 * Wraps an HttpService made by HttpConnectionService for one host: HTTPS with a fixed host by
 * default, or any scheme and host through the second constructor. newRequest adds four JSON and
 * connection headers to each builder before returning it, and execute passes requests straight to
 * the wrapped service.
 */
package com.quarenix.onlymovies.us.application.api;

import com.quarenix.cscore.http.HttpConnectionService;
import com.quarenix.cscore.http.HttpRequest;
import com.quarenix.cscore.http.HttpService;
import com.quarenix.cscore.http.Scheme;

public class TvListingsClient implements HttpService {

    private final String baseUrl;
    private final Scheme protocol;
    private final HttpService client;

    public TvListingsClient() {
        this.baseUrl = "tvlistings.gracenote.com";
        this.protocol = Scheme.HTTPS;
        this.client = HttpConnectionService.create(protocol, baseUrl);
    }

    public TvListingsClient(Scheme protocol, String baseUrl) {
        this.baseUrl = baseUrl;
        this.protocol = protocol;
        this.client = HttpConnectionService.create(protocol, baseUrl);
    }

    @Override
    public HttpRequest.Builder newRequest() {
        HttpRequest.Builder request = this.client.newRequest();
        // Headers go on first, so anything the caller sets on the returned builder comes after
        // them.
        addHeaders(request);
        return request;
    }

    private void addHeaders(HttpRequest.Builder builder) {
        builder.header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .header("Accept-Encoding", "gzip, deflate, br")
                .header("Connection", "keep-alive");

    }

    @Override
    public Object execute(HttpRequest request) {
        return client.execute(request);
    }
}
