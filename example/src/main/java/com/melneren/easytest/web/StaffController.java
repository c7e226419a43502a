package com.melneren.easytest.web;

import com.melneren.easytest.dao.StaffDao;
import com.melneren.easytest.entity.Staff;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/staff")
public class StaffController {
    private final StaffDao staffDao;

    public StaffController(StaffDao staffDao) {
        this.staffDao = staffDao;
    }

    @GetMapping
    public List<Staff> find(@RequestParam(required = false) String name, @RequestParam(required = false) Integer deptId,
                            @RequestParam(required = false) Integer id) {
        return staffDao.find(name, deptId, id);
    }

    @GetMapping("/one")
    public Staff get(@RequestParam Integer id) {
        return staffDao.get(id);
    }

    @GetMapping("/dept")
    public List<Staff> findWithDept(@RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd") Date since,
                                    @RequestParam(required = false) String name, @RequestParam(required = false) Integer deptId) {
        return staffDao.findWithDept(since, name, deptId);
    }

    @GetMapping("/page")
    public List<Map<String, Object>> page(@RequestParam(required = false) Integer pageNum, @RequestParam(required = false) Integer pageSize) {
        return staffDao.page(pageNum, pageSize);
    }

    @GetMapping("/count")
    public int count() {
        return staffDao.count();
    }
}
