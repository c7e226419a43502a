/*
 * Runtime-retained annotation for fields that records a referenced class and key name; both
 * attributes are required.
 */
package com.melneren.easydatabase.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)// 可以在字段上使用
@Retention(RetentionPolicy.RUNTIME)// 运行时有效
@Documented
public @interface ForeignKey {
    Class<?> table();//参照表
    String key();//参照键
}
