/*
 * MockMvc tests of the Swagger docs the app serves. Most assertions read the /v2/api-docs JSON and
 * check that @SpringMapping text reaches it: tags, summaries, notes, parameter descriptions, the
 * shared token header and 401 response, and extra responses and headers. Other tests cover the
 * static registry filled by TokenRegister, binding of easy.swagger properties, one docket per
 * group, and the ResultData and ModelRef helpers. Two small controllers, one with @Api and one
 * without, are imported only here to test how tags and hidden work.
 */
package com.melneren.easytest;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.hasKey;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.melneren.easy.core.maven.MavenUtils;
import com.melneren.easy.swagger.annotations.SpringMapping;
import com.melneren.easy.swagger.config.ApiConfiguration;
import com.melneren.easy.swagger.config.EasySwaggerConfiguration;
import com.melneren.easy.swagger.utils.ModelRefUtils;
import com.melneren.easyswagger.model.ResultData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiResponse;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.maven.model.Scm;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.context.properties.source.MapConfigurationPropertySource;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Import;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.spring.web.plugins.Docket;

@SpringBootTest
@AutoConfigureMockMvc
@Import({EasySwaggerTest.ApiTagged.class, EasySwaggerTest.Untagged.class})
class EasySwaggerTest {
    @Autowired
    MockMvc mvc;
    @Autowired
    EasySwaggerConfiguration configuration;
    @Autowired
    ApplicationContext context;

    // The @Api value becomes the tag for this controller's endpoints.
    @Api("库存接口")
    @RestController
    static class ApiTagged {
        /**
         * unknown has no registered parameter and is dropped. 401 is given both in codes and in
         * apiResponses, and the docs show the registered message, not the one given here.
         */
        @SpringMapping(value = "/tagged", method = RequestMethod.GET, todo = "按 Api 分组", names = {"token", "unknown"},
                codes = 401, apiResponses = @ApiResponse(code = 401, message = "其他说明"))
        public String tagged() {
            return "tagged";
        }
    }

    @RestController
    static class Untagged {
        /**
         * hidden = true leaves the path in the docs but drops the shared 401 response, per the
         * test below.
         */
        @SpringMapping(value = "/untagged", method = RequestMethod.GET, todo = "隐藏", codes = 401, hidden = true)
        public String untagged() {
            return "untagged";
        }
    }

    // A null group asks for the default docket; any other value selects a docket by group name.
    // Every call also asserts HTTP 200.
    ResultActions docs(String group) throws Exception {
        return mvc.perform(get("/v2/api-docs" + (group == null ? "" : "?group=" + group))).andExpect(status().isOk());
    }

    @Test
    void springMappingIsServedAndDocumented() throws Exception {
        // A real request first: /staff/one with id 2 returns Bob as JSON.
        mvc.perform(get("/staff/one").param("id", "2")).andExpect(jsonPath("$.name").value("Bob"));
        String find = "$.paths['/staff'].get";
        docs(null).andExpect(jsonPath(find + ".tags").value(contains("员工查询")))
                .andExpect(jsonPath(find + ".summary").value("按条件查询员工"))
                .andExpect(jsonPath(find + ".description").value("姓名模糊匹配, 与部门同时给出时取交集; 或按编号"))
                .andExpect(jsonPath(find + ".parameters[?(@.name == 'name')].description").value(contains("姓名片段")))
                .andExpect(jsonPath(find + ".parameters[?(@.name == 'token')].in").value(contains("header")))
                .andExpect(jsonPath(find + ".responses['401'].description").value("未登录"))
                .andExpect(jsonPath(find + ".responses['401'].schema.$ref").value("#/definitions/ResultData"))
                .andExpect(jsonPath(find + ".responses['200'].schema.items.$ref").value("#/definitions/Staff"))
                .andExpect(jsonPath("$.paths['/staff/dept'].get.parameters[?(@.name == 'since')].description")
                        .value(contains("入职起始日期 yyyy-MM-dd")))
                .andExpect(jsonPath("$.paths['/staff/one'].get.responses['404'].description").value("没有该员工"))
                .andExpect(jsonPath("$.paths['/staff/one'].get.responses['404'].headers['X-Total'].type").value("integer"))
                .andExpect(jsonPath("$.paths['/staff/page'].get.parameters[?(@.name == 'pageSize')].default").value(contains(2)))
                .andExpect(jsonPath("$.definitions.Staff.properties.name.description").value("姓名"));
    }

