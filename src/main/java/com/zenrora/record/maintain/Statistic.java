package com.zenrora.record.maintain;

import com.zenrora.record.Operation;
import com.zenrora.record.query.Condition;

import java.util.List;

/**
 * The read side: it queries stored operations and turns their target objects into readable objects
 * or text.
 */
public interface Statistic {

    /**
     * 用以统计存储上的操作日志
     * @param condition 查询条件
     * @return list
     */
    List<Operation> query(Condition condition);

    /**
     * 用于动态解析操作业务对象, 得到一个可人读懂且容易定位到模型的对象
     * @param operation 操作记录
     * @return java bean 对象
     */
    Object getOperateTargetObject(Object operation);

    /**
     * 用于动态解析操作业务对象, 得到一个可人读懂且容易定位到模型的字符串
     * @param operation 操作记录
     * @return 可人读懂且容易定位到模型的字符串
     */
    String getOperateTargetObjectText(Object operation);

}
