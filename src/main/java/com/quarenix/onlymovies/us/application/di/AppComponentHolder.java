/*
 * Keeps one process-wide AppComponent in a static field; getInstance returns null until
 * setInstance is called.
 */
package com.quarenix.onlymovies.us.application.di;

public class AppComponentHolder {

    private static AppComponent instance;

    public static AppComponent getInstance() {
        return instance;
    }

    public static void setInstance(AppComponent component) {
        AppComponentHolder.instance = component;
    }
}
