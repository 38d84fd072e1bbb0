/*
 * Activity base that wraps its content in a SwipeBackLayout and routes back navigation through the
 * fragment on top. The layout is built in onCreate after the parent setup hooks have run, attached
 * in onPostCreate, and used as a fallback by findViewById. Both a back press and a swipe notify
 * the last BaseSwipeBackFragment in the fragment manager. A back press then either finishes the
 * activity or pops the back stack.
 */
package com.zalderia.base.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.zalderia.base.fragment.BaseSwipeBackFragment;
import com.zalderia.common.util.CollectionUtils;
import com.zalderia.common.widget.SwipeBackLayout;

import java.util.List;

public abstract class BaseSwipeBackActivity extends BaseStateActivity implements BaseSwipeBackFragment.BackPressListener, SwipeBackLayout.OnSwipeBackListener {

    // 为 true 时才初始化状态页面
    protected boolean swipeEnabled;

    private SwipeBackLayout swipeBackLayout;

    private int stackDepth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent onCreate runs initView, initStates and initData first, so during those hooks
        // swipeBackLayout is still null and findViewById searches only the normal view tree.
        super.onCreate(savedInstanceState);
        initSwipeBack();
    }

    @Override
    protected void initStates() {
        // The parent onCreate calls this, so swipeEnabled must already be true when onCreate
        // starts, for example from a field initializer; otherwise stateLayout and the state
        // actions stay null.
        if (swipeEnabled) {
            super.initStates();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after onCreate has finished, so the content view set during the creation hooks
        // is already in place when the layout is attached.
        swipeBackLayout.attachToActivity(this);
    }

    /**
     * 找不到时再到 SwipeBackLayout 中查找
     */
    @Override
    public <T extends View> T findViewById(int viewId) {
        T view = super.findViewById(viewId);
        if (view == null && swipeBackLayout != null) {
            return swipeBackLayout.findViewById(viewId);
        }
        return view;
    }

    void initSwipeBack() {
        // 移除窗口背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackground(null);
        this.swipeBackLayout = new SwipeBackLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        swipeBackLayout.setLayoutParams(params);
        // 监听滑动事件
        swipeBackLayout.setOnSwipeBackListener(this);
    }

    public boolean isRootFragment() {
        // A count of 0 or 1 counts as root, so with a single back stack entry a back press
        // finishes the activity instead of popping that last entry.
        return getSupportFragmentManager().getBackStackEntryCount() <= 1;
    }

    public int getStackDepth() {
        return stackDepth;
    }

    @Override
    public void onBackPressed() {
        // The top BaseSwipeBackFragment is notified first. Then the activity either finishes or
        // pops the back stack.
        onSwipeBack();
        if (isRootFragment()) {
            // 说明前面没有 fragment 了, 应该关闭 activity, finish()
            finish();
        } else {
            // 说明前面还有 fragment, 交给系统处理返回
            super.onBackPressed();
        }
    }

    /**
     * 通知最上层的 BaseSwipeBackFragment 处理返回
     */
    @Override
    public void onSwipeBack() {
        BaseSwipeBackFragment fragment = findTopBackFragment();
        if (fragment != null) {
            fragment.handleBackPressed();
        }
    }

    private BaseSwipeBackFragment findTopBackFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (CollectionUtils.isEmpty(fragments)) {
            return null;
        }
        // Only the last fragment in the manager's list is checked. If it is not a
        // BaseSwipeBackFragment, nothing is notified.
        Fragment fragment = fragments.get(fragments.size() - 1);
        if (fragment instanceof BaseSwipeBackFragment) {
            return (BaseSwipeBackFragment) fragment;
        }
        return null;
    }

}
