/*
 * Serves staff queries under /staff as GET endpoints. Each one passes its request parameters
 * straight to the injected StaffDao and returns the result unchanged. @SpringMapping carries the
 * Swagger text for each endpoint: summary, notes, the shared token header parameter and the shared
 * 401 response, which TokenRegister registers by key. The controller holds no state besides the
 * DAO.
 */
package com.melneren.easytest.web;

import com.melneren.easy.swagger.annotations.SpringMapping;
import com.melneren.easyswagger.annotations.SpringController;
import com.melneren.easytest.dao.StaffDao;
import com.melneren.easytest.entity.Staff;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ResponseHeader;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@SpringController(todo = "员工查询")
@RequestMapping("/staff")
public class StaffController {
    private final StaffDao staffDao;

    public StaffController(StaffDao staffDao) {
        this.staffDao = staffDao;
    }

    /**
     * names = "token" and codes = 401 are keys into what TokenRegister registers, so the docs for
     * this endpoint gain the required header and the 401 message with its ResultData schema.
     */
    @SpringMapping(value = "", method = RequestMethod.GET, todo = "按条件查询员工", notes = "姓名模糊匹配, 与部门同时给出时取交集; 或按编号",
            names = "token", codes = 401, response = Staff.class, responseContainer = "List")
    public List<Staff> find(@ApiParam("姓名片段") @RequestParam(required = false) String name,
                            @RequestParam(required = false) Integer deptId, @RequestParam(required = false) Integer id) {
        // All three filters may be null. Per the tests, all null lists staff 1 to 5; name "a" with
        // dept 1 gives only 3, because filters in one group are combined with and; adding id 2
        // also returns staff 2, because the id group is combined with or.
        return staffDao.find(name, deptId, id);
    }

    @SpringMapping(value = "/one", method = RequestMethod.GET, todo = "按编号查询员工",
            apiResponses = @ApiResponse(code = 404, message = "没有该员工", response = Map.class),
            responseHeaders = @ResponseHeader(name = "X-Total", description = "结果数", response = Integer.class))
    public Staff get(@RequestParam("id") Integer id) {
        // An id with no row gives null rather than an exception, as get(99) shows in the tests.
        return staffDao.get(id);
    }

    @SpringMapping(value = "/dept", method = RequestMethod.GET, todo = "联表查询员工及部门", codes = {401, 401},
            apiImplicitParams = @ApiImplicitParam(name = "since", value = "入职起始日期 yyyy-MM-dd", required = true, paramType = "query"))
    public List<Staff> findWithDept(@RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd") Date since,
                                    @RequestParam(required = false) String name, @RequestParam(required = false) Integer deptId) {
        // since is required and parsed as yyyy-MM-dd. Each returned Staff has dept filled from the
        // join, and the tests show that staff of archived departments are left out.
        return staffDao.findWithDept(since, name, deptId);
    }

    @SpringMapping(value = "/page", method = RequestMethod.GET, todo = "分页查询员工")
    public List<Map<String, Object>> page(@RequestParam(required = false) Integer pageNum,
                                          @RequestParam(required = false, defaultValue = "2") Integer pageSize) {
        // pageSize defaults to 2, but a missing pageNum still makes the DAO return null. Pages
        // count from 1: page 2 of size 2 holds staff 3 and 4. Rows come back as maps keyed by
        // column alias, such as STAFF_ID.
        return staffDao.page(pageNum, pageSize);
    }

    @SpringMapping(value = "/count", method = RequestMethod.GET, todo = "员工总数", hidden = true)
    public int count(@RequestParam(required = false) Integer deptId) {
        // No deptId counts every staff row. A given deptId counts only that department, for
        // example 2 for dept 2.
        return deptId == null ? staffDao.count() : staffDao.countByDept(deptId);
    }
}
