/*
 * Derives a table's SQL alias from its bean class. It uses a non-empty TableAlias value, found
 * directly or through composed annotations, or else the lowercased simple class name.
 */
package com.melneren.easydatabase.utils;

import com.melneren.easycore.utils.ObjectUtils;
import com.melneren.easycore.utils.SpringUtils;
import com.melneren.easydatabase.annotations.TableAlias;

import org.springframework.core.annotation.AnnotatedElementUtils;

public class TableUtils {

    //重载方法
    public static String getAlias(String tableName) {
        return getAlias(SpringUtils.getBeanClass(tableName));
    }

    //获取对应表的别名
    public static String getAlias(Class<?> tableClass) {
        TableAlias tableAlias = AnnotatedElementUtils.findMergedAnnotation(tableClass, TableAlias.class);
        if (ObjectUtils.isNotEmpty(tableAlias) && !"".equals(tableAlias.value())) {
            return tableAlias.value();
        }
        // For example, a class named UserInfo gets the alias userinfo.
        return tableClass.getSimpleName().toLowerCase();
    }

}
