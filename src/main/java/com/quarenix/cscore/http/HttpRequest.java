/*
 * Describes one HTTP call, assembled with the nested Builder and read by an HttpService during
 * execution. The Builder starts from a scheme and authority and collects path, URL query pairs,
 * headers, form params, a body with its writer and a response parser. build() hands these to the
 * request and resolves the final URL at that moment, putting form params in the URL for a GET
 * only.
 */
package com.quarenix.cscore.http;

import android.net.Uri;

import com.quarenix.cscore.json.StreamParser;
import com.quarenix.cscore.json.StreamWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HttpRequest<T> {

    private final Scheme scheme;
    private final String url;

    private HttpMethod method;
    private HashMap<String, String> headers;
    private List<QueryParam> queryParams;
    private StreamParser<T> responseReader;
    private StreamWriter<T> bodyWriter;
    private T body;

    /**
     * The constructor sets neither timeout, so both stay 0, which HttpURLConnection treats as no
     * limit.
     */
    private int readTimeout;
    private int connectTimeout;

    private ErrorMapper errorMapper;

    public String getUrl() {
        return url;
    }


    HttpMethod getMethod() {
        return method;
    }

    HashMap<String, String> getHeaders() {
        return headers;
    }

    List<QueryParam> getQueryParams() {
        return queryParams;
    }

    int getReadTimeout() {
        return readTimeout;
    }

    int getConnectTimeout() {
        return connectTimeout;
    }

    T getBody() {
        return body;
    }

    public StreamWriter<T> getBodyWriter() {
        return bodyWriter;
    }

    public StreamParser<T> getResponseReader() {
        return responseReader;
    }

    public ErrorMapper getErrorMapper() {
        return errorMapper;
    }

    private HttpRequest(Builder<T> builder) {
        scheme = builder.scheme;
        // An explicit url is used as given, so path, query and form params on the builder do not
        // change the address.
        url = builder.url == null ? builder.buildUrl() : builder.url;
        method = builder.method;
        // The header map and param list are passed by reference, not copied.
        headers = builder.headers;
        queryParams = builder.queryParams;
        responseReader = builder.responseReader;
        bodyWriter = builder.bodyWriter;
        body = builder.body;
        errorMapper = builder.errorMapper;
    }


    /**
     * These params go in the request body, or in the URL for a GET; query() always adds params to
     * the URL.
     */
    static class QueryParam {
        final String name;
        final String value;

        QueryParam(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }


    public static class Builder<T> {

        private HttpMethod method = HttpMethod.GET;
        private HashMap<String, String> headers = new HashMap<String, String>();
        private List<QueryParam> queryParams = new ArrayList<QueryParam>();
        private StreamParser<T> responseReader;
        /**
         * Each new builder starts with a DefaultErrorMapper.
         */
        private ErrorMapper errorMapper = new DefaultErrorMapper();

        private Uri.Builder uriBuilder;
        private String url;

        private Scheme scheme;
        private StreamWriter<T> bodyWriter;

        private T body;


        public Builder(Scheme scheme, String authority) {
            this.scheme = scheme;
            // encodedAuthority takes the authority text as already encoded, so a value such as
            // host:8080 is used verbatim.
            uriBuilder = new Uri.Builder()
                    .scheme(scheme.toString())
                    .encodedAuthority(authority);
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder path(String path) {
            // Uri.Builder.path replaces any earlier path instead of appending to it.
            this.uriBuilder.path(path);
            return this;
        }

        public Builder query(String key, String value) {
            // Goes into the URL whatever the method; repeated keys stay as separate pairs.
            this.uriBuilder.appendQueryParameter(key, value);
            return this;
        }

        public Builder header(String name, String value) {
            // A second header with the same name replaces the first.
            this.headers.put(name, value);
            return this;
        }

        public Builder queryParam(String name, String value) {
            this.queryParams.add(new QueryParam(name, value));
            return this;
        }

        public Builder responseReader(StreamParser<T> responseReader) {
            this.responseReader = responseReader;
            return this;
        }


        public Builder body(T body) {
            this.body = body;
            return this;
        }

        public Builder bodyWriter(StreamWriter<T> bodyWriter) {
            this.bodyWriter = bodyWriter;
            return this;
        }

        /**
         * Building and calling buildUpon works on a copy, so uriBuilder is left unchanged and
         * repeated calls never add params twice.
         */
        public String buildUrl() {
            // A GET has no body, so its params go in the URL.
            Uri.Builder builder = uriBuilder.build().buildUpon();
            // Since build() calls this, method() may come before or after queryParam(). Example:
            // path("/items"), query("a","1") and queryParam("b","2") give /items?a=1&b=2 for GET,
            // but /items?a=1 with b=2 in the body for POST.
            if (method == HttpMethod.GET) {
                for (QueryParam param : queryParams) {
                    builder.appendQueryParameter(param.name, param.value);
                }
            }
            return builder.build().toString();
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }

}
