/*
 * 替身 (stubs): 作者核心库中的字符串格式化, 只含被调用的成员
 */
package com.melneren.easy.core.tool;

import java.util.List;

public class StringFormat {

    //以分隔符连接
    public static String format(List<String> values, String separator) {
        return String.join(separator, values);
    }
}
