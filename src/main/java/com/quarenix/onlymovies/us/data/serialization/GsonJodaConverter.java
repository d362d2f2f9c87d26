/*
 * Extends the reflective JSON converter with a Gson serializer and deserializer for threeten
 * ZonedDateTime values. Both use ISO local date-time text in the system default zone.
 */
package com.quarenix.onlymovies.us.data.serialization;

import com.quarenix.cscore.json.ReflectiveJsonConverter;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Specialized version of {@link ReflectiveJsonConverter} for joda datetime objects
 */
public class GsonJodaConverter<T> extends ReflectiveJsonConverter<T> {

  /**
   * Constructs a new {@link GsonJodaConverter} instance
   *
   * @param tType the {@link Type} for this converter
   */
  public GsonJodaConverter(final Type tType) {
    // The target type is handed to the base converter unchanged.
    super(tType);
  }

  @Override
  protected void registerDateAdapters(final GsonBuilder builder) {
    // The base adapters are registered first. Gson consults later registrations first, so for
    // ZonedDateTime the adapters added below are the ones used.
    super.registerDateAdapters(builder);
    builder.registerTypeAdapter(ZonedDateTime.class, new JsonSerializer<ZonedDateTime>() {
      @Override
      public JsonElement serialize(final ZonedDateTime dateTime, final Type type,
          final JsonSerializationContext context) {

        // The instant is shifted into the system zone and written without offset or zone id. For
        // example, 10:00 UTC with the system zone two hours ahead is written as 12:00:00.
        return new JsonPrimitive(dateTime.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME.withZone(ZoneId.systemDefault())));
      }
    });
    builder.registerTypeAdapter(ZonedDateTime.class, new JsonDeserializer() {
      @Override
      public Object deserialize(final JsonElement json, final Type typeOfT,
          final JsonDeserializationContext context) {
        return deserializeDateTime(json, typeOfT, context);
      }

      public ZonedDateTime deserializeDateTime(final JsonElement json, final Type typeOfT,
          final JsonDeserializationContext context) {
        // Reads the text as a local date-time in the system zone. Data written on a device with a
        // different default zone therefore comes back as a different instant.
        return ZonedDateTime.parse(json.getAsString(), DateTimeFormatter.ISO_LOCAL_DATE_TIME.withZone(ZoneId.systemDefault()));
      }
    });
  }
}
