/*
 * Gson converter that turns a top-level JSON array into an ArrayList of Provider and expands each
 * provider's icon template into a full URL. fromJson requests ArrayList, so the list adapter
 * iterates the array and passes each object to parseProvider. A single Provider object is routed
 * to the same method by its own adapter.
 */
package com.quarenix.onlymovies.us.data.dao.parser.json;

import com.quarenix.cscore.json.JsonConverter;
import com.quarenix.onlymovies.us.data.model.jw.Provider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class JWProviderListConverter implements JsonConverter {
    protected final Gson gson = createGson();

    private Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(ArrayList.class, new JsonDeserializer<ArrayList<Provider>>() {
                    @Override
                    public ArrayList<Provider> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        ArrayList<Provider> providers = new ArrayList<>();
                        // Unlike the program list, the input here is the array itself, and entries
                        // that are not JSON objects are dropped.
                        JsonArray jEntries = json.getAsJsonArray();
                        for (int i = 0; i < jEntries.size(); i++) {
                            JsonElement entry = jEntries.get(i);
                            if (entry.isJsonObject()) {
                                providers.add(parseProvider(entry.getAsJsonObject()));
                            }
                        }
                        return providers;
                    }
                })
                .registerTypeAdapter(Provider.class, new JsonDeserializer<Provider>() {
                    @Override
                    public Provider deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        return parseProvider(json.getAsJsonObject());
                    }
                })
                .create();

    }

    private static Provider parseProvider(JsonObject parent){
        // A plain Gson maps the fields without re-entering the registered Provider adapter.
        Provider p = new Gson().fromJson(parent, Provider.class);
        // The {profile} placeholder becomes s100/ followed by the technical name, and the image
        // host prefix is prepended; e.g. a technical name abc gives s100/abc.
        p.setIconUrl("https://images.justwatch.com" + p.getIconUrl().replace("{profile}", "s100/" + p.getTechnicalName()));
        return p;
    }

    @Override
    public Object fromJson(JsonElement json) {
        return gson.fromJson(json, ArrayList.class);
    }

    @Override
    public JsonElement toJson(Object src) {
        return gson.toJsonTree(src);
    }
}
