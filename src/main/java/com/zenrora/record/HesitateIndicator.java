/*
 * A result indicator that returns null rather than true or false for any returned object, so the
 * status it gives carries no verdict.
 */
package com.zenrora.record;

public class HesitateIndicator implements ResultStatusIndicator {
    @Override
    public Boolean isOperationSucceed(Object returnedObject) {
        return null;
    }
}