    @Test
    void tagsParametersCodesAndHiddenRules() throws Exception {
        docs(null).andExpect(jsonPath("$.paths['/tagged'].get.tags").value(contains("库存接口")))
                .andExpect(jsonPath("$.paths['/tagged'].get.parameters[*].name").value(contains("token")))
                .andExpect(jsonPath("$.paths['/tagged'].get.responses['401'].description").value("未登录"))
                .andExpect(jsonPath("$.paths['/untagged'].get.tags").value(contains("untagged")))
                .andExpect(jsonPath("$.paths['/untagged'].get.responses").value(not(hasKey("401"))));
    }

    @Test
    void configurationAndRegistersFeedTheRegistry() {
        // Static lookups into the registry that TokenRegister filled at startup.
        assertEquals("未登录", EasySwaggerConfiguration.getResponseMessage(401).getMessage());
        // unknown has no registration and is skipped, leaving only token.
        assertEquals(1, EasySwaggerConfiguration.getParameters(new String[]{"token", "unknown"}).size());
        assertEquals(ResultData.class, EasySwaggerConfiguration.getDefaultResolvedType().getErasedType());
        // Groups keep their configured order, staff before default.
        assertEquals("[staff, default]", configuration.getSwaggerProperties().stream()
                .map(EasySwaggerConfiguration.SwaggerProperties::getGroupName).collect(Collectors.toList()).toString());
        //pom.xml 没有 scm 时照常创建
        Scm scm = MavenUtils.getModel().getScm();
        // getModel caches a single Model, so clearing its scm affects every later reader until the
        // finally block puts it back.
        MavenUtils.getModel().setScm(null);
        try {
            assertNull(new EasySwaggerConfiguration().getUrl());
        } finally {
            MavenUtils.getModel().setScm(scm);
        }
        //孪生的 ApiConfiguration 同样按 easy.swagger 绑定, 列表被替换而非追加
        ApiConfiguration api = new Binder(new MapConfigurationPropertySource(Map.of("easy.swagger.allow-single", "false",
                "easy.swagger.urls[0]", "http://127.0.0.1:1/", "easy.swagger.api-properties[0].group-name", "g")))
                .bind("easy.swagger", Bindable.ofInstance(new ApiConfiguration())).get();
        assertFalse(api.isAllowSinglen());
        assertEquals(List.of("http://127.0.0.1:1/"), api.getUrls());
        assertEquals("[g]", api.getApiProperties().stream().map(ApiConfiguration.ApiProperties::getGroupName)
                .collect(Collectors.toList()).toString());
    }

    @Test
    void oneDocketPerGroupWithItsApiInfo() throws Exception {
        // /swagger-resources lists one entry per group.
        mvc.perform(get("/swagger-resources")).andExpect(jsonPath("$[*].name").value(containsInAnyOrder("staff", "default")));
        // The staff group's docket carries its own info and only staff paths, so /tagged from the
        // imported controller is excluded.
        docs("staff").andExpect(jsonPath("$.info.title").value("Staff API"))
                .andExpect(jsonPath("$.info.description").value("员工与部门查询示例"))
                .andExpect(jsonPath("$.info.contact.name").value("melneren"))
                .andExpect(jsonPath("$.info.termsOfService").value("https://example.com/melneren/easy-example"))
                .andExpect(jsonPath("$.paths").value(hasKey("/staff/one")))
                .andExpect(jsonPath("$.paths").value(not(hasKey("/tagged"))));
        docs(null).andExpect(jsonPath("$.info.title").value("easy-example"))
                .andExpect(jsonPath("$.definitions").value(hasKey("ResultData")));
        //实体 bean "staff" 已占用组名, docket 以 staff@hash 注册
        EasySwaggerConfiguration.SwaggerProperties staff = configuration.getSwaggerProperties().get(0);
        // The name's suffix is the hashCode of the first group's properties object, so it is only
        // known at run time.
        assertTrue(context.getBean("staff@" + staff.hashCode()) instanceof Docket);
    }

    @Test
    void resultDataAndModelRefs() {
        // toString gives compact JSON with keys in the order code, message, data; err leaves data
        // null.
        assertEquals("{\"code\":0,\"message\":\"success\",\"data\":\"x\"}", ResultData.success("x").toString());
        assertEquals("{\"code\":7,\"message\":\"bad\",\"data\":null}", ResultData.err(7, "bad").toString());
        // A container name gives a ModelRef of that container whose item model is the named type.
        assertEquals("List", ModelRefUtils.getModelRef("Staff", "List").getType());
        assertEquals("Staff", ModelRefUtils.getModelRef("Staff", "List").itemModel().get().getType());
        // Integer maps to int, and ApiTagged with an empty container name maps to string.
        assertEquals("int", ModelRefUtils.getModelRef(Integer.class).getType());
        assertEquals("string", ModelRefUtils.getModelRef(ApiTagged.class, "").getType());
    }
}
