/*
 * Finds the main-table field whose ForeignKey points at a named Spring bean's class, caching each
 * hit.
 */
package com.melneren.easy.database.supports;

import com.melneren.easy.core.map.SafeMap;
import com.melneren.easy.core.utils.ObjectUtils;
import com.melneren.easy.core.utils.SpringUtils;
import com.melneren.easy.database.annotations.ForeignKey;

import java.lang.reflect.Field;

public class SqlHelper {

    private static SafeMap<Field> keys = SafeMap.newMap();

    /**
     * 反向获取外键
     */
    public static Field getForeginKey(Class<?> mainTable, String tableName) {
        // The cache key joins the simple class name and the bean name, so User and order give
        // User&&order.
        String keyName = mainTable.getSimpleName() + "&&" + tableName;
        Class<?> table = SpringUtils.getBean(tableName).getClass();
        Field key = keys.get(keyName);
        if (ObjectUtils.isEmpty(key)) {
            Field[] fields = mainTable.getDeclaredFields();
            ForeignKey foreignKey = null;
            // Only declared fields are scanned, and the first one whose ForeignKey.table() is
            // exactly the bean's runtime class wins.
            for (Field field : fields) {
                foreignKey = field.getAnnotation(ForeignKey.class);
                if (foreignKey != null && table == foreignKey.table()) {
                    keys.put(keyName, field);
                    return field;
                }
            }
        }
        return key;
    }
}
