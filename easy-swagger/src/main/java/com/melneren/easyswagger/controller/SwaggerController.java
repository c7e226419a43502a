/*
 * Serves the group map of registered APIs under /easy-swagger and accepts registrations into the
 * same ApiCache. getGroupNames asks a configured manager URL when that URL is not the current
 * host, and otherwise reads the local cache. registerApis fills that cache, and a bare GET
 * redirects to the docs page.
 */
package com.melneren.easyswagger.controller;

import com.alibaba.fastjson.JSONObject;
import com.melneren.easycore.tool.Ops;
import com.melneren.easycore.utils.RequestUtils;
import com.melneren.easycore.utils.RestUtils;
import com.melneren.easy.swagger.cache.ApiCache;
import com.melneren.easy.swagger.config.EasySwaggerConfiguration;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(hidden = true)
@Controller
@RequestMapping("/easy-swagger")
public class SwaggerController
{
    @Autowired
    private EasySwaggerConfiguration apiConfiguration;

    @ResponseBody
    @RequestMapping("/apis/get")
    public Map<String, List<String>> getGroupNames()
    {
        Map<String, List<String>> groupNames = null;
        if(Ops.isNotEmpty(apiConfiguration.getManagerUrl()) &&
                Ops.nequals(apiConfiguration.getManagerUrl(), RequestUtils.getHost()))
        {
            // The path is appended directly, so the manager URL must end with a slash. When the
            // remote call yields null and isAllowSinglen is false, null is returned.
            groupNames = RestUtils.postForObject(apiConfiguration.getManagerUrl() + "easy-swagger/apis/get", null);
            if (groupNames == null && apiConfiguration.isAllowSinglen())
                groupNames = ApiCache.getApis();
        }else{
            groupNames = ApiCache.getApis();
        }
        return groupNames;
    }

    @ResponseBody
    @RequestMapping("/apis/register")
    public void registerApis(@RequestBody(required = false) String body)
    {
        // A missing or empty body is ignored; otherwise the JSON object is parsed into a Map and
        // added to ApiCache.
        if(Ops.isNotEmpty(body))
        {
            ApiCache.addApis(JSONObject.parseObject(body, Map.class));
        }
    }

    @GetMapping
    public String swagger()
    {
        return "redirect:docs.html";
    }


}
