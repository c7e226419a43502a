/*
 * 替身 (stubs): 作者核心库中的字符串拼接, 只含被调用的成员
 */
package com.melneren.easy.core.buffer;

public class EasyBuffer {

    public static String newString(Object... values) {
        return com.melneren.easycore.tool.EasyBuffer.wrapper(values);
    }
}
