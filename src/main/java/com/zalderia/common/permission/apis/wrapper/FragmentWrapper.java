/*
 * Requests each permission through the support Fragment itself, so the result returns to that
 * Fragment's callback.
 */
package com.zalderia.common.permission.apis.wrapper;

import android.support.v4.app.Fragment;

public class FragmentWrapper extends AbstractWrapper {

    public FragmentWrapper(Fragment fragment) {
        super(fragment);
    }

    @Override
    void requestSystemPermission(String permission, int code) {
        ((Fragment) getContext()).requestPermissions(new String[]{permission}, code);
    }
}
