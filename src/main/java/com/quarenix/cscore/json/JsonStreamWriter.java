package com.quarenix.cscore.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * An {@code StreamWriter} implementation using json serialization.
 * @param <T> the type of the objects written
 */
public class JsonStreamWriter<T> implements StreamWriter<T>{
	private static final String TAG = "JsonStreamWriter";

	private JsonConverter<T> converter;
	
	/**
	 * Constructs a new {@code JsonStreamWriter} with the specified {@code JsonConverrter}.
	 * @param converter the {@code JsonConverter} to use 
	 */
	public JsonStreamWriter(JsonConverter<T> converter) {
		this.converter = converter;
	}

	
	/**
	 * The stream is closed after writing, so callers cannot write to it again. The tree is turned
	 * into text twice, once for the log and once for output.
	 */
	@Override
	public void write(T obj, OutputStream output) throws IOException {
		
		JsonElement json = converter.toJson(obj);
		OutputStreamWriter writer = new OutputStreamWriter(output, "UTF-8");

		Log.d(TAG, "Writing output: " + new Gson().toJson(json));
		writer.write(new Gson().toJson(json));
		writer.flush();
		writer.close();
	}
}
