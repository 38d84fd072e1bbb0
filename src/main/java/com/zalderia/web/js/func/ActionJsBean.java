/*
 * Carries a string-to-string data map, read through getData.
 */
package com.zalderia.web.js.func;

import java.util.Map;

public class ActionJsBean {

    private Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }
}
