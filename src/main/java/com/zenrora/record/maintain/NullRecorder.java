/*
 * Recorder that accepts every operation and discards it without storing anything.
 */
package com.zenrora.record.maintain;

import com.zenrora.record.Operation;

/**
 * 该实现会丢弃所有操作记录
 */
public class NullRecorder implements Recorder {

    @Override
    public void recordOperation(Operation operation) {
        // 什么都不做
    }

}
