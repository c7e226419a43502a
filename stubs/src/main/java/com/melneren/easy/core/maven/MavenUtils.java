/*
 * 替身 (stubs): 作者核心库中的 maven 工具: 读取正在运行的应用自己的 pom.xml
 * (target/classes 旁的 pom.xml, 或可执行 jar 中 META-INF/maven/../pom.xml)
 */
package com.melneren.easy.core.maven;

import com.melneren.easy.core.app.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;

public class MavenUtils {
    private static Model model;

    public static synchronized Model getModel() {
        if (model == null) {
            try {
                String location = AppUtils.getMainClass().getProtectionDomain().getCodeSource().getLocation().toString();
                if (location.startsWith("jar:")) {
                    try (JarFile jar = new JarFile(location.substring("jar:file:".length(), location.indexOf("!/")))) {
                        JarEntry entry = jar.stream().filter(e -> e.getName().matches("META-INF/maven/[^/]+/[^/]+/pom.xml"))
                                .findFirst().orElseThrow(IllegalStateException::new);
                        model = read(jar.getInputStream(entry));
                    }
                } else {
                    model = read(new FileInputStream(new File(new File(location.substring("file:".length())), "../../pom.xml")));
                }
            } catch (Exception e) {
                throw new IllegalStateException("无法读取应用的 pom.xml", e);
            }
        }
        return model;
    }

    private static Model read(InputStream in) throws Exception {
        try (InputStream input = in) {
            return new MavenXpp3Reader().read(input);
        }
    }
}
