/*
 * Memoizes the string that IHandler.call returns for a key and a Field, holding one synchronized
 * map per key inside a concurrent map.
 */
package com.melneren.easydatabase.utils;

import com.melneren.easycore.handler.IHandler;
import com.melneren.easycore.utils.ObjectUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class FieldUtils {

    private static ConcurrentMap<String, Map<Field,String>> cache = new ConcurrentHashMap<>();

    public static String getFieldName(String key, Field field)throws Exception{
        // computeIfAbsent creates each key's map once; a missing or empty cached name runs the
        // handler again, and its result is stored for that field.
        Map<Field,String> fields = cache.computeIfAbsent(key, k -> Collections.synchronizedMap(new HashMap<>()));
        String fieldName = fields.get(field);
        if(ObjectUtils.isEmpty(fieldName)){
            fieldName = (String) IHandler.call(key, field);
            fields.put(field,fieldName);
            cache.put(key,fields);
        }
        return fieldName;
    }

}
