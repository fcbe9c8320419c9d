package com.zenrora.record.maintain;

import com.zenrora.record.Operation;
import com.zenrora.record.aop.RecordInterceptException;

/**
 * 操作日志的记录器。
 *  用于记录操作日志
 */
public interface Recorder {

    /**
     * 记录操作日志，提交一个待保存的 Operation 对象
     *
     * @param operation 操作记录
     * @throws RecordInterceptException 如果异常了，该异常表示消息投递失败，方法的拦截将会放弃这次记录
     */
    void recordOperation(Operation operation) throws RecordInterceptException;
}
