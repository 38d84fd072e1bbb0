/*
 * Shows a PrivacyDialog over the given activity, skipping null or finishing activities; the back
 * key cannot dismiss the dialog.
 */
package com.zalderia.common.util;

import android.app.Activity;

import com.zalderia.base.dialog.PrivacyDialog;

public class DialogUtils {

    public static void showLoading(Activity activity) {
        if(activity == null || activity.isFinishing()){
            return;
        }
        PrivacyDialog dialog = new PrivacyDialog(activity);
        dialog.show();
        dialog.setCancelable(false);
    }
}
