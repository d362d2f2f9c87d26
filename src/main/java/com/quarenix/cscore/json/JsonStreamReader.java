package com.quarenix.cscore.json;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;

import lombok.SneakyThrows;

/**
 * The {@code StreamParser} implementation using {@code JsonElement}s.
 * @param <T> The type of the objects parsed
 */
public class JsonStreamReader<T> implements StreamParser<T> {
	private static final String TAG = "JsonStreamReader";
	
	private JsonConverter<T> converter;
	
	/**
	 * Constructs a new {@code JsonStreamReader} with the specified {@code JsonConverter}.
	 * @param converter the {@code JsonConverter} to use in the parsing.
	 */
	public JsonStreamReader(JsonConverter<T> converter) {
		this.converter = converter;
	}
	
	@Override
	public T parse(InputStream input) {
		return parseWithOrigin(input, null);
	}

	/**
	 * Parses the {@code InputStream} into an instance of type {@code T}
	 * interpreting it as coming by the specified {@code origin} {@code Uri}. 
	 * @param input the {@code InputStream} to parse.
	 * @param origin the {@code Uri} to which the {@code input} belongs to.
	 * @return the resulting parsed object
	 */
	@SneakyThrows
	public T parseWithOrigin(InputStream input, String origin) {
		T result = null;
		String strResult = "";
		if (input != null) {
			try {
				// Uses the platform default charset, unlike the writer, which always writes UTF-8.
				InputStreamReader reader = new InputStreamReader(input);
				StringWriter writer = new StringWriter();
				char[] buffer = new char[4096];
				int n;
				while (-1 != (n = reader.read(buffer))) {
					writer.write(buffer, 0, n);
				}
				strResult = writer.toString();
			    if (origin != null)
			        Log.d(TAG, "result origin: " + origin);
			    Log.d(TAG, "result body length: " + strResult.length());
			    // check if it's a valid JSON
			     JsonElement jelement = new JsonParser().parse(strResult);
			     result = converter.fromJson(jelement);
			} catch (com.google.gson.JsonSyntaxException e) {
					StringReader reader = new StringReader(strResult);
					JsonReader r = new JsonReader(reader);
					r.setLenient(true);
					JsonElement jelement = new JsonParser().parse(r);
					result = converter.fromJson(jelement);
			}
		}
		return result;
	}
}
