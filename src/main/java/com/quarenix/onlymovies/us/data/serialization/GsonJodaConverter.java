package com.quarenix.onlymovies.us.data.serialization;

import com.quarenix.cscore.json.ReflectiveJsonConverter;
import com.google.a.g_2;
import com.google.a.j;
import com.google.a.k;
import com.google.a.l;
import com.google.a.r;
import com.google.a.s;
import com.google.a.t;

import java.lang.reflect.Type;

import org.b.a.b.b_2;
import org.b.a.u;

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
    super(tType);
  }

  @Override
  protected void registerDateAdapters(final g_2 builder) {
    super.registerDateAdapters(builder);
    // The serializer and deserializer are registered separately for the same class, so writing and
    // reading must both use the same pattern and zone.
    builder.a(u.class, new t<u>() {
      @Override
      public l a(final u dateTime, final Type type,
          final s context) {

        // Formats with the shared formatter bound to the default zone, so output depends on the
        // device zone setting.
        return new r(dateTime.a(b_2.g.a(org.b.a.r.a())));
      }
    });
    builder.a(u.class, new k() {
      @Override
      public Object b(final l json, final Type typeOfT,
          final j context) {
        return deserializeDateTime(json, typeOfT, context);
      }

      public u deserializeDateTime(final l json, final Type typeOfT,
          final j context) {
        // Parsing uses the same formatter as writing; a JSON value that is not a string, or text
        // that does not match the pattern, throws.
        return u.a(json.c(), b_2.g.a(org.b.a.r.a()));
      }
    });
  }
}
