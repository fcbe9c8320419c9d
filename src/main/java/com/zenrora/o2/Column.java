package com.zenrora.o2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记映射到列的字段
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    // 列名, 缺省为字段名的 snake_case
    String value() default "";

    // 字段引用另一个对象时, 列中保存的是该对象的哪个属性
    String keyProperty() default "";
}
