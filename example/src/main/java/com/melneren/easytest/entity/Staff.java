/*
 * Entity for the staff table. Columns come from @Column where it is given; otherwise the field
 * name is converted to underscores, so hiredDate reads hired_date.
 */
package com.melneren.easytest.entity;

import com.melneren.easydatabase.annotations.ForeignKey;
import com.melneren.easydatabase.annotations.Match;
import com.melneren.easydatabase.annotations.TableBean;
import com.melneren.easydatabase.enums.MatchType;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Column;

@TableBean(value = "staff", todo = "员工")
public class Staff {
    public Integer id;
    @ApiModelProperty(value = "姓名", example = "Alice")
    @Match(match = MatchType.LIKE)
    public String name;
    /**
     * deptId reads column dept_no and is the key that a join with Dept follows. The test looks it
     * up by the table name dept.
     */
    @Column(name = "dept_no")
    @ForeignKey(table = Dept.class, key = "id")
    public Integer deptId;
    public Date hiredDate;
    public Dept dept;//联表查询时填充

}
