/*
 * Keeps one process-wide map from a string key (the host, in the two-argument add) to lists of
 * group names, shared through static methods; getApis hands back this same live map object.
 */
package com.melneren.easy.swagger.config;

import com.melneren.easy.core.map.MultiMap;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiCache {

    private static MultiMap<String> groups = MultiMap.newMap();

    public static Map<String, List<String>> getApis() {
        return groups;
    }

    public static void addApis(Map<String, List<String>> apis) {
        groups.addValue(apis);
    }

    public static void addApis(String host, Set<String> groupNames) {
        groups.addValues(host, groupNames);
    }

}
