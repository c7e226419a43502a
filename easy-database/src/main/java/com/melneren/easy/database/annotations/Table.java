package com.melneren.easy.database.annotations;

/**
 * main table 只可用于sql表缩写
 */
public @interface Table {

    String FILED_ALL = "*";

    /**
     * 旧表名
     */
    String tableName();

    /**
     * 采用的旧表字段
     */
    String[] results() default FILED_ALL;
}
