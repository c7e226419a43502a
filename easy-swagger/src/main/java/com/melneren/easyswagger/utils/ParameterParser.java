/*
 * Builds a map describing each argument of a reflected method as an API parameter, skipping
 * servlet request and response arguments. Each argument's attributes come from its ApiParam
 * annotation when present, otherwise from fixed defaults.
 */
package com.melneren.easyswagger.utils;

import com.melneren.easycore.map.MultiMap;
import com.melneren.easycore.tool.Ops;

import io.swagger.annotations.ApiParam;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class ParameterParser {

    /**
     * Every add call passes the parameter name, an attribute name and a value, so one method
     * yields one group of attributes per non-servlet argument; a method with no such arguments
     * yields an empty map.
     */
    public static MultiMap<String, Object> getParametersInfo(Method method) {
        MultiMap<String, Object> kvMap = MultiMap.newMap();

        Parameter[] parameters = method.getParameters();
        String paramName = null;
        ApiParam apiParam = null;
        for (Parameter parameter : parameters) {
            // Servlet request/response arguments are not API parameters
            if (ServletRequest.class.isAssignableFrom(parameter.getType()) || ServletResponse.class.isAssignableFrom(parameter.getType())) {
                continue;
            }
            // Reflection gives real source names only when the class was compiled with
            // -parameters, otherwise names like arg0 and arg1 become the keys.
            paramName = parameter.getName();
            apiParam = parameter.getAnnotation(ApiParam.class);
            kvMap.add(paramName, "name", parameter.getName());
            kvMap.add(paramName, "type", parameter.getType().getSimpleName());

            if (apiParam != null) {
                kvMap.add(paramName, "description", Ops.getValue(apiParam.value(), paramName));
                kvMap.add(paramName, "paramType", Ops.getValue(apiParam.type(), "query"));
                kvMap.add(paramName, "access", Ops.getValue(apiParam.access(), "access"));
                kvMap.add(paramName, "required", apiParam.required());
                // Only annotated parameters get a defaultValue entry; the unannotated branch below
                // records none.
                kvMap.add(paramName, "defaultValue", apiParam.defaultValue());
                kvMap.add(paramName, "hidden", apiParam.hidden());
            } else {
                kvMap.add(paramName, "description", paramName);
                kvMap.add(paramName, "paramType", "query");
                kvMap.add(paramName, "access", "access");
                kvMap.add(paramName, "required", false);
                kvMap.add(paramName, "hidden", false);
            }
        }
        return kvMap;
    }
}
