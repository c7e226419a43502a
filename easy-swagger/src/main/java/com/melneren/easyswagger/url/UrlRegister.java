/*
 * Contract for components that supply a list of URL strings.
 */
package com.melneren.easyswagger.url;

import java.util.List;

public interface UrlRegister {
    public List<String> collectUrl();
}
