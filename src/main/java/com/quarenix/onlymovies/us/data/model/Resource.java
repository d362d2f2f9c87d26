/*
 * Wraps a value with a status (SUCCESS, ERROR or LOADING) and an optional message; the three
 * factories are the only way to build one, and only error sets a message.
 */
package com.quarenix.onlymovies.us.data.model;

public class Resource<T> {
    public static final int SUCCESS = 1;
    public static final int ERROR = -1;
    public static final int LOADING = 0;

    /**
     * Compare against the constants above; the theater screens treat only SUCCESS as ready data.
     */
    public final int status;

    public final T data;
    public final String message;

    private Resource(int status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(SUCCESS, data, null);
    }

    public static <T> Resource<T> error(String msg, T data) {
        return new Resource<>(ERROR, data, msg);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(LOADING, data, null);
    }
}
