/*
 * 替身 (stubs): 作者核心库中的格式转换, 只含被调用的成员
 */
package com.melneren.easycore.tool;

public class FormatTool {

    //驼峰转下划线: deptId -> dept_id
    public static String camel2Underline(String name) {
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
    }
}
