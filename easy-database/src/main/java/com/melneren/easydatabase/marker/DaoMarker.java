/*
 * Maps an entity field to a column name and names the base DAO class. Every method has a default,
 * so an empty implementation is usable.
 */
package com.melneren.easydatabase.marker;

import com.melneren.easycore.tool.FormatTool;
import com.melneren.easydatabase.defaults.BaseDao;

import java.lang.reflect.Field;

import javax.persistence.Column;

public interface DaoMarker {
    default String parse(Field field){
        Column column = field.getAnnotation(Column.class);
        // A non-empty @Column name takes priority over any conversion.
        if(column!=null && !"".equals(column.name()) && column.name()!=null) return column.name();
        // Otherwise the field name goes through FormatTool.camel2Underline when isChange is true,
        // which is the default, and is used unchanged when it is false.
        if(isChange()){
            return FormatTool.camel2Underline(field.getName());
        }
        return field.getName();
    };
    default Class<?> getAbstractDaoClass(){
        return BaseDao.class;
    }

    default boolean isChange(){
        return true;
    }
}
