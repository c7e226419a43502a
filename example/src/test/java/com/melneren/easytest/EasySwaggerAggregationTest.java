/*
 * Starts two instances of the example app on free local ports. The first acts as the manager of
 * API lists; the second names it in managerUrl and urls. Over HTTP, the test checks that both
 * services' Swagger groups appear in the manager's list and that the second service reads the same
 * list from it. It then registers groups through the ApiManagerService client and follows the
 * easy-swagger page. Last, it closes the manager to check the second service's fallback to its
 * local list, which depends on allow-single.
 */
package com.melneren.easytest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melneren.easy.swagger.config.EasySwaggerConfiguration;
import com.melneren.easy.swagger.remote.ApiManagerService;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.RestTemplate;

class EasySwaggerAggregationTest {
    final RestTemplate rest = new RestTemplate();

    /**
     * Port 0 lets the operating system pick a free port; the socket is closed, so the port is
     * released again for the app to bind.
     */
    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static ConfigurableApplicationContext start(int port, String... args) {
        return new SpringApplicationBuilder(EasyTestApplication.class)
                .properties("server.address=127.0.0.1", "server.port=" + port).run(args);
    }

    @SuppressWarnings("unchecked")
    Map<String, List<String>> apis(String host) {
        return rest.getForObject(host + "easy-swagger/apis/get", Map.class);
    }

    @Test
    void secondServiceRegistersWithTheManager() throws Exception {
        // No server is ever started on downPort, so it stands for an unreachable entry in urls.
        int firstPort = freePort(), secondPort = freePort(), downPort = freePort();
        String first = "http://127.0.0.1:" + firstPort + "/", second = "http://127.0.0.1:" + secondPort + "/";
        try (ConfigurableApplicationContext manager = start(firstPort)) {
            //urls 中未启动的服务不妨碍启动
            try (ConfigurableApplicationContext service = start(secondPort, "--easy.swagger.urls=" + first + ",http://127.0.0.1:" + downPort + "/",
                    "--easy.swagger.managerUrl=" + first, "--easy.swagger.allow-single=true")) {
                Map<String, List<String>> listed = apis(first);
                // The manager's list holds both itself and the second service, each with the
                // groups staff and default.
                assertEquals(Set.of("staff", "default"), Set.copyOf(listed.get(first)));
                assertEquals(Set.of("staff", "default"), Set.copyOf(listed.get(second)));
                assertEquals(listed, apis(second));//从管理服务读取

                //经 HttpService 客户端注册, 重复的分组只列一次
                ApiManagerService client = service.getBean(ApiManagerService.class);
                // staff is already listed for second, so only extra is added, giving 3 groups.
                client.registerApis(Map.of(second, List.of("staff", "extra")));
                assertEquals(3, client.getApis().get(second).size());
                assertEquals(HttpStatus.OK, rest.postForEntity(first + "easy-swagger/apis/register", null, Void.class).getStatusCode());

                String page = rest.getForObject(first + "easy-swagger", String.class);//跟随重定向到 docs.html
                assertTrue(page.contains("easy-swagger/apis/get"));

                manager.close();
                assertTrue(apis(second).containsKey(second));//管理服务不可达, 允许单机时读本地缓存
                service.getBean(EasySwaggerConfiguration.class).setAllowSingle(false);
                // Once allow-single is off and the manager is gone, the service answers with no
                // body, read as null.
                assertNull(apis(second));
            }
        }
    }
}
