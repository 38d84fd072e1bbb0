/*
 * Moves the content child and a header down together as the user drags from the top, and starts a
 * refresh when the drag is released far enough. Touches are claimed in onInterceptTouchEvent and
 * tracked in onTouchEvent. Every move goes through moveTo, which keeps offset as the one record of
 * position. refreshing blocks dragging until refreshComplete, and handlers hear of each start and
 * end.
 */
package com.zalderia.common.ptrlib.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zalderia.common.ptrlib.PtrUIHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新布局：第一个子 view 为内容，在顶部时下拉露出头部，松手时超过头部高度即刷新
 */
public class PullRefreshLayout extends FrameLayout {

    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private final int touchSlop;
    private View headerView;
    private OnRefreshListener refreshListener;
    /**
     * Y of the last ACTION_DOWN; drag distance is measured from it, so the slop already crossed
     * counts toward the offset.
     */
    private float downY;
    /**
     * Current downward shift in pixels; 0 means the header is fully hidden.
     */
    private int offset;
    private boolean refreshing;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        headerView = header;
        // Appended after the content, so the content stays child 0, which each getChildAt(0) here
        // relies on.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addUIHandler(PtrUIHandler handler) {
        uiHandlers.add(handler);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 刷新结束，头部收回
     */
    public void refreshComplete() {
        // Returns early when no refresh is running, so a duplicate call doesn't notify the
        // handlers twice.
        if (!refreshing) return;
        refreshing = false;
        moveTo(0);
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshComplete();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplies the offset once sizes are known; at offset 0 this lifts the header by its own
        // height, out of sight.
        moveTo(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            // Returning false on down lets the child keep receiving taps and scrolls until a pull
            // is detected.
            return false;
        }
        // 禁用（setEnabled(false)）、刷新中或内容未到顶部时不拦截
        return event.getAction() == MotionEvent.ACTION_MOVE && isEnabled() && !refreshing
                && event.getY() - downY > touchSlop && !getChildAt(0).canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return isEnabled();
            case MotionEvent.ACTION_MOVE:
                if (isEnabled() && !refreshing) {
                    // 阻尼：头部移动手指距离的一半
                    moveTo((int) Math.max(0, (event.getY() - downY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing at or past the header's height, e.g. 150 against a 120 px header,
                // starts a refresh; anything shorter snaps back. This reads the header, so
                // setHeaderView must have been called first.
                if (!refreshing && offset > 0 && offset >= headerView.getHeight()) {
                    startRefresh();
                } else if (!refreshing) {
                    moveTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        refreshing = true;
        // Parks the header fully in view, then tells the handlers, then the listener, in that
        // order.
        moveTo(headerView.getHeight());
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshBegin();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void moveTo(int y) {
        offset = y;
        getChildAt(0).setTranslationY(y);
        if (headerView != null) {
            // Puts the header's bottom edge at y, right above the content's shifted top.
            headerView.setTranslationY(y - headerView.getHeight());
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
