/*
 * Looks up the current request's existing HTTP session and asks a subclass for the operator stored
 * there, falling back to an anonymous operator when there is no session or the subclass finds
 * none.
 */
package com.zenrora.record.operator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 在 http session 中获得操作者. 如果未找到，返回一个匿名的操作者
 */
public abstract class OperatorResolverHttpSession implements OperatorResolver{
    private static final Logger log = LoggerFactory.getLogger(OperatorResolverHttpSession.class);

    @Autowired
    private HttpServletRequest request;

    @Autowired
    private OperatorRepository operatorRepository;

    @Override
    public Operator obtainOperator() {
        // Passing false keeps this lookup from creating a session; null means none exists yet.
        HttpSession session = request.getSession(false);
        Operator operator = null;
        if (null != session) {
            operator = obtainFromSession(session);
            if (operator == null) {
                log.debug("httpSession 不存在 operator, 使用匿名身份的 operator");
            }
        } else {
            log.warn("无法获得 HttpSession, 返回一个缺省的 operator");
        }

        // The placeholder account has text, so OperatorRepository.attach accepts it and treats
        // every anonymous caller as one account.
        if (null == operator) {
            // 匿名身份的操作者
            operator = new Operator();
            operator.setAccount("[无法获取身份]");
            operator.setLitera("[无法获取身份]");
        }
        return operator;
    }

    /**
     * 从 HttpSession 中获得操作者
     * @param session httpSession
     * @return operator, 未找到时为 null
     */
    protected abstract Operator obtainFromSession(HttpSession session);


}
