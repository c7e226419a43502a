/*
 * Entity for the dept table, with alias d, an id and a name.
 */
package com.melneren.easytest.entity;

import com.melneren.easydatabase.annotations.TableBean;

@TableBean(value = "dept", alias = "d", todo = "部门")
public class Dept {
    public Integer id;
    public String name;

}
