/*
 * Entry type for EasySelect.tables; results defaults to all columns.
 */
package com.melneren.easydatabase.annotations;

public @interface Table {
    final String FILED_ALL = "*";
    String tableName();
    String[] results() default {FILED_ALL};
}
