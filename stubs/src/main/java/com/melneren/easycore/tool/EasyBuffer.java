/*
 * 替身 (stubs): 作者核心库中的字符串缓冲, 只含被调用的成员
 */
package com.melneren.easycore.tool;

public class EasyBuffer {
    private final StringBuilder sb = new StringBuilder();

    public static EasyBuffer newBuffer(Object... values) {
        return new EasyBuffer().append(values);
    }

    //拼接多个值
    public static String wrapper(Object... values) {
        return newBuffer(values).toString();
    }

    public static String valueOf(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public EasyBuffer append(Object... values) {
        for (Object value : values) sb.append(value);
        return this;
    }

    //删除末尾的 n 个字符
    public EasyBuffer delete(int n) {
        sb.setLength(Math.max(0, sb.length() - n));
        return this;
    }

    //替换全部
    public EasyBuffer replace(String target, String replacement) {
        String s = sb.toString().replace(target, replacement);
        sb.setLength(0);
        sb.append(s);
        return this;
    }

    public boolean endsWith(String s) {
        return sb.toString().endsWith(s);
    }

    public boolean contains(String s) {
        return sb.indexOf(s) >= 0;
    }

    //去掉末尾的分隔符(逗号与空白)
    public String clearEnd() {
        int end = sb.length();
        while (end > 0 && (sb.charAt(end - 1) == ',' || Character.isWhitespace(sb.charAt(end - 1)))) end--;
        sb.setLength(end);
        return sb.toString();
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
