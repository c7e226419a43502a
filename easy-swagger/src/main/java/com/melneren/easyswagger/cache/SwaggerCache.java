/*
 * Keeps the description models gathered from remote services in static state shared by the whole
 * application, and turns them into springfox ApiDescription objects when asked. getDescriptions
 * also records which host each path came from. getHost therefore answers only for paths that an
 * earlier getDescriptions call has seen, while hasHost checks the models directly.
 */
package com.melneren.easyswagger.cache;

import com.melneren.easycore.tool.EasyList;
import com.melneren.easyswagger.model.ApiDescriptionModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import springfox.documentation.service.ApiDescription;

public class SwaggerCache {
    public static List<ApiDescriptionModel> descriptionModels = EasyList.newArrayList();
    private static Map<String, String> requestMappings = new HashMap<>();

    public static List<ApiDescription> getDescriptions() {
        List<ApiDescription> descriptions = EasyList.newArrayList();
        for (ApiDescriptionModel descriptionModel : descriptionModels) {
            // When two models share a path, the host of the later one in the list replaces the
            // earlier entry.
            requestMappings.put(descriptionModel.getPath(), descriptionModel.getHost());
            descriptions.add(new ApiDescription(descriptionModel.getGroupName(), descriptionModel.getPath(), descriptionModel.getDescription(),
                    descriptionModel.getOperations(), descriptionModel.getHidden()));
        }
        return descriptions;
    }

    //host 是否为已聚合文档的服务
    public static boolean hasHost(String host) {
        // host must not be null, because equals is called on it; a model with a null host never
        // matches.
        return descriptionModels.stream().anyMatch(model -> host.equals(model.getHost()));
    }

    public static String getHost(String requestURI) {
        return requestMappings.get(requestURI);
    }
}
