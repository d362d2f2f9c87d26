package com.quarenix.onlymovies.us.data.channels.json;

import com.quarenix.cscore.json.JsonConverter;
import com.quarenix.onlymovies.us.data.model.tv.Channel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * {@link JsonConverter} Gson implementation for parsing movistar channels json into a map of channels keyed by code
 */

public final class ChannelMapConverter implements JsonConverter {

    /**
     * Built once per converter, with the channel-map deserializer already registered.
     */
    protected final Gson gson = buildGson();

    /**
     * {@inheritDoc}
     */
    @Override
    public JsonElement toJson(Object object) {
        // Throws ClassCastException when the object is not a HashMap.
        return toJson((HashMap<String, Channel>) object);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object fromJson(JsonElement json) {
        return channelsFromJson(json);
    }

    private Gson buildGson() {
        // The type token must be the same HashMap<String, Channel> type later passed to fromJson,
        // or Gson will not pick this deserializer.
        Type mapType = new com.google.gson.reflect.TypeToken<HashMap<String, Channel>>(){}.getType();
        return new GsonBuilder().registerTypeAdapter(mapType,  new JsonDeserializer() {
            @Override
            public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                return deserializeChannels(json, typeOfT, context);
            }

            public HashMap<String, Channel> deserializeChannels(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

                // Expects a top-level object whose "data" member is itself an object; each of its
                // entries is one channel, and its keys are ignored.
                final Iterator<Map.Entry<String, JsonElement>> data = json.getAsJsonObject().get("data").getAsJsonObject().entrySet().iterator();

                final HashMap<String, Channel> result = new HashMap<>();
                while (data.hasNext()) {
                    Map.Entry<String, JsonElement> entry = data.next();
                    // Every channel entry must hold a "DATOS_CADENA" object; a missing or
                    // non-object value throws instead of skipping the entry.
                    final JsonObject channelData = entry.getValue().getAsJsonObject().get("DATOS_CADENA").getAsJsonObject();
                    final String channelCode = channelData.get("CODIGO").getAsString();
                    final String name = channelData.get("NOMBRE").getAsString();
                    // The logo URL is built from the channel code alone, so a code of "TVE" yields
                    // ".../canal/TVE.png".
                    final String logoUrl = String.format("http://www.movistarplus.es/recorte/m-NEO/canal/%1$s.png",
                            channelCode);
                    final int dial = channelData.get("DIAL_PRINCIPAL").getAsInt();
                    final Channel channel = new Channel(name, channelCode, dial, logoUrl);
                    // Channels sharing a code overwrite each other, so the last one read wins.
                    result.put(channelCode, channel);
                }
                return result;
            }
        }).create();
    }

    /**
     * Converts a channels json element to its map equivalent
     *
     * @param json a channels json element
     * @return the channels keyed by channel code
     */
    public HashMap<String, Channel> channelsFromJson(final JsonElement json) {
        Type type = new com.google.gson.reflect.TypeToken<HashMap<String, Channel>>() {
        }.getType();
        return this.gson.fromJson(json, type);
    }

    /**
     * Converts a channel map to a json element
     *
     * @param object the channels keyed by channel code
     * @return the json element tree
     */
    public JsonElement toJson(final HashMap<String, Channel> object) {
        return this.gson.toJsonTree(object);
    }

}
