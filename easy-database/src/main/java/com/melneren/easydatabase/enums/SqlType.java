/*
 * Names the four SQL statement kinds: select, delete, update and insert.
 */
package com.melneren.easydatabase.enums;

/**
 * SQL操作类型
 */
public enum SqlType {
    Select, Delete, Update, Insert
}
