/*
 * Supplies the operator that RecordInterceptor attaches to each recorded operation.
 */
package com.zenrora.record.operator;

/**
 * 操作者解析器
 */
public interface OperatorResolver {

    Operator obtainOperator();

}
