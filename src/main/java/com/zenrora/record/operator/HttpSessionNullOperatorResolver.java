/*
 * Returning null from the session hook makes the base resolver always use its anonymous operator.
 */
package com.zenrora.record.operator;

import javax.servlet.http.HttpSession;

/**
 * 不从 http session 中获得操作者，总是使用匿名的操作者
 */
public class HttpSessionNullOperatorResolver extends OperatorResolverHttpSession{

    @Override
    protected Operator obtainFromSession(HttpSession session) {
        return null;
    }
}
