/*
 * Maps a reflected entity field to a table column name and names BaseDao as the DAO type;
 * implementers override isChange, parse or getAbstractDaoClass to change either choice.
 */
package com.melneren.easy.database.marker;

import com.melneren.easy.core.tool.FormatTool;
import com.melneren.easy.database.defaults.BaseDao;

import java.lang.reflect.Field;

import javax.persistence.Column;

public interface DaoMarker {
	/**
	 * 如果数据库字段格式为下划线方式,而实体类为驼峰方式,则可配置为true
	 * @return
	 */
	default boolean isChange(){return true;};
	
	/**
	 * 解析属性作为表字段,如果在表中字段不一致,可以重写该方法以转换真实的表字段
	 * @param field
	 * @return
	 */
	default String parse(Field field){
		Column column = field.getAnnotation(Column.class);
		// A non-empty name on the field's Column annotation is used as is, ahead of any naming
		// conversion.
		if(column!=null && !"".equals(column.name()) && column.name()!=null){
			return column.name();
		}
		
		if(isChange()){
			return FormatTool.camel2Underline(field.getName());
		}
		return field.getName();
	}
	
	/**
	 * 返回BaseDao接口的类对象
	 * @return
	 */
	default Class<?> getAbstractDaoClass(){
		return BaseDao.class;
	}
}
