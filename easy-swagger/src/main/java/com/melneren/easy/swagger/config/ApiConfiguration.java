/*
 * Spring Boot binds properties under the easy.swagger prefix into this settings object. Its
 * defaults are read from the host lookup and the project's Maven model each time an instance is
 * created. The fluent setters and add methods return this so that calls can be chained. They also
 * fill the models, parameters and response-message collections inherited from the base
 * configuration. API groups are described by nested ApiProperties entries, and when none were
 * added, reading the list inserts one default entry built from Maven and application metadata.
 */
package com.melneren.easy.swagger.config;

import com.fasterxml.classmate.ResolvedType;
import com.melneren.easy.core.app.AppUtils;
import com.melneren.easy.core.collections.Lists;
import com.melneren.easy.core.utils.HostUtils;
import com.melneren.easy.core.maven.MavenUtils;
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
public class ApiConfiguration extends AbstractEasySwaggerConfiguration {

    private boolean enabled = true;
    /**
     * Resolved once per instance at construction, so a later change in the machine's host is not
     * seen unless setHost is called.
     */
    private String host = HostUtils.getHost();
    /**
     * Stays null unless set; the getter, not the setter, adds the trailing slash.
     */
    private String managerUrl;

    private int level = 0;

    private boolean allowSingle = true;

    private boolean showPath = true;
    private String basePath = "/";

    /**
     * Taken from the Maven model when the instance is built; the next field asks the model for its
     * SCM section again.
     */
    private String version = MavenUtils.getModel().getVersion();
    /**
     * A model without an SCM section leaves url null instead of failing on getUrl.
     */
    private String url = MavenUtils.getModel().getScm() == null ? null : MavenUtils.getModel().getScm().getUrl();


    private List<String> urls = Lists.newList();

    /**
     * Starts empty; getApiProperties adds the default group only if nothing was added before the
     * first read.
     */
    private List<ApiProperties> apiProperties = Lists.newList();

    public ApiConfiguration() {
        super();
    }

    public String getHost() {
        return host;
    }

    public ApiConfiguration setHost(String host) {
        this.host = host;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ApiConfiguration setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }


    public String getVersion() {
        return version;
    }

    public ApiConfiguration setVersion(String version) {
        this.version = version;
        return this;
    }


    public int getLevel() {
        return level;
    }

    public ApiConfiguration setLevel(int level) {
        this.level = level;
        return this;
    }

    public boolean isAllowSinglen() {
        return allowSingle;
    }

    public ApiConfiguration setAllowSingle(boolean allowSingle) {
        this.allowSingle = allowSingle;
        return this;
    }

    public String getManagerUrl() {
        if (managerUrl != null && !managerUrl.endsWith("/"))
            this.managerUrl += "/";
        return managerUrl;
    }

    public ApiConfiguration setManagerUrl(String managerUrl) {
        this.managerUrl = managerUrl;
        return this;
    }

    public boolean isShowPath() {
        return showPath;
    }

    public ApiConfiguration setShowPath(boolean showPath) {
        this.showPath = showPath;
        return this;
    }

    public List<String> getUrls() {
        return urls;
    }

    /**
     * addUrls later appends to whatever list is stored here, so the list passed in must accept
     * additions.
     */
    public ApiConfiguration setUrls(List<String> urls) {
        this.urls = urls;
        return this;
    }

