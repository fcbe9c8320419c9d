/*
 * Checked exception signalling that an operation could not be selected or recorded.
 */
package com.zenrora.record.aop;

/**
 * 拦截异常
 */
public class RecordInterceptException extends Exception{

    public RecordInterceptException(String msg){
        super(msg);
    }

}
