/*
 * MyBatis mapper for the staff table that inherits BaseDao operations for Staff and mixes
 * declarative @EasySelect queries with a plain @Select count and a provider-built count per
 * department.
 */
package com.melneren.easytest.dao;

import com.melneren.easydatabase.annotations.Condition;
import com.melneren.easydatabase.annotations.EasySelect;
import com.melneren.easydatabase.annotations.Table;
import com.melneren.easydatabase.defaults.BaseDao;
import com.melneren.easytest.entity.Staff;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.SelectProvider;

@Mapper
public interface StaffDao extends BaseDao<Staff> {

    @EasySelect(tableName = "staff", conditions = {@Condition(fields = {"name", "deptId"}), @Condition(fields = "id")})
    List<Staff> find(String name, Integer deptId, Integer id);

    @EasySelect(tableName = "staff", conditions = @Condition(fields = "id"))
    Staff get(Integer id);

    /**
     * ArchiveFilter adds its extra condition for a method of this name.
     */
    @EasySelect(tableName = "staff", tables = @Table(tableName = "dept"), condition = "staff.hired_date >= #{since}",
            conditions = {@Condition(fields = "name"), @Condition(fields = "deptId")})
    List<Staff> findWithDept(Date since, String name, Integer deptId);

    @EasySelect(tableName = "staff", results = {"id", "name"}, page = true)
    List<Map<String, Object>> page(Integer pageNum, Integer pageSize);

    @Select("select count(*) from staff")
    int count();

    @SelectProvider(type = Provider.class, method = "countByDept")
    int countByDept(Integer deptId);

    class Provider {
        public static String countByDept() {
            return "select count(*) from staff where dept_no = #{deptId}";
        }
    }
}
