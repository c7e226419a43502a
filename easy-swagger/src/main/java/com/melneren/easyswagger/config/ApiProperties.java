/*
 * Holds the Swagger documentation settings that Spring Boot binds from properties under the
 * easy.swagger prefix. Defaults come from field initializers, which read the host and the project
 * model through HostUtils and ProjectUtils when an instance is built. Each setter returns this, so
 * settings can be chained in code.
 */
package com.melneren.easyswagger.config;

import com.melneren.easycore.utils.HostUtils;
import com.melneren.easycore.utils.ProjectUtils;

import java.util.List;

import org.apache.maven.model.Developer;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("easy.swagger")
public class ApiProperties {

    //是否启用
    private boolean enabled = true;
    /**
     * Computed once per instance at construction, so later host changes are not picked up unless
     * setHost is called.
     */
    private String host = HostUtils.getHost();
    /**
     * The only text setting with no default, so it stays null unless configured.
     */
    private String managerUrl;
    //文档分组
    private String groupName = ProjectUtils.getModel().getName();
    //文档标题
    private String title = ProjectUtils.getModel().getName();
    //文档描述
    private String description = ProjectUtils.getModel().getDescription();
    //地址
    private String url = ProjectUtils.getModel().getScm() == null ? null : ProjectUtils.getModel().getScm().getUrl();
    //版本
    private String version = ProjectUtils.getModel().getVersion();
    //忽略级别
    private int level = 0;
    //content-type是否为json
    private boolean isJson = false;
    //是否记录接口调用日志
    private boolean isLog = true;
    //是否显示接口路径
    private boolean showPath = true;
    //开发者
    private List<Developer> developers = ProjectUtils.getModel().getDevelopers();

    public boolean isEnabled() {
        return enabled;
    }

    public ApiProperties setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ApiProperties setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ApiProperties setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ApiProperties setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public ApiProperties setVersion(String version) {
        this.version = version;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public ApiProperties setLevel(int level) {
        this.level = level;
        return this;
    }

    public boolean isJson() {
        return isJson;
    }

    /**
     * Under JavaBean naming, setJson and isJson expose a property called json rather than isJson.
     */
    public ApiProperties setJson(boolean json) {
        isJson = json;
        return this;
    }

    public boolean isLog() {
        return isLog;
    }

    /**
     * Under the same naming, this flag is exposed as the log property.
     */
    public ApiProperties setLog(boolean log) {
        isLog = log;
        return this;
    }

    public String getGroupName() {
        return groupName;
    }

    public ApiProperties setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public String getHost() {
        return host;
    }

    public ApiProperties setHost(String host) {
        this.host = host;
        return this;
    }

    public String getManagerUrl() {
        return managerUrl;
    }

    public ApiProperties setManagerUrl(String managerUrl) {
        this.managerUrl = managerUrl;
        return this;
    }

    public boolean isShowPath() {
        return showPath;
    }

    public ApiProperties setShowPath(boolean showPath) {
        this.showPath = showPath;
        return this;
    }

    /**
     * Stores the given list itself, with no copy, so later changes to that list show through here.
     */
    public ApiProperties setDevelopers(List<Developer> developers) {
        this.developers = developers;
        return this;
    }

    /**
     * Returns the stored list itself, so callers can change it in place.
     */
    public List<Developer> getDevelopers() {
        return developers;
    }
}
