/*
 * Executes HttpRequest objects over HttpURLConnection, with each builder starting from the
 * service's scheme and authority. execute opens the connection, applies timeouts, method and
 * headers, then writes any body and form params. It checks the status and hands the response
 * stream, gzip-wrapped when needed, to the request's parser. Malformed URLs, I/O errors and
 * rejected statuses go through the request's ErrorMapper and are thrown undeclared. A finally
 * block disconnects and flushes any installed response cache.
 */
package com.quarenix.cscore.http;

import android.net.http.HttpResponseCache;
import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpConnectionService<E extends Exception> implements HttpService<E> {

    final Scheme scheme;
    final String authority;

    /**
     * The constructor fixes this to a StatusCodeChecker, so only 2xx responses reach the parser.
     */
    final ResponseValidator validator;


    private HttpConnectionService(Scheme scheme, String authority) {
        this.authority = authority;
        this.scheme = scheme;
        validator = new StatusCodeChecker();
    }

    public static HttpConnectionService create(Scheme scheme, String authority) {
        return new HttpConnectionService(scheme, authority);
    }

    @Override
    public <T> HttpRequest.Builder<T> newRequest() {
        return new HttpRequest.Builder<T>(scheme, authority);
    }

    @Override
    public <T> T execute(HttpRequest request) {

        URL url;
        try {
            url = new URL(request.getUrl());
            Log.d("HttpConnectionService", "doRequest(): request = [" + request + "]");
        } catch (MalformedURLException ex) {
            // MalformedURLException is an IOException, so it goes through the same mapError
            // overload as network failures.
            throw rethrow((E) request.getErrorMapper().mapError(ex));
        }

        HttpURLConnection connection = null;
        try {
            // openConnection does not contact the server yet; all request properties must be set
            // before getOutputStream or getResponseCode connects, or HttpURLConnection throws
            // IllegalStateException.
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(request.getReadTimeout());
            connection.setConnectTimeout(request.getConnectTimeout());

            // Below API level 19 the Connection: close header tells the server to close the
            // connection after this response.
            if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT < 19) {
                connection.setRequestProperty("Connection", "close");
            }
            connection.setRequestMethod(request.getMethod().toString());

            for (Map.Entry<String, String> entry : ((Map<String, String>) request.getHeaders()).entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            if (request.getBodyWriter() != null) {
                connection.setDoOutput(true);
                request.getBodyWriter().write(request.getBody(), connection.getOutputStream());
            }

            // These params are sent form-encoded in the request body, not in the URL; a GET has
            // them in its URL instead.
            if (request.getMethod() != HttpMethod.GET && request.getQueryParams() != null && !request.getQueryParams().isEmpty()) {
                connection.setDoOutput(true);

                // Pairs are joined with &, each name and value URL-encoded as UTF-8; for example
                // (q, "a b") and (n, "1") give q=a+b&n=1.
                StringBuilder result = new StringBuilder();
                boolean first = true;

                for (HttpRequest.QueryParam param : (List<HttpRequest.QueryParam>) request.getQueryParams()){
                    if (first) {
                        first = false;
                    } else {
                        result.append("&");
                    }

                    result.append(URLEncoder.encode(param.name, "UTF-8"));
                    result.append("=");
                    result.append(URLEncoder.encode(param.value, "UTF-8"));
                }

                OutputStream out = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter( out, "UTF-8"));
                writer.write(result.toString());
                writer.flush();
                writer.close();
                out.close();
            }

            // Reading the status code makes the connection send the request and wait for the
            // response headers.
            if (validator.isSuccess(connection)) {
                if (request.getResponseReader() != null) {
                    String header = connection.getHeaderField("Content-Encoding");
                    // Matching is case-insensitive and by substring, so GZIP or x-gzip also select
                    // the GZIPInputStream wrapper.
                    final boolean gzip = header != null && header.toLowerCase().contains("gzip");

                    if (gzip) {
                        // The parser consumes the stream here, before the finally block
                        // disconnects.
                        return (T) request.getResponseReader().parse(new GZIPInputStream(connection.getInputStream()));
                    }else {
                        return (T) request.getResponseReader().parse(connection.getInputStream());
                    }


                } else {
                    // The caller doesn't care about the response
                    return null;
                }

            } else {
                // rethrow never returns; the throw only lets the compiler see this path end. A
                // mapped IOException here would be caught below and mapped again.
                throw rethrow((E) request.getErrorMapper().mapError(connection));
            }

        } catch (IOException ex) {
            throw rethrow((E) request.getErrorMapper().mapError(ex));

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            logAndFlushCache();
        }
    }

    private void logAndFlushCache() {
        // getInstalled returns null when no HttpResponseCache is installed, and then nothing is
        // logged or flushed.
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
            Log.d("HttpConnectionService", "getHitCount: " + cache.getHitCount());
            Log.d("HttpConnectionService", "getNetworkCount: " + cache.getNetworkCount());
            Log.d("HttpConnectionService", "getRequestCount: " + cache.getRequestCount());
            cache.flush();
        }
    }

    /**
     * Throws the given throwable without declaring it, so mapped checked errors reach the caller unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException rethrow(Throwable thrown) throws X {
        // The cast to a type variable is erased, so a checked throwable propagates although
        // execute declares none.
        throw (X) thrown;
    }
}
