/*
 * Shows a loading dialog whose refreshing animation starts after each show and stops on each
 * dismiss.
 */
package com.zalderia.common.pop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.zalderia.R;
import com.zalderia.common.widget.RefreshingView;

/**
 * Refresh Dialog
 */

public class RefreshDialog extends Dialog {

    private Context context;

    private RefreshingView refreshingView;

    public RefreshDialog(Context context) {
        super(context, R.style.refresh_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_refresh);
        setCanceledOnTouchOutside(false);
        refreshingView = findViewById(R.id.loading_image);
    }

    @Override
    public void show() {
        // Showing is skipped when there is no context or its activity is finishing. Dismissing
        // first stops any running animation before the dialog is shown again.
        if (context == null || ((Activity)context).isFinishing()) {
            return;
        }
        dismiss();
        super.show();
        // The animation start is posted, so it runs from the view's message queue after show has
        // returned.
        refreshingView.post(() -> startRefreshAnimation());
    }

    private void startRefreshAnimation() {
        refreshingView.startAnimation();
    }

    @Override
    public void dismiss() {
        // Acts only while the dialog is showing; refreshingView stays null until onCreate runs,
        // hence the null check.
        if (isShowing()) {
            if (refreshingView != null) {
                refreshingView.stopAnimation();
            }
            super.dismiss();
        }
    }
}
