package com.zalderia.base.fragment;

/**
 * 可侧滑返回的 Fragment
 */
public abstract class BaseSwipeBackFragment extends BaseFragment {

    // 侧滑关闭进行中时为 true
    public boolean isSwipeBackFinished;

    /**
     * 返回键或侧滑返回时由 Activity 通知
     */
    public void handleBackPressed() {
    }

    public interface BackPressListener {
    }
}
