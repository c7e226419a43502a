/*
 * Binds properties under the easy.swagger prefix and offers fluent setters and adders that return
 * the same instance, so setup can be chained in code. Defaults come from the host, from the
 * project's Maven model (version, scm url, name, artifact id, description and developers) and from
 * the main package path, all read when an instance is created. Group settings live in nested
 * SwaggerProperties entries, and reading the list when it is empty creates one entry from those
 * defaults. Models, parameter builders and response messages go into collections held by the
 * parent class; parameters and responseMessages are reached through the class name, so they are
 * static and shared by every instance.
 */
package com.melneren.easy.swagger.config;

import com.fasterxml.classmate.ResolvedType;
import com.melneren.easy.core.app.AppUtils;
import com.melneren.easy.core.collections.Lists;
import com.melneren.easy.core.maven.MavenUtils;
import com.melneren.easy.core.utils.HostUtils;
import com.melneren.easy.core.utils.JsonUtils;
import com.melneren.easy.swagger.config.abstracts.AbstractEasySwaggerConfiguration;
import com.melneren.easy.swagger.model.ResponseMessage;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.maven.model.Developer;
import org.springframework.boot.context.properties.ConfigurationProperties;

import springfox.documentation.builders.ParameterBuilder;

@ConfigurationProperties("easy.swagger")
public class EasySwaggerConfiguration extends AbstractEasySwaggerConfiguration {

    private boolean enabled = true;

    /**
     * Filled from HostUtils when the instance is created; a bound or set value replaces it.
     */
    private String host = HostUtils.getHost();

    /**
     * Has no default; the getter adds a trailing slash once a value is set.
     */
    private String managerUrl;

    private int level = 0;

    private boolean allowSingle = true;

    private boolean showPath = true;

    private String basePath = "/";

    /**
     * Read from the project's Maven model when the instance is created.
     */
    private String version = MavenUtils.getModel().getVersion();

    /**
     * Null when the Maven model has no scm section, otherwise that section's url.
     */
    private String url = MavenUtils.getModel().getScm() == null ? null : MavenUtils.getModel().getScm().getUrl();

    private List<String> urls = Lists.newList();

    /**
     * Starts empty; getSwaggerProperties adds a default group on read if nothing has been added.
     */
    private List<SwaggerProperties> swaggerProperties = Lists.newList();

    public String getHost() {
        return host;
    }

