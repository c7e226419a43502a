/*
 * 替身 (stubs): 作者核心库中的主机工具: 本服务的地址 (server.address 或本机地址, server.port)
 */
package com.melneren.easy.core.utils;

import com.melneren.easy.core.app.AppUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;

public class HostUtils {

    private static String address() {
        String address = AppUtils.getEnvironment().getProperty("server.address");
        if (address != null) return address;
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    private static int port() {
        return AppUtils.getEnvironment().getProperty("server.port", Integer.class, 8080);
    }

    //本服务的根地址, 如 http://192.168.1.2:8080/
    public static String getHost() {
        return "http://" + address() + ":" + port() + "/";
    }

    //url 是否指向本服务: 端口相同且主机是本机
    public static boolean isCurrentServcer(String url) {
        try {
            URI uri = URI.create(url);
            int port = uri.getPort() == -1 ? 80 : uri.getPort();
            InetAddress host = InetAddress.getByName(uri.getHost());
            return port == port() && (host.isLoopbackAddress() || host.isAnyLocalAddress()
                    || NetworkInterface.getByInetAddress(host) != null);
        } catch (Exception e) {
            return false;
        }
    }
}
