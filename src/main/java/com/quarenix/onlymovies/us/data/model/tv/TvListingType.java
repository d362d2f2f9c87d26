/*
 * Two listing kinds, each carrying a drawable id, a display title and a lookup key; fromKey maps a
 * key back to its constant.
 */
package com.quarenix.onlymovies.us.data.model.tv;

import com.quarenix.onlymovies.us.R;

public enum TvListingType {
    MOVIES(R.drawable.icon_cinema, "Pelis del Día", "movies"),
    SHOWS(R.drawable.icon_cinema, "Series del Día", "shows");

    private int resourceId;
    private String title;
    private String key;

    TvListingType(int resourceId, String title, String key) {
        this.resourceId = resourceId;
        this.title = title;
        this.key = key;
    }

    /**
     * Returns null for an unknown key, and a null key throws NullPointerException, as any switch
     * on a null String does.
     */
    public static TvListingType fromKey(final String key) {
        switch (key) {
            case "movies":
                return MOVIES;
            case "shows":
                return SHOWS;
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getTitle() {
        return title;
    }
}
