/*
 * Converts between objects of one given Type and Gson trees through a single Gson built in the
 * constructor. Gson is configured with Date adapters, a factory that wraps every decoded type, and
 * an exclusion for SkipField-annotated fields. On reading, the factory's adapter parses a
 * JsonElement, lets Gson's own adapter build the object, then runs validateRequiredFields, which
 * throws MissingFieldException or EmptyListException. fromJson and toJson simply hand the shared
 * gson the stored type or the object.
 */
package com.quarenix.cscore.json;

import com.quarenix.cscore.json.Visibility.Detail;
import com.quarenix.cscore.json.error.EmptyListException;
import com.quarenix.cscore.json.error.MissingFieldException;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import lombok.SneakyThrows;

/**
 * The {@code JsonConverter} that converts between objects and json reflectively.
 * Creates and uses a {@code Gson} instance.
 * @param <T> The object that the {@code JSonConverter} handles.
 */
public class ReflectiveJsonConverter<T> implements JsonConverter<T> {
	/**
	 * Private and only set here, so validation compares every Visibility level against OVERVIEW.
	 */
	private Detail detailLevel = Detail.OVERVIEW;
	
    /**
     * These formatters are instance state shared by every deserialize call on this converter.
     */
    private final SimpleDateFormat isoDateOffset = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
    private final SimpleDateFormat isoDateZulu = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
    private final SimpleDateFormat isoDateMillisOffset = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
    private final SimpleDateFormat isoDateMillisZulu = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
    private final SimpleDateFormat isoDateMicros = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.getDefault());
    
	/**
	 * Target type for fromJson, which may be a generic Type such as a parameterized list, not only
	 * a Class.
	 */
	private Type type;
    protected final Gson gson;

    /**
     * Constructs a new {@code ReflectiveJsonConverter} with the given {@code Type}.
     * @param type the type of the objects that will be handled by this {@code JsonConverter}
     */
    public ReflectiveJsonConverter(final Type type) {
    	this.type = type;
    	// Adapters and the factory must be registered before create(), since the resulting Gson
    	// cannot be changed afterwards.
    	GsonBuilder gsonBuilder = new GsonBuilder();
        registerDateAdapters(gsonBuilder);
        registerTypeFactories(gsonBuilder);
        gson = gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {

			@Override
			public boolean shouldSkipField(FieldAttributes f) {
				// A field carrying SkipField is left out both when writing and when reading, so it
				// keeps whatever value the constructor gave it.
				final SkipField skipField = f.getAnnotation(SkipField.class);
				return skipField != null;
			}

			@Override
			public boolean shouldSkipClass(Class<?> clazz) {
				// Returning false keeps every class; exclusion is decided per field only.
				return false;
			}
		}).create();
    }

    protected void registerDateAdapters(GsonBuilder gsonBuilder) {
        gsonBuilder
        .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
            public JsonElement serialize(final Date src, final Type typeOfSrc, final JsonSerializationContext context) {
                return new JsonPrimitive(src.getTime());
            }
        })
        .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            public Date deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {

                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        })
        .registerTypeAdapter(Date.class, new JsonSerializer<Date> () {
            @Override
            public JsonElement serialize(final Date date, final Type type, final JsonSerializationContext context) throws JsonParseException {
                return new JsonPrimitive(isoDateOffset.format(date));
            }
        })
        .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            // Tries the patterns in a fixed order, moving to the next only on ParseException; only
            // if all five fail is a JsonParseException wrapping the last error thrown.
            @Override
            public Date deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) throws JsonParseException {
                Date date;
                // Sets UTC as the zone used when the text itself carries no offset, such as the
                // literal 'Z' patterns.
                isoDateOffset.setTimeZone(TimeZone.getTimeZone("UTC"));
                isoDateZulu.setTimeZone(TimeZone.getTimeZone("UTC"));
                isoDateMillisOffset.setTimeZone(TimeZone.getTimeZone("UTC"));
                isoDateMillisZulu.setTimeZone(TimeZone.getTimeZone("UTC"));
                // SimpleDateFormat reads every fraction digit as milliseconds, so a longer fraction
                // (micros) is cut to its first three digits.
                final String text = json.getAsJsonPrimitive().getAsString().replaceFirst("(\\.\\d{3})\\d+", "$1");
                try {
                    date = isoDateOffset.parse(text);
                } catch (final ParseException e) {
                    try {
                        date = isoDateZulu.parse(text);
                    } catch (final ParseException e1) {
                        try {
                            date = isoDateMillisOffset.parse(text);
                        } catch (final ParseException e2) {
                            try {
                                date = isoDateMillisZulu.parse(text);
                            } catch (final ParseException e3) {
                                try {
                                    // Last fallback, reached only after all four earlier patterns
                                    // have failed on the already shortened text.
                                    date = isoDateMicros.parse(text);
                                } catch (final ParseException e4) {
                                    throw new JsonParseException(e4);
                                }
                            }
                        }
                    }
                }
                return date;
            }
        });
    }
    
    protected void registerTypeFactories(GsonBuilder gsonBuilder) {
    	gsonBuilder.registerTypeAdapterFactory(new TypeAdapterFactory() {
			@Override
			public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
				// getDelegateAdapter skips this factory, so the wrapped adapter is Gson's normal
				// one and reading does not recurse back into this wrapper.
				final TypeAdapter<T> delegateTypeAdapter = gson.getDelegateAdapter(this, type);
				return new TypeAdapter<T>() {
					@Override
					public T read(JsonReader in) throws IOException {
						// The whole value is first read as a tree so the delegate can build the
						// object from it with fromJsonTree.
						final JsonElement element = gson.getAdapter(JsonElement.class).read(in);
						final T result = delegateTypeAdapter.fromJsonTree(element);
						// Validation uses the raw class, so for a List<Foo> it inspects the list
						// class, while each Foo element is validated when its own wrapped adapter
						// reads it.
						final Class<?> clazz = type.getRawType();
						// A JSON null gives no object, so there are no fields to check.
						if (result != null) validateRequiredFields(result, clazz);
						return result;
					}

					@Override
					public void write(final JsonWriter out, T value) throws IOException {
						// Writing adds no checks; output is exactly what the default adapter
						// produces.
						delegateTypeAdapter.write(out, value);
					}
				};
			}
        });
    }
    
    /**
     * Makes sure that the {@code fields} marked with {@code @Visibility} up to the current
     * detail level are not {@code null}, and that the {@code fields} marked as {@code @Required}
     * are not empty after the parsing of the json.
     * @param result the parsed object.
     * @param clazz the object's class.
     */
    @SneakyThrows
    protected <T> void validateRequiredFields(Object result, final Class<?> clazz) {
		// Collects null fields into one message, for example a class Foo with null fields a and b
		// gives "Foo: a,b".
		String missingFields = null;
		for (final Field field : getAllFields(clazz)) {
			field.setAccessible(true);
			final Visibility v = field.getAnnotation(Visibility.class);
			final Required r = field.getAnnotation(Required.class);

			if (v != null) {

				// Ordinal comparison means a field is checked when its level is at or below the
				// current one; with OVERVIEW (0), a DETAILS (1) field is skipped.
				if (v.level().ordinal() <= detailLevel.ordinal()) {
					field.setAccessible(true);
					try {
						missingFields = field.get(result) == null ? (missingFields == null ? clazz.getSimpleName() + ": "
								+ field.getName()
								: missingFields + "," + field.getName())
								: missingFields;
					} catch (final IllegalArgumentException e) {
						e.printStackTrace();
					} catch (final IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				// Unlike missing Visibility fields, an empty Required field throws at once, so it
				// is reported before any collected missing fields.
				if (r != null && isEmptyValue(field.get(result))) {
					throw new EmptyListException("Empty required list in JSON: " + field.getName());
				}
			} catch (final IllegalAccessException e) {
				e.printStackTrace();
			}

		}

		// Thrown only after all fields are seen; SneakyThrows lets these checked IOExceptions
		// leave through the adapter's read.
		if (missingFields != null) {
			throw new MissingFieldException("Missing field in JSON: " + missingFields);
		}
    }
    
    @Override
    public T fromJson(final JsonElement json) {
        return this.gson.fromJson(json, this.type);
    }

    @Override
    public JsonElement toJson(final T obj) {
        return this.gson.toJsonTree(obj);
    }

    /**
     * Walks from the class up through each superclass to Object, so subclass fields come first and
     * private inherited fields are included.
     */
    private static List<Field> getAllFields(Class<?> type) {
    	List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }

    /**
     * Counts null, the empty string and an empty collection or map as empty; any other value, such
     * as 0 or false, is not empty.
     */
    private boolean isEmptyValue(final Object o) {
    	if (o == null) {
    		return true;
    	}
    	if (o instanceof String) {
    		return "".equals(o);
    	}
		if (o instanceof List) {
			return ((List<?>) o).isEmpty();
		}
		if (o instanceof Collection<?>) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map<?, ?>) {
			return ((Map<?, ?>) o).isEmpty();
		}
		return false;
    }
}
