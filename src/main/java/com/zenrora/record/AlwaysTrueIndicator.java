/*
 * A result indicator that reports every operation as succeeded, whatever object the operation
 * returned.
 */
package com.zenrora.record;

public class AlwaysTrueIndicator implements ResultStatusIndicator {
    @Override
    public Boolean isOperationSucceed(Object returnedObject) {
        return true;
    }
}
