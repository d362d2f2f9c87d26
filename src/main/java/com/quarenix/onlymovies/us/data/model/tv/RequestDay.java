/*
 * Four-day selector mapped to the ints 0 to 3; fromInt turns a stored int back into a constant and
 * getValue gives that int back.
 */
package com.quarenix.onlymovies.us.data.model.tv;

public enum RequestDay {
    YESTERDAY(0),
    TODAY(1),
    TOMORROW(2),
    FINDER(3);

    private final int value;

    RequestDay(int value) {
        this.value = value;
    }

    public static RequestDay fromInt(int value) {
        switch (value) {
            case 0:
                return YESTERDAY;
            case 1:
                return TODAY;
            case 2:
                return TOMORROW;
            case 3:
                return FINDER;
        }
        // Any value outside 0 to 3, for example fromInt(7), falls back to TODAY instead of
        // failing.
        return TODAY;
    }

    public int getValue() {
        return value;
    }
}
