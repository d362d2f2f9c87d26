package com.quarenix.onlymovies.us.data.channels.json;

import com.quarenix.cscore.json.JsonConverter;
import com.quarenix.onlymovies.us.data.model.tv.Channel;
import com.google.a.f_2;
import com.google.a.g_2;
import com.google.a.j;
import com.google.a.k;
import com.google.a.l;
import com.google.a.o;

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
    protected final f_2 gson = buildGson();

    /**
     * {@inheritDoc}
     */
    @Override
    public l toJson(Object object) {
        // Throws ClassCastException when the object is not a HashMap.
        return toJson((HashMap<String, Channel>) object);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object fromJson(l json) {
        return channelsFromJson(json);
    }

    private f_2 buildGson() {
        // The type token must be the same HashMap<String, Channel> type later passed to fromJson,
        // or Gson will not pick this deserializer.
        Type mapType = new com.google.a.c.a_2<HashMap<String, Channel>>(){}.b();
        return new g_2().a(mapType,  new k() {
            @Override
            public Object b(l json, Type typeOfT, j context) {
                return deserializeChannels(json, typeOfT, context);
            }

            public HashMap<String, Channel> deserializeChannels(l json, Type typeOfT, j context) {

                // Expects a top-level object whose "data" member is itself an object; each of its
                // entries is one channel, and its keys are ignored.
                final Iterator<Map.Entry<String, l>> data = json.l().a("data").l().a().iterator();

                final HashMap<String, Channel> result = new HashMap<>();
                while (data.hasNext()) {
                    Map.Entry<String, l> entry = data.next();
                    // Every channel entry must hold a "DATOS_CADENA" object; a missing or
                    // non-object value throws instead of skipping the entry.
                    final o kv = entry.getValue().l().a("DATOS_CADENA").l();
                    final String channelCode = kv.a("CODIGO").c();
                    final String name = kv.a("NOMBRE").c();
                    // The logo URL is built from the channel code alone, so a code of "TVE" yields
                    // ".../canal/TVE.png".
                    final String logoUrl = String.format("http://www.movistarplus.es/recorte/m-NEO/canal/%1$s.png",
                            channelCode);
                    final int dial = kv.a("DIAL_PRINCIPAL").f();
                    final Channel c = new Channel(name, channelCode, dial, logoUrl);
                    // Channels sharing a code overwrite each other, so the last one read wins.
                    result.put(channelCode, c);
                }
                return result;
            }
        }).a();
    }

    /**
     * Converts a channels json element to its map equivalent
     *
     * @param json a channels json element
     * @return the channels keyed by channel code
     */
    public HashMap<String, Channel> channelsFromJson(final l json) {
        Type type = new com.google.a.c.a_2<HashMap<String, Channel>>() {
        }.b();
        return this.gson.a(json, type);
    }

    /**
     * Converts a channel map to a json element
     *
     * @param object the channels keyed by channel code
     * @return the json element tree
     */
    public l toJson(final HashMap<String, Channel> object) {
        return this.gson.a(object);
    }

}
