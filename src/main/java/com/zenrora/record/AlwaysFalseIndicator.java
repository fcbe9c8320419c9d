/*
 * A result indicator that reports every operation as failed, whatever object the operation
 * returned.
 */
package com.zenrora.record;

/**
 * 总是判定为失败
 *
 */
public class AlwaysFalseIndicator implements ResultStatusIndicator {

    @Override
    public Boolean isOperationSucceed(Object returnedObject) {
        return false;
    }
}
