/*
 * A FrameLayout holding one RefreshingView, centred horizontally, as a pull-refresh header. It
 * starts the view's animation when a refresh begins and stops it when the refresh completes. Its
 * measured height, padding included, is what PullRefreshLayout uses as its release threshold.
 */
package com.zalderia.common.ptrlib.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zalderia.common.ptrlib.PtrUIHandler;
import com.zalderia.common.util.ScreenUtils;
import com.zalderia.common.widget.RefreshingView;

/**
 * 下拉刷新头部：刷新时小圆点动画
 */
public class RefreshHeaderView extends FrameLayout implements PtrUIHandler {

    private final RefreshingView refreshingView;

    public RefreshHeaderView(Context context) {
        super(context);
        // The 10 dp value is applied to both the top and the bottom, adding to the header's
        // height.
        int padding = ScreenUtils.dpToPx(10);
        setPadding(0, padding, 0, padding);
        refreshingView = new RefreshingView(context);
        addView(refreshingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    @Override
    public void onUIRefreshBegin() {
        refreshingView.startAnimation();
    }

    @Override
    public void onUIRefreshComplete() {
        refreshingView.stopAnimation();
    }
}
