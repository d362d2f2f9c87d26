package com.quarenix.cscore.json;

import com.google.gson.JsonElement;

/**
 * An interface that allows conversion between Json and objects.
 * @param <T> The object that the {@code JSonConverter} handles.
 */
public interface JsonConverter<T> {
	/**
	 * Generates a {@link JsonElement} representation of the passed-in {@code obj}
	 * @param obj the object to convert to json format
	 * @return a {@code JsonElement} that represents json version of {@code obj}
	 */
	JsonElement toJson(T obj);
	
	/**
	 * Parses the contents of {@link JsonElement} into an object of type {@code T}  
	 * @param json {@link JsonElement} to be parsed
	 * @return the object represented by the {@link JsonElement}
	 */
	T fromJson(JsonElement json);
}
