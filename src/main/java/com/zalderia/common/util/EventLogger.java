/*
 * Reports an analytics event through MobclickAgent with the application context. The first
 * argument is the event id; when exactly two arguments are passed, the second is sent too. Null
 * values become the string "null".
 */
package com.zalderia.common.util;

import com.umeng.analytics.MobclickAgent;
import com.zalderia.MyApplication;

/**
 * 友盟事件统计
 */
public class EventLogger {

    /**
     * 事件数据统计
     *
     * @param params 任意参数
     */
    public static void logEvent(Object... params) {
        // A null or empty argument list sends nothing.
        if (params == null || params.length == 0) return;
        if (params[0] == null) params[0] = "null";

        if (params.length == 2) {
            if (params[1] == null) params[1] = "null";
            MobclickAgent.onEvent(MyApplication.getInstances().getApplicationContext(), params[0].toString(), params[1].toString());
        } else {
            MobclickAgent.onEvent(MyApplication.getInstances().getApplicationContext(), params[0].toString());
        }
    }
}
