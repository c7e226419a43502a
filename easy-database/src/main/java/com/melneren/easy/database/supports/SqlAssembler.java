/*
 * Turns a map of named SQL pieces into one statement string: assemble reads the statement type
 * from the map, requires a table name, and hands off to one builder per type, each filling the
 * placeholders of a matching SqlSupport template by plain text replacement. Missing optional
 * pieces are written back into the caller's map as defaults, so the call changes that map.
 * Failures are logged against the target's class and give null.
 */
package com.melneren.easy.database.supports;

import com.melneren.easy.core.loggers.Logger;
import com.melneren.easy.core.map.EasyMap;
import com.melneren.easy.database.enums.SqlType;

public final class SqlAssembler {

    /**
     * Returns null when the map is empty, has no type key, has no table name, or names a type that
     * none of the four branches handles.
     */
    public static String assemble(Object target, EasyMap<String, String> sqlElements) {
        if (sqlElements.isNotEmpty() && sqlElements.containsKey(SqlSupport.TYPENAME)) {
            if (sqlElements.withoutKey("${tableName}")) {
                Logger.err(target.getClass(), "TableName Can't been null!");
                return null;
            }
            SqlType type = SqlType.valueOf(sqlElements.getValue(SqlSupport.TYPENAME));
            if (SqlType.Select == type) {
                return Select(sqlElements);
            } else if (SqlType.Delete == type) {
                return delete(target, sqlElements);
            } else if (SqlType.Update == type) {
                return update(target, sqlElements);
            } else if (SqlType.Insert == type) {
                return insert(target, sqlElements);
            }
        }
        return null;
    }

    private static String Select(EasyMap<String, String> sqlElements) {
        // An absent or empty results entry becomes "*", so a select that lists no fields asks for
        // every column.
        if (sqlElements.withoutKey("${results}")
                || "".equals(sqlElements.get("${results}"))) {
            sqlElements.put("${results}", "*");
        }
        // An absent condition becomes empty text, so its placeholder simply vanishes from the
        // template instead of staying in the SQL.
        if (sqlElements.withoutKey("${condition}")) {
            sqlElements.put("${condition}", "");
        }
        // String.replace swaps every occurrence of each placeholder, and the defaults above ensure
        // results and condition have a value here.
        return SqlSupport.SELECT.replace("${results}", sqlElements.get("${results}")).replace("${tableName}", sqlElements.get("${tableName}")).replace("${condition}", sqlElements.get("${condition}"));
    }

    private static String delete(Object target, EasyMap<String, String> sqlElements) {
        if (sqlElements.withoutKey("${condition}")) {
            sqlElements.put("${condition}", "");
        }
        return SqlSupport.DELETE.replace("${tableName}", sqlElements.get("${tableName}")).replace("${condition}", sqlElements.get("${condition}"));
    }

    private static String update(Object target, EasyMap<String, String> sqlElements) {
        // Unlike condition, content has no default, so an update without it is rejected.
        if (sqlElements.withoutKey("${content}")) {
            Logger.err(target.getClass(), "Content Can't been null!");
            return null;
        }
        if (sqlElements.withoutKey("${condition}")) {
            sqlElements.put("${condition}", "");
        }
        return SqlSupport.UPDATE.replace("${tableName}", sqlElements.get("${tableName}")).replace("${content}", sqlElements.get("${content}")).replace("${condition}", sqlElements.get("${condition}"));
    }

    private static String insert(Object target, EasyMap<String, String> sqlElements) {
        // An insert likewise needs content and takes no condition at all.
        if (sqlElements.withoutKey("${content}")) {
            Logger.err(target.getClass(), "Content Can't been null!");
            return null;
        }
        return SqlSupport.INSERT.replace("${tableName}", sqlElements.get("${tableName}")).replace("${content}", sqlElements.get("${content}"));
    }

}
