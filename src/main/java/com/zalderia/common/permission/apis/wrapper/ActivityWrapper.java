/*
 * Sends each single-permission request through ActivityCompat on the wrapped Activity, so results
 * reach that Activity's callback.
 */
package com.zalderia.common.permission.apis.wrapper;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class ActivityWrapper extends AbstractWrapper {

    public ActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    void requestSystemPermission(String permission, int code) {
        ActivityCompat.requestPermissions((Activity) getContext(), new String[]{permission}, code);
    }
}
