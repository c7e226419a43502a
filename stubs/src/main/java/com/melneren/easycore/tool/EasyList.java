/*
 * 替身 (stubs): 作者核心库中的列表, 只含被调用的成员
 */
package com.melneren.easycore.tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyList extends ArrayList<Object> {

    public static EasyList newList() {
        return new EasyList();
    }

    //数组逐个加入
    public EasyList add(Object[] values) {
        addAll(Arrays.asList(values));
        return this;
    }

    public List<Object> getList() {
        return this;
    }
}
