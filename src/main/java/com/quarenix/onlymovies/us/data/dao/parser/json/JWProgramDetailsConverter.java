/*
 * Gson converter that deserializes program detail JSON into JWProgramDetails, then rewrites its
 * image template and clip links into full URLs. fromJson goes through the Gson built in
 * createGson, whose adapter hands the object to parseDetails. toJson serializes with that same
 * Gson, and since only deserializers are registered, output uses Gson's default mapping.
 */
package com.quarenix.onlymovies.us.data.dao.parser.json;

import com.quarenix.cscore.json.JsonConverter;
import com.quarenix.onlymovies.us.data.model.jw.Clip;
import com.quarenix.onlymovies.us.data.model.jw.JWProgramDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class JWProgramDetailsConverter implements JsonConverter {
    protected final Gson gson = createGson();

    private Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(JWProgramDetails.class, new JsonDeserializer<JWProgramDetails>() {
                    @Override
                    public JWProgramDetails deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        return parseDetails(json.getAsJsonObject());
                    }
                })
                .registerTypeAdapter(JWProgramDetails.class, new JsonDeserializer<JWProgramDetails>() {
                    @Override
                    public JWProgramDetails deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        return parseDetails(json.getAsJsonObject());
                    }
                })
                .create();

    }

    private static JWProgramDetails parseDetails(JsonObject parent){
        // A plain Gson is used here because the field gson routes JWProgramDetails through the
        // adapter, which would call back into this method.
        JWProgramDetails jwpd = new Gson().fromJson(parent, JWProgramDetails.class);
        // The image template's {profile} placeholder becomes a profile segment plus the last path
        // segment of fullPath, and the image host prefix is prepended: with fullPath
        // /a/b/some-title the placeholder reads s332/some-title.
        jwpd.setImage("https://images.justwatch.com" + jwpd.getImage().replace("{profile}", "s332/" + jwpd.getFullPath().substring(jwpd.getFullPath().lastIndexOf("/") + 1)));
        //Create youtube full links if present
        if (jwpd.getClips() != null) {
            for (Clip clip : jwpd.getClips()) {
                // Only clips whose provider is youtube get a URL, built as a YouTube short link
                // from the external id; other clips keep theirs.
                if (clip.getProvider().equals("youtube")) {
                    clip.setUrl("https://youtu.be/" + clip.getExternalId());
                }
            }
        }
        return jwpd;
    }

    @Override
    public Object fromJson(JsonElement json) {
        return gson.fromJson(json, JWProgramDetails.class);
    }

    @Override
    public JsonElement toJson(Object src) {
        return gson.toJsonTree(src);
    }
}
