/*
 * Gson converter that turns a response object holding an items array into an ArrayList of
 * JWProgram, rewriting each program's image template into a full URL. fromJson asks Gson for
 * ArrayList, which reaches the list adapter. That adapter walks items and hands each object to
 * parseProgram, and a lone program object goes through the JWProgram adapter to the same method.
 */
package com.quarenix.onlymovies.us.data.dao.parser.json;

import android.text.TextUtils;

import com.quarenix.cscore.json.JsonConverter;
import com.quarenix.onlymovies.us.data.model.jw.JWProgram;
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

public final class JWProgramListConverter implements JsonConverter {
    protected final Gson gson = createGson();

    private Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(ArrayList.class, new JsonDeserializer<ArrayList<JWProgram>>() {
                    @Override
                    public ArrayList<JWProgram> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        ArrayList<JWProgram> programs = new ArrayList<>();
                        // Expects the top level to be an object with an items array. Entries that
                        // are not JSON objects, such as null, are skipped rather than failing.
                        JsonArray jEntries = json.getAsJsonObject().get("items").getAsJsonArray();
                        for (int i = 0; i < jEntries.size(); i++) {
                            JsonElement entry = jEntries.get(i);
                            if (entry.isJsonObject()) {
                                programs.add(parseProgram(entry.getAsJsonObject()));
                            }
                        }
                        return programs;
                    }
                })
                .registerTypeAdapter(JWProgram.class, new JsonDeserializer<JWProgram>() {
                    @Override
                    public JWProgram deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        return parseProgram(json.getAsJsonObject());
                    }
                })
                .create();

    }

    private static JWProgram parseProgram(JsonObject parent){
        // A plain Gson avoids re-entering the registered JWProgram adapter, which would recurse
        // into this method.
        JWProgram jwp = new Gson().fromJson(parent, JWProgram.class);
        // TextUtils.isEmpty covers both null and empty, so a program without an image keeps it as
        // is. Otherwise {profile} becomes s332/ plus fullPath's last segment, e.g. /x/some-title
        // gives s332/some-title.
        if (!TextUtils.isEmpty(jwp.getImage())) {
            jwp.setImage("https://images.justwatch.com" + jwp.getImage().replace("{profile}", "s332/" + jwp.getFullPath().substring(jwp.getFullPath().lastIndexOf("/") + 1)));
        }
        return jwp;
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
