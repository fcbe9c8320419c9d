/*
 * Enum stored as an int: getCode gives it, codeOf maps it back.
 */
package com.zenrora.tool.common;

/**
 * 以整数编码存储的枚举
 */
public interface CodeBasedEnum<T> {

    T codeOf(int code);

    int getCode();
}
