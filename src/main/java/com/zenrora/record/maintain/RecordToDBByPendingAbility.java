/*
 * Queues operations in a fixed 100-slot queue shared by all instances; one background thread,
 * started by the first instance constructed, takes each operation and calls its save.
 */
package com.zenrora.record.maintain;

import com.zenrora.record.Operation;
import com.zenrora.record.aop.RecordInterceptException;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将操作记录异步保存，保存到数据库
 */
public class RecordToDBByPendingAbility implements Recorder {
    private static final Logger log = LoggerFactory.getLogger(RecordToDBByPendingAbility.class);

    private static BlockingQueue<Operation> pendingRecord = new ArrayBlockingQueue<>(100);

    /**
     * Static flag that stops later instances from starting a second consumer thread.
     */
    private static boolean pollRunning = false;

    public RecordToDBByPendingAbility() {
        if (!pollRunning) {
            new Thread(()->{
                while (true) {
                    // Exceptions are printed and the loop continues, so one failed save does not
                    // stop consumption.
                    try {
                        Operation op = pendingRecord.take();
                        op.save();
                    } catch (InterruptedException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        pollRunning = true;

    }

    @Override
    public void recordOperation(Operation operation) throws RecordInterceptException{
        // 操作日志记入队列，由消费线程尝试消费后保存
        if (pendingRecord.remainingCapacity() == 0) {
            // A full queue makes the call throw instead of waiting for room.
            log.warn("操作日志记录队列已满,可能是记录逻辑出现异常");
            throw new RecordInterceptException("操作日志记录队列已满,可能是记录逻辑出现异常");
        }
        try {
            pendingRecord.put(operation);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