    public EasySwaggerConfiguration setHost(String host) {
        this.host = host;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public EasySwaggerConfiguration setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public EasySwaggerConfiguration setVersion(String version) {
        this.version = version;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public EasySwaggerConfiguration setLevel(int level) {
        this.level = level;
        return this;
    }

    public boolean isAllowSinglen() {
        return allowSingle;
    }

    public EasySwaggerConfiguration setAllowSingle(boolean allowSingle) {
        this.allowSingle = allowSingle;
        return this;
    }

    public String getManagerUrl() {
        // The slash is added on read and written back to the field, so /admin becomes /admin/ and
        // later reads return the stored value; null stays null.
        if (managerUrl != null) {
            if (!managerUrl.endsWith("/")) {
                this.managerUrl = managerUrl + "/";
            }
        }
        return managerUrl;
    }

    public EasySwaggerConfiguration setManagerUrl(String managerUrl) {
        this.managerUrl = managerUrl;
        return this;
    }

    public boolean isShowPath() {
        return showPath;
    }

    public EasySwaggerConfiguration setShowPath(boolean showPath) {
        this.showPath = showPath;
        return this;
    }

    public List<String> getUrls() {
        return urls;
    }

    /**
     * Replaces the list itself, and later addUrls calls write into it, so a fixed-size or
     * unmodifiable list makes them throw.
     */
    public EasySwaggerConfiguration setUrls(List<String> urls) {
        this.urls = urls;
        return this;
    }

    public EasySwaggerConfiguration addUrls(String... urls) {
        this.urls.addAll(Arrays.asList(urls));
        return this;
    }

    public String getUrl() {
        return url;
    }

    public EasySwaggerConfiguration setUrl(String url) {
        this.url = url;
        return this;
    }

    public List<SwaggerProperties> getSwaggerProperties() {
        // An empty list gets one entry built from the Maven defaults, so a configuration with no
        // groups still documents one; once any addSwaggerProperties call has run, no default entry
        // is added.
        if (swaggerProperties.isEmpty()) {
            swaggerProperties.add(new SwaggerProperties());
        }
        return swaggerProperties;
    }

    /**
     * Later adders write into this list, so it must accept additions.
     */
    public EasySwaggerConfiguration setSwaggerProperties(List<SwaggerProperties> swaggerProperties) {
        this.swaggerProperties = swaggerProperties;
        return this;
    }

    /**
     * Each overload appends one group built from the given values, and the remaining fields keep
     * SwaggerProperties' defaults; the developers varargs become a fixed-size list from
     * Arrays.asList.
     */
    public EasySwaggerConfiguration addSwaggerProperties(String groupName, String title, String description, String groupPackage, String groupPath, Developer... developers) {
        this.swaggerProperties.add(new SwaggerProperties(groupName, title, description, groupPackage, groupPath, Arrays.asList(developers)));
        return this;
    }

    public EasySwaggerConfiguration addSwaggerProperties(String groupName, String title, String description, String groupPackage, Developer... developers) {
        this.swaggerProperties.add(new SwaggerProperties(groupName, title, description, groupPackage, Arrays.asList(developers)));
        return this;
    }

    public EasySwaggerConfiguration addSwaggerProperties(String groupName, String title, String description, Developer... developers) {
        this.swaggerProperties.add(new SwaggerProperties(groupName, title, description, Arrays.asList(developers)));
        return this;
    }

    public EasySwaggerConfiguration addSwaggerProperties(String groupName, String title, Developer... developers) {
        this.swaggerProperties.add(new SwaggerProperties(groupName, title, Arrays.asList(developers)));
        return this;
    }

    public EasySwaggerConfiguration addSwaggerProperties(String groupName, Developer... developers) {
        this.swaggerProperties.add(new SwaggerProperties(groupName, Arrays.asList(developers)));
        return this;
    }

    public EasySwaggerConfiguration addSwaggerProperties(Developer... developers) {
        // A call with no arguments picks this overload, and the empty developer list then replaces
        // the Maven developers.
        this.swaggerProperties.add(new SwaggerProperties(Arrays.asList(developers)));
        return this;
    }

    /**
     * A lone group name resolves here rather than to the varargs overload, so the Maven developers
     * are kept.
     */
    public EasySwaggerConfiguration addSwaggerProperties(String groupName) {
        this.swaggerProperties.add(new SwaggerProperties(groupName));
        return this;
    }

    public String getBasePath() {
        return basePath;
    }

    public EasySwaggerConfiguration setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    public EasySwaggerConfiguration addModel(Class<?> type) {
        // The class is resolved through the inherited typeResolver before it is added.
        models.add(typeResolver.resolve(type));
        return this;
    }

    public EasySwaggerConfiguration addModel(ResolvedType resolvedType) {
        models.add(resolvedType);
        return this;
    }

    public EasySwaggerConfiguration addModels(ResolvedType[] resolvedTypes) {
        models.addAll(Arrays.asList(resolvedTypes));
        return this;
    }

    public EasySwaggerConfiguration addParamterModel(String name, ParameterBuilder parameterBuilder) {
        // Builders are keyed by name, so adding a name that is already present replaces the
        // earlier builder.
        parameters.put(name, parameterBuilder);
        return this;
    }

    public EasySwaggerConfiguration addParamterModels(Map<String, ParameterBuilder> parameters) {
        // parameters is static, so the merged entries are shared by every instance of the class.
        EasySwaggerConfiguration.parameters.putAll(parameters);
        return this;
    }

    public EasySwaggerConfiguration addResponseMessage(int code, String msg) {
        // Wraps the text in a ResponseMessage; a code already present is replaced.
        responseMessages.put(code, new ResponseMessage(msg));
        return this;
    }
    
    public EasySwaggerConfiguration addResponseMessage(int code, ResponseMessage responseMessage) {
        responseMessages.put(code, responseMessage);
        return this;
    }

    public EasySwaggerConfiguration addResponseMessages(Map<Integer, ResponseMessage> responseMessages) {
        // responseMessages is static as well, so the merged entries are seen by every instance.
        EasySwaggerConfiguration.responseMessages.putAll(responseMessages);
        return this;
    }

    public EasySwaggerConfiguration defaultErrorModel(Class<?> defaultErrorModel) {
        // Delegates to the inherited setter and returns this for chaining.
        setDefaultErrorModel(defaultErrorModel);
        return this;
    }

    @Override
    public String toString() {
        // Serialises this instance to JSON through JsonUtils.
        return JsonUtils.toJson(this);
    }

    /**
     * Settings for one documentation group; each field default is read when the entry is created,
     * and each constructor overrides only the fields it takes.
     */
    public static class SwaggerProperties {

        private String groupName = MavenUtils.getModel().getName();

        /**
         * The default path pattern covers every path.
         */
        private String groupPath = "/**";

        /**
         * The default package comes from AppUtils' main package path.
         */
        private String groupPackage = AppUtils.getMainPackagePath();

        private String title = MavenUtils.getModel().getArtifactId();

        private String description = MavenUtils.getModel().getDescription();

        /**
         * Defaults to the Maven model's developer list; a list passed by a caller replaces it.
         */
        private List<Developer> developers = MavenUtils.getModel().getDevelopers();

        public SwaggerProperties() {

        }

        public SwaggerProperties(String groupName) {
            this.groupName = groupName;
        }

        public SwaggerProperties(List<Developer> developers) {
            this.developers = developers;
        }

        public SwaggerProperties(String groupName, List<Developer> developers) {
            this.groupName = groupName;
            this.developers = developers;
        }

        public SwaggerProperties(String groupName, String title, List<Developer> developers) {
            this.groupName = groupName;
            this.title = title;
            this.developers = developers;
        }

        public SwaggerProperties(String groupName, String title, String description, List<Developer> developers) {
            this.groupName = groupName;
            this.title = title;
            this.description = description;
            this.developers = developers;
        }

        public SwaggerProperties(String groupName, String title, String description, String groupPackage, List<Developer> developers) {
            this.groupName = groupName;
            this.title = title;
            this.groupPackage = groupPackage;
            this.description = description;
            this.developers = developers;
        }

        public SwaggerProperties(String groupName, String title, String description, String groupPackage, String groupPath, List<Developer> developers) {
            this.groupName = groupName;
            this.title = title;
            this.groupPath = groupPath;
            this.groupPackage = groupPackage;
            this.description = description;
            this.developers = developers;
        }

        public String getTitle() {
            return title;
        }

        public SwaggerProperties setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getDescription() {
            return description;
        }

        public SwaggerProperties setDescription(String description) {
            this.description = description;
            return this;
        }

        public String getGroupName() {
            return groupName;
        }

        public SwaggerProperties setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public String getGroupPath() {
            return groupPath;
        }

        /**
         * Unlike most setters here, it returns void, so it can't be chained.
         */
        public void setGroupPath(String groupPath) {
            this.groupPath = groupPath;
        }

        public SwaggerProperties setDevelopers(List<Developer> developers) {
            this.developers = developers;
            return this;
        }

        public List<Developer> getDevelopers() {
            return developers;
        }

        public String getGroupPackage() {
            return groupPackage;
        }

        /**
         * Also returns void, so it ends a chain.
         */
        public void setGroupPackage(String groupPackage) {
            this.groupPackage = groupPackage;
        }
    }
}
