/*
 * 替身 (stubs): 作者核心库中的方法工具, 只含被调用的成员
 */
package com.melneren.easycore.utils;

import com.melneren.easycore.map.ObjectMap;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

public class MethodUtils {

    //参数名 -> 参数值 (编译时需 -parameters)
    public static ObjectMap getParamsMap(Method method, Object[] args) {
        ObjectMap map = new ObjectMap();
        Parameter[] parameters = method.getParameters();
        for (int i = 0; i < parameters.length; i++) {
            map.put(parameters[i].getName(), args[i]);
        }
        return map;
    }
}
