package com.zenrora.record.aop;

import com.zenrora.record.HesitateIndicator;
import com.zenrora.record.OperationType;
import com.zenrora.record.ResultStatusIndicator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 记录操作的切入注解。
 * 如果拦截的方法接受多个参数,则需要描述哪个参数是受业务的对象
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Record {

    // 操作的简述
    String brief() default "";

    // 任务类型
    OperationType operationType() default OperationType.unknow;

    // 受影响的业务对象是第几个方法参数, 从 0 开始
    int operationObjectArgIndex() default -1;

    // 未指定 operationObjectArgIndex 时, 可指定受影响的业务对象的类型名, 与参数类全名的结尾匹配(忽略大小写)
    // 与 operationObjectArgIndex 二选一
    String operationObjectType() default "";

    // 模块名称
    String module();

    // 模块下的模型名称
    String model();

    // 结果状态的推导器, 应该是实现了 ResultStatusIndicator 接口的类
    Class<? extends ResultStatusIndicator> indicator() default HesitateIndicator.class;

}
