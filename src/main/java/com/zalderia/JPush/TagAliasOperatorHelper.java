/*
 * Receives the results of JPush tag, alias and mobile-number operations through one shared
 * instance. It logs each result as success or failure and keeps the latest alias result for later
 * reading.
 */
package com.zalderia.JPush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.zalderia.common.util.Logger;

/**
 * 处理极光 tag、alias 等操作的结果，记录最近一次 alias 结果
 */
public class TagAliasOperatorHelper {

    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    /**
     * Stays null until the first alias callback; each later alias result replaces it.
     */
    private JPushMessage aliasResult;

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    public JPushMessage getAliasResult() {
        return aliasResult;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("tag", jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("check tag", jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        aliasResult = jPushMessage;
        log("alias " + jPushMessage.getAlias(), jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        log("mobile number", jPushMessage);
    }

    private void log(String action, JPushMessage jPushMessage) {
        // An error code of 0 counts as success and is logged at debug level; any other code is
        // logged as an error, with the sequence and the code appended.
        if (jPushMessage.getErrorCode() == 0) {
            Logger.logDebug(action + " success, sequence:" + jPushMessage.getSequence());
        } else {
            Logger.logError(action + " failed, sequence:" + jPushMessage.getSequence() + ", errorCode:" + jPushMessage.getErrorCode());
        }
    }
}
