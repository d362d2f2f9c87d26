package com.quarenix.cscore.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field annotation to mark a json field with a {@code Detail} level.
 * Will throw a {@link MissingFieldException} if the marked field is null after deserialization
 * and the {@code Detail} level is requested.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD})
public @interface Visibility {
	// Order matters: checks compare ordinals, and each level includes every level before it.
	enum Detail { OVERVIEW, DETAILS, EXTENDED_DETAILS }
	
	Detail level() default Detail.OVERVIEW;

}
