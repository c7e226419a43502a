/*
 * Builds a SQL string from a map of placeholder values. It picks the SqlSupport template for the
 * SqlType stored under SqlSupport.TYPENAME and substitutes ${tableName}, ${results}, ${content}
 * and ${condition} into it. Every failure returns null, some after logging against the target's
 * class. Optional placeholders that are missing are written back into the caller's map with
 * defaults, so the map is changed as a side effect.
 */
package com.melneren.easydatabase.supports;

import com.melneren.easycore.map.BaseMap;
import com.melneren.easycore.utils.LogUtils;
import com.melneren.easydatabase.enums.SqlType;

public final class SqlAssembler {
    public static String assemble(Object target, BaseMap sqlElements) {
        // Null results when the map is empty, when it has no type entry, or when the type is none
        // of the four handled values.
        if(sqlElements.notEmpty() && sqlElements.containsKey(SqlSupport.TYPENAME)) {
            // All four statement types need a table name, so it is checked once here before
            // dispatch.
            if (sqlElements.withoutKey("${tableName}")) {
                LogUtils.err(target.getClass(), "TableName Can't been null!");
                return null;
            }
            // The stored type must be a SqlType, or this cast throws ClassCastException.
            SqlType type = (SqlType) sqlElements.getValue(SqlSupport.TYPENAME);
            if(SqlType.Select == type){
                return Select(sqlElements);
            }
            if(SqlType.Delete == type){
                return delete(target,sqlElements);
            }
            if(SqlType.Update == type){
                return update(target,sqlElements);
            }
            if(SqlType.Insert == type){
                return insert(target,sqlElements);
            }
        }
        return null;
    }

    private static String Select(BaseMap sqlElements) {
        // A missing results entry becomes "*" and a missing condition becomes "". For example,
        // with only tableName "user" present, the SELECT template gets "*" for results, "user" for
        // the table and a blank condition.
        if (sqlElements.withoutKey("${results}")){
            sqlElements.put("${results}","*");
        }
        if (sqlElements.withoutKey("${condition}")){
            sqlElements.put("${condition}","");
        }
        // Each value is cast to CharSequence, so a non-string value throws ClassCastException.
        // String.replace substitutes every occurrence of the placeholder.
        return SqlSupport.SELECT
                .replace("${results}",(CharSequence) sqlElements.get("${results}"))
                .replace("${tableName}",(CharSequence) sqlElements.get("${tableName}"))
                .replace("${condition}",(CharSequence) sqlElements.get("${condition}"));
    }

    private static String delete(Object target, BaseMap sqlElements) {
        // Only the condition is optional for delete; with none, the template's condition
        // placeholder is blanked.
        if (sqlElements.withoutKey("${condition}")){
            sqlElements.put("${condition}","");
        }
        return SqlSupport.DELETE
                .replace("${tableName}",(CharSequence) sqlElements.get("${tableName}"))
                .replace("${condition}",(CharSequence) sqlElements.get("${condition}"));
    }
    private static String update(Object target, BaseMap sqlElements) {
        // Update needs content and logs and returns null without it; the condition defaults to
        // empty.
        if(sqlElements.withoutKey("${content}")){
            LogUtils.err(target.getClass(),"Content Can't been null!");
            return null;
        }
        if(sqlElements.withoutKey("${condition}")){
            sqlElements.put("${condition}","");
        }
        return SqlSupport.UPDATE
                .replace("${tableName}",(CharSequence) sqlElements.get("${tableName}"))
                .replace("${content}",(CharSequence) sqlElements.get("${content}"))
                .replace("${condition}",(CharSequence) sqlElements.get("${condition}"));
    }

    private static String insert(Object target, BaseMap sqlElements) {
        // The insert template has no condition placeholder, so only the table name and content are
        // substituted.
        if(sqlElements.withoutKey("${content}")){
            LogUtils.err(target.getClass(),"Content Can't been null!");
            return null;
        }
        return SqlSupport.INSERT
                .replace("${tableName}",(CharSequence) sqlElements.get("${tableName}"))
                .replace("${content}",(CharSequence) sqlElements.get("${content}"));
    }
}
