/*
 * A strategy that decides from a method's returned object whether the operation succeeded; the
 * Boolean result also allows null.
 */
package com.zenrora.record;

public interface ResultStatusIndicator {
	Boolean isOperationSucceed(Object returnedObject);
}
