/*
 * Shared base for the app's FragmentActivity screens. It acts as the click listener for views
 * registered through setupView, mirrors setTitle into the layout's own title view, and forwards
 * permission results to PermissionDispatcher.
 */
package com.zalderia.base.activity;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zalderia.R;
import com.zalderia.common.permission.PermissionDispatcher;
import com.zalderia.common.util.AppUtils;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Empty here; subclasses override it to handle the views wired up in setupView.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * 刷新前的准备，子类按需覆写
     */
    protected void prepareRefresh() {
    }

    /**
     * 给标题栏中的按钮设置点击事件
     */
    protected void setupView(int viewId) {
        View view = findViewById(viewId);
        // Ids missing from the current layout are skipped, so a screen without that button is
        // fine.
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    public void showToast(String msg) {
        AppUtils.showToast(msg);
    }

    /**
     * setTitle 的标题显示在自己的标题栏中
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        TextView titleView = findViewById(R.id.title_tv);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and the grant results are passed on, not the permission names.
        PermissionDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
