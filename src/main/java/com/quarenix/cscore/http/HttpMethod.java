/*
 * Request verbs; GET alone puts form params in the URL, not the body.
 */
package com.quarenix.cscore.http;

public enum HttpMethod {
    GET,
    POST,
    DELETE,
    PUT,
}
