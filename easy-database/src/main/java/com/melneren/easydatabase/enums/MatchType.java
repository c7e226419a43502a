/*
 * Match operators for conditions, each holding one SQL comparison template that fills the alias,
 * column and value placeholders in that order.
 */
package com.melneren.easydatabase.enums;

/**
 * 字段匹配方式: @{s} 表别名, ${s} 列名, #{s} 值
 */
public enum MatchType {
    EQUAL("@{s}.${s} = #{s}"),
    NOT_EQUAL("@{s}.${s} <> #{s}"),
    /**
     * The value is wrapped in percent signs on both sides, so it matches anywhere in the column.
     */
    LIKE("@{s}.${s} like concat('%', #{s}, '%')"),
    GREATER("@{s}.${s} > #{s}"),
    LESS("@{s}.${s} < #{s}");

    private final String symbol;

    MatchType(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
