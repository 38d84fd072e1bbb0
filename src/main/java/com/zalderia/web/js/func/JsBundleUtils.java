/*
 * Copies the string map carried by an ActionJsBean into an Android Bundle, storing each entry as a
 * string extra under the same key.
 */
package com.zalderia.web.js.func;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public class JsBundleUtils {
    private static final String COM_zalderia_JCZQBET = "com.zalderia.jczqbet";

    public static Bundle genBundle(ActionJsBean actionBean) {
        Bundle bundle = new Bundle();

        Map<String, String> params = actionBean.getData();
        // A null or empty map yields an empty Bundle rather than null, so callers always receive a
        // Bundle. actionBean itself must not be null.
        if (params==null||params.isEmpty()){
            return bundle;
        }
        Set<String> keySet = params.keySet();
        for (String key:keySet){
           String value = params.get(key);
                bundle.putString(key,value);
        }
        return bundle;
    }
}