    /**
     * With no arguments this adds nothing; each string is appended in the order given, and
     * duplicates are kept.
     */
    public ApiConfiguration addUrls(String... urls) {
        this.urls.addAll(Arrays.asList(urls));
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ApiConfiguration setUrl(String url) {
        this.url = url;
        return this;
    }


    /**
     * Reading an empty list inserts one ApiProperties built wholly from defaults, so callers
     * always get at least one group. Because this writes into the stored list, a list given to
     * setApiProperties must be modifiable when it is empty. Entries added before the first read
     * replace the default instead of sitting beside it.
     */
    public List<ApiProperties> getApiProperties() {
        if (apiProperties.isEmpty()) {
            apiProperties.add(new ApiProperties());
        }
        return apiProperties;
    }

    public ApiConfiguration setApiProperties(List<ApiProperties> apiProperties) {
        this.apiProperties = apiProperties;
        return this;
    }

    /**
     * The developers are wrapped with Arrays.asList, a fixed-size view over the varargs array.
     * Passing no developers therefore stores an empty list and drops the Maven developers default.
     * This holds for every varargs overload below.
     */
    public ApiConfiguration addApiProperties(String groupName, String title, String description, String groupPackage, String groupPath, Developer... developers) {
        apiProperties.add(new ApiProperties(groupName, title, description, groupPackage, groupPath, Arrays.asList(developers)));
        return this;
    }

    public ApiConfiguration addApiProperties(String groupName, String title, String description, String groupPackage, Developer... developers) {
        apiProperties.add(new ApiProperties(groupName, title, description, groupPackage, Arrays.asList(developers)));
        return this;
    }

    public ApiConfiguration addApiProperties(String groupName, String title, String description, Developer... developers) {
        apiProperties.add(new ApiProperties(groupName, title, description, Arrays.asList(developers)));
        return this;
    }

    public ApiConfiguration addApiProperties(String groupName, String title, Developer... developers) {
        apiProperties.add(new ApiProperties(groupName, title, Arrays.asList(developers)));
        return this;
    }

    public ApiConfiguration addApiProperties(String groupName, Developer... developers) {
        apiProperties.add(new ApiProperties(groupName, Arrays.asList(developers)));
        return this;
    }

    public ApiConfiguration addApiProperties(Developer... developers) {
        apiProperties.add(new ApiProperties(Arrays.asList(developers)));
        return this;
    }

    /**
     * Unlike the varargs forms called with no developers, this overload leaves the developer list
     * at its Maven default. A call with just a group name resolves here, not to the varargs
     * overload.
     */
    public ApiConfiguration addApiProperties(String groupName) {
        apiProperties.add(new ApiProperties(groupName));
        return this;
    }

    public String getBasePath() {
        return basePath;
    }

    public ApiConfiguration setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    /**
     * Turns the raw class into a ResolvedType through the inherited resolver, so generic
     * information the resolver can infer is kept alongside the other models.
     */
    public ApiConfiguration addModel(Class<?> type) {
        models.add(typeResolver.resolve(type));
        return this;
    }

    public ApiConfiguration addModel(ResolvedType resolvedType) {
        models.add(resolvedType);
        return this;
    }

    public ApiConfiguration addModels(ResolvedType[] resolvedTypes) {
        models.addAll(Arrays.asList(resolvedTypes));
        return this;
    }

    /**
     * Entries are keyed by name, so a later call with the same name replaces the earlier builder.
     */
    public ApiConfiguration addParamterModel(String name, ParameterBuilder parameterBuilder) {
        parameters.put(name, parameterBuilder);
        return this;
    }

    public ApiConfiguration addParamterModels(Map<String, ParameterBuilder> parameters) {
        super.parameters.putAll(parameters);
        return this;
    }


    /**
     * The plain message is wrapped in a ResponseMessage and keyed by status code. Adding the same
     * code again replaces the earlier message.
     */
    public ApiConfiguration addResponseMessage(int code, String msg) {
        responseMessages.put(code, new ResponseMessage(msg));
        return this;
    }

    public ApiConfiguration addResponseMessage(int code, ResponseMessage responseMessage) {
        responseMessages.put(code, responseMessage);
        return this;
    }

    public ApiConfiguration addResponseMessages(Map<Integer, ResponseMessage> responseMessages) {
        super.responseMessages.putAll(responseMessages);
        return this;
    }

    /**
     * Passes the class to the inherited setter and returns this, so the error model can be set
     * inside a call chain.
     */
    public ApiConfiguration defaultErrorModel(Class<?> defaultErrorModel) {
        setDefaultErrorModel(defaultErrorModel);
        return this;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    /**
     * Describes one documentation group. Each field default reads the Maven model or the main
     * package path when the instance is created. Each constructor overrides only the values it
     * takes as arguments and keeps the defaults for the rest.
     */
    public static class ApiProperties {
        private String groupName = MavenUtils.getModel().getName();
        /**
         * The wildcard default is kept by every constructor that takes no groupPath argument.
         */
        private String groupPath = "/**";
        private String groupPackage = AppUtils.getMainPackagePath();
        private String title = MavenUtils.getModel().getName();
        private String description = MavenUtils.getModel().getDescription();
        private List<Developer> developers = MavenUtils.getModel().getDevelopers();

        public ApiProperties() {
        }

        public ApiProperties(String groupName) {
            this.groupName = groupName;
        }

        public ApiProperties(List<Developer> developers) {
            this.developers = developers;
        }

        public ApiProperties(String groupName, List<Developer> developers) {
            this.groupName = groupName;
            this.developers = developers;
        }

        public ApiProperties(String groupName, String title, List<Developer> developers) {
            this.groupName = groupName;
            this.title = title;
            this.developers = developers;
        }

        public ApiProperties(String groupName, String title, String description, List<Developer> developers) {
            this.groupName = groupName;
            this.title = title;
            this.description = description;
            this.developers = developers;
        }

        /**
         * Leaves groupPath at its wildcard default; only the six-argument constructor sets it.
         */
        public ApiProperties(String groupName, String title, String description, String groupPackage, List<Developer> developers) {
            this.groupName = groupName;
            this.title = title;
            this.groupPackage = groupPackage;
            this.description = description;
            this.developers = developers;
        }

        public ApiProperties(String groupName, String title, String description, String groupPackage, String groupPath, List<Developer> developers) {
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

        public String getGroupName() {
            return groupName;
        }

        public ApiProperties setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public String getGroupPath() {
            return groupPath;
        }

        /**
         * Returns void, unlike the title, description, group name and developer setters, so it
         * cannot sit inside a call chain.
         */
        public void setGroupPath(String groupPath) {
            this.groupPath = groupPath;
        }

        public ApiProperties setDevelopers(List<Developer> developers) {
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
         * Returns void as well; the five- and six-argument constructors are the only other way to
         * replace the default main package.
         */
        public void setGroupPackage(String groupPackage) {
            this.groupPackage = groupPackage;
        }
    }

}
