/*
 * Spring Boot tests of the database layer against the sample staff and dept rows. They run
 * StaffDao and a test-only mapper and compare the returned ids, including their order. They also
 * build SQL directly with SqlFactory and SqlAssembler, and check how column names, aliases and
 * foreign keys are resolved. One test swaps the global field-name marker and must restore it, or
 * the tests that follow would see unconverted names.
 */
package com.melneren.easytest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melneren.easycore.map.BaseMap;
import com.melneren.easycore.map.ObjectMap;
import com.melneren.easydatabase.DaoMarkerFactory;
import com.melneren.easydatabase.annotations.Condition;
import com.melneren.easydatabase.annotations.EasySelect;
import com.melneren.easydatabase.annotations.Table;
import com.melneren.easydatabase.defaults.BaseDao;
import com.melneren.easydatabase.enums.SqlType;
import com.melneren.easydatabase.marker.DaoMarker;
import com.melneren.easydatabase.supports.SqlAssembler;
import com.melneren.easydatabase.supports.SqlFactory;
import com.melneren.easydatabase.supports.SqlHelper;
import com.melneren.easydatabase.supports.SqlSupport;
import com.melneren.easydatabase.utils.TableUtils;
import com.melneren.easytest.dao.StaffDao;
import com.melneren.easytest.entity.Dept;
import com.melneren.easytest.entity.Staff;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.ibatis.annotations.Mapper;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class EasyDatabaseTest {
    @Autowired
    StaffDao staffDao;

    /**
     * Staff results give their id field. Any other row must be a Map and is read under STAFF_ID,
     * the alias that page results use.
     */
    static List<Object> ids(List<?> rows) {
        return rows.stream().map(r -> r instanceof Staff ? ((Staff) r).id : ((Map<?, ?>) r).get("STAFF_ID"))
                .collect(Collectors.toList());
    }

    /**
     * GregorianCalendar counts months from 0, so this is midnight on 1 January of the year, in the
     * default time zone.
     */
    static Date date(int year) {
        return new GregorianCalendar(year, 0, 1).getTime();
    }

    @Test
    void queryBuildsConditionsJoinsAndReturnsEntities() {
        assertEquals(List.of(1, 2, 3, 4, 5), ids(staffDao.find(null, null, null)));
        // Worked case: name containing "a" and dept 1 leave only staff 3; the next call ors in id
        // 2, adding staff 2.
        assertEquals(List.of(3), ids(staffDao.find("a", 1, null)));//同组 and
        assertEquals(List.of(2, 3), ids(staffDao.find("a", 1, 2)));//组间 or
        assertEquals(List.of(1, 3), ids(staffDao.find(null, 1, null)));//同一方法再次调用不受上次影响
        assertEquals(List.of(4), ids(staffDao.find(null, null, 4)));//第一组为空
        Staff bob = staffDao.get(2);
        assertEquals("Bob", bob.name);
        assertEquals(2, bob.deptId);
        // A missing id yields null, not an exception.
        assertNull(staffDao.get(99));
        List<Staff> joined = staffDao.findWithDept(date(2020), "o", null);
        assertEquals(List.of(2, 3), ids(joined));
        // The first joined row is staff 2, whose department is named Sales, which shows the nested
        // Dept was filled.
        assertEquals("Sales", joined.get(0).dept.name);
        assertEquals(List.of(1, 3, 4), ids(staffDao.findWithDept(date(2019), "e", 1)));
        assertEquals(List.of(2, 3, 4), ids(staffDao.findWithDept(date(2020), null, null)));
    }

    @Test
    void pageNeedsBothArguments() {
        // Pages count from 1: size 2 puts rows 3 and 4 on page 2 and only row 5 on page 3.
        assertEquals(List.of(3, 4), ids(staffDao.page(2, 2)));
        assertEquals(List.of(5), ids(staffDao.page(3, 2)));
        // A null for either paging argument makes page return null instead of an unpaged list.
        assertNull(staffDao.page(null, 2));
        assertNull(staffDao.page(1, null));
    }

    @Test
    void columnNamesFromColumnThenUnderscoreOrMarker() throws Exception {
        // @Column wins; without it, camel case becomes underscores.
        assertEquals("dept_no", DaoMarkerFactory.getFieldName(Staff.class.getDeclaredField("deptId")));
        assertEquals("hired_date", DaoMarkerFactory.getFieldName(Staff.class.getDeclaredField("hiredDate")));
        // A marker whose isChange is false keeps field names as written, yet @Column still
        // overrides it, as deptId shows.
        DaoMarker keep = new DaoMarker() {
            public boolean isChange() {
                return false;
            }
        };
        assertEquals("hiredDate", keep.parse(Staff.class.getDeclaredField("hiredDate")));
        assertEquals("dept_no", keep.parse(Staff.class.getDeclaredField("deptId")));
        try {
            // Constructing DaoMarkerFactory installs the marker that the static getFieldName uses.
            // The finally block passes null to put the default back.
            new DaoMarkerFactory(keep);
            assertEquals("deptName", DaoMarkerFactory.getFieldName(Marked.class.getDeclaredField("deptName")));
        } finally {
            new DaoMarkerFactory(null);
        }
    }

    static class Marked {
        String deptName;
    }

    @Test
    void aliasAndForeignKey() throws Exception {
        // Dept declares alias d. Staff declares none, so its table name serves as its alias.
        assertEquals("d", TableUtils.getAlias("dept"));
        assertEquals("staff", TableUtils.getAlias(Staff.class));
        // Finds the Staff field whose @ForeignKey targets table dept. Dept has no key toward
        // staff, hence null.
        assertEquals(Staff.class.getDeclaredField("deptId"), SqlHelper.getForeginKey(Staff.class, "dept"));
        assertNull(SqlHelper.getForeginKey(Dept.class, "staff"));
        SqlFactory factory = new SqlFactory("staff");
        // An empty Table array means no joins. Each field is selected as alias_field, so deptId
        // reads dept_no but comes back as staff_deptId.
        factory.tables(new String[]{"id", "deptId"}, new Table[0]);
        assertEquals("select staff.id as staff_id, staff.dept_no as staff_deptId from staff staff", factory.toString());
    }

    @Test
    void filterChangesFactory() {
        //ArchiveFilter 去掉已归档部门 (O'Brien)
        assertEquals(List.of(1, 2, 3, 4), ids(staffDao.findWithDept(date(2000), null, null)));
    }

    @Test
    void fixedConditionValuesAreBoundAsParameters() {
        SqlFactory factory = new SqlFactory("staff");
        factory.where();
        ObjectMap params = new ObjectMap();
        params.put("name", "O'Brien");
        params.put("id", 3);
        params.put("since", date(2020));
        // Both condition strings are joined with or inside one group, and the two-part one gets
        // its own parentheses. ${id} is replaced by its value as text (3), while #{...} stays a
        // placeholder.
        factory.addCondition(params, "staff.name = #{name}", "staff.id = ${id} and staff.hired_date > #{since}");
        factory.end();
        assertEquals("select * from staff staff where (staff.name = #{name} or (staff.id = 3 and staff.hired_date > #{since}) )",
                factory.toString());
        // A fragment containing a quote still runs through find and matches staff 5.
        assertEquals(List.of(5), ids(staffDao.find("O'Br", null, null)));
    }

    /**
     * Mapper defined only for this test. One query has a condition on a joined table's field; the
     * other has a condition the query cannot run, so its error can be checked.
     */
    @Mapper
    interface CheckDao extends BaseDao<Staff> {
        @EasySelect(tableName = "staff", tables = @Table(tableName = "dept"), conditions = @Condition(tableName = "dept", fields = "name"))
        List<Staff> findByDept(String name);

        @EasySelect(tableName = "staff", condition = "staff.salary > #{min}")
        List<Staff> findBySalary(Integer min);
    }

    @Autowired
    CheckDao checkDao;

    @Test
    void conditionFieldsOfJoinedTableAndErrorsReachTheCaller() {
        //dept.name 无 @Match, 按等于匹配
        assertEquals(List.of(2, 4), ids(checkDao.findByDept("Sales")));
        assertEquals(List.of(), ids(checkDao.findByDept("ale")));
        // The failure is not swallowed; it reaches the caller as a RuntimeException.
        assertThrows(RuntimeException.class, () -> checkDao.findBySalary(1));
    }

    @Test
    void assemblerPerTypeAndNullPaths() {
        // Keys are the placeholder names including ${ }, and the value under SqlSupport.TYPENAME
        // picks the statement type.
        BaseMap map = BaseMap.newMap().addValue(SqlSupport.TYPENAME, SqlType.Delete).addValue("${tableName}", "staff");
        assertEquals("delete from staff", SqlAssembler.assemble(this, map));
        // With no ${results}, select falls back to *.
        map.addValue(SqlSupport.TYPENAME, SqlType.Select).remove("${results}");
        assertEquals("select * from staff", SqlAssembler.assemble(this, map));
        map.addValue(SqlSupport.TYPENAME, SqlType.Update);
        map.remove("${condition}");
        // An update with neither ${content} nor ${condition} gives null rather than partial SQL.
        assertNull(SqlAssembler.assemble(this, map));
        map.addValue("${content}", "name = 'x'").addValue("${condition}", " where id = 1");
        assertEquals("update staff set name = 'x' where id = 1", SqlAssembler.assemble(this, map));
        map.addValue(SqlSupport.TYPENAME, SqlType.Insert).addValue("${content}", "(id) values (9)");
        assertEquals("insert into staff (id) values (9)", SqlAssembler.assemble(this, map));
        map.remove("${tableName}");
        // Without ${tableName}, or with an empty map, assemble returns null.
        assertNull(SqlAssembler.assemble(this, map));
        assertNull(SqlAssembler.assemble(this, BaseMap.newMap()));
    }

    @Test
    void mybatisSelectStillRuns() {
        // Plain MyBatis methods on the same DAO still work next to the generated ones: 5 staff in
        // all, 2 in dept 2.
        assertEquals(5, staffDao.count());
        assertEquals(2, staffDao.countByDept(2));
    }
}
