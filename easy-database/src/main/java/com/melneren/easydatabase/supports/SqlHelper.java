/*
 * Finds the declared field of a main table class whose ForeignKey annotation points at the joined
 * bean's class. Results are cached per main class simple name and joined table name.
 */
package com.melneren.easydatabase.supports;

import com.melneren.easycore.map.SafeMap;
import com.melneren.easycore.utils.ObjectUtils;
import com.melneren.easycore.utils.SpringUtils;
import com.melneren.easydatabase.annotations.ForeignKey;

import java.lang.reflect.Field;

public class SqlHelper {

    private static SafeMap<Field> keys = SafeMap.newMap();

    public static Field getForeginKey(Class<?> mainTable, String tableName) {
        String keyName = mainTable.getSimpleName() + "&&" + tableName;
        Class<?> table = SpringUtils.getBean(tableName).getClass();
        Field key = keys.get(keyName);
        // Only hits are cached, so a miss rescans the declared fields on every call and returns
        // null. Inherited fields are not searched.
        if (ObjectUtils.isEmpty(key)) {
            Field[] fields = mainTable.getDeclaredFields();
            ForeignKey foreignKey = null;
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
