/*
 * Generic marker interface with no members, parameterised by an exception type.
 */
package com.quarenix.cscore.http;

public interface ErrorType <E extends Exception>{
}
