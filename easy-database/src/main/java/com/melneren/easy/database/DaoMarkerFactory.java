/*
 * Maps each reflected Field to a name through a DaoMarker injected by Spring and caches the
 * result; the marker sits in a static field, so getFieldName needs this bean constructed first.
 */
package com.melneren.easy.database;

import com.melneren.easy.core.annotations.SpringBean;
import com.melneren.easy.core.utils.ObjectUtils;
import com.melneren.easy.database.marker.DaoMarker;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.beans.factory.annotation.Autowired;

@SpringBean(todo = "dao层工厂")
public class DaoMarkerFactory {

    private static ConcurrentMap<Field, String> cache = new ConcurrentHashMap<>();

    private static DaoMarker daoMarker;

    public DaoMarkerFactory(@Autowired(required = false) DaoMarker daoMarker) {
        // Without a DaoMarker bean, an empty anonymous one is used, so parse keeps DaoMarker's own
        // behaviour.
        if (null == daoMarker) {
            daoMarker = new DaoMarker() {
            };
        }
        DaoMarkerFactory.daoMarker = daoMarker;
    }

    public static String getFieldName(Field field) throws Exception {
        String fieldName = cache.get(field);
        // A value that ObjectUtils.isEmpty rejects is parsed again on every call.
        if (ObjectUtils.isEmpty(fieldName)) {
            fieldName = daoMarker.parse(field);
            cache.put(field, fieldName);
        }
        return fieldName;
    }
}
