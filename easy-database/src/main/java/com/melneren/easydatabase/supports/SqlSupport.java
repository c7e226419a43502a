/*
 * String templates for the four SQL statement kinds, with ${...} placeholders for the table, the
 * columns, the set content and the condition.
 */
package com.melneren.easydatabase.supports;

/**
 * SQL语句模板
 */
public final class SqlSupport {
    public static final String TYPENAME = "${type}";//SQL操作类型键
    /**
     * condition follows the table name with no space, so whatever fills it must bring its own
     * leading space.
     */
    public static final String SELECT = "select ${results} from ${tableName}${condition}";
    public static final String DELETE = "delete from ${tableName}${condition}";
    public static final String UPDATE = "update ${tableName} set ${content}${condition}";
    public static final String INSERT = "insert into ${tableName} ${content}";
}
