/*
 * Lets the user drag a page sideways from an allowed screen edge to close it, either popping the
 * back stack of a bound BaseSwipeBackFragment or finishing an attached FragmentActivity. A
 * ViewDragHelper with the inner DragCallback handles the touches passed in by
 * onInterceptTouchEvent and onTouchEvent. The callback records the tracked edge and dragPercent;
 * computeScroll turns dragPercent into scrimAlpha, and drawChild uses it to paint a shadow and
 * dimming beside contentView. Before a gesture, attachToActivity, addFragmentView or bindFragment
 * must set contentView and the fragment or activity, because the callbacks read them.
 */
package com.zalderia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalderia.R;
import com.zalderia.base.activity.BaseSwipeBackActivity;
import com.zalderia.base.fragment.BaseSwipeBackFragment;

import java.util.List;

public class SwipeBackLayout extends FrameLayout {

    /**
     * Fraction of the drag distance past which a release with no horizontal velocity closes the
     * page instead of snapping back.
     */
    private float scrollThreshold = 0.4f;
    /**
     * Content offset divided by the width plus the shadow width; a value above 1 means the page
     * has moved fully out and closing runs.
     */
    private float dragPercent;
    /**
     * Set to 1 - dragPercent in computeScroll, and used to scale both the shadow alpha and the
     * scrim alpha.
     */
    private float scrimAlpha;
    private Drawable leftShadow;
    private Drawable rightShadow;
    private ViewDragHelper dragHelper;
    private Rect tempRect = new Rect();
    private int edgeOrientation;// 允许滑动的方向（1: 左边缘, 2: 右边缘）
    /**
     * Edge of the current gesture, set in onEdgeTouched and tryCaptureView and read by clamping,
     * release handling and drawing.
     */
    private int trackingEdge;
    private boolean enableGesture = true;

    private View contentView;
    private BaseSwipeBackFragment fragment;
    private Fragment prevFragment;
    private FragmentActivity activity;
    private List<SwipeListener> listeners;
    private OnSwipeBackListener swipeBackListener;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        init();
    }

    private void init() {

        dragHelper = ViewDragHelper.create(this, new DragCallback());
        setShadowResource(R.drawable.shadow_left, ViewDragHelper.EDGE_LEFT);
        setEdgeOrientation(ViewDragHelper.EDGE_LEFT);
    }

    public void setScrollThresHold(float threshold) {

        // Both ends are rejected, so only values strictly between 0 and 1 are accepted.
        if (threshold >= 1.0f || threshold <= 0) {
            throw new IllegalArgumentException("Threshold value should be between 0 and 1.0");
        }
        scrollThreshold = threshold;
    }

    public void setEdgeOrientation(int orientation) {

        edgeOrientation = orientation;
        // The same flags limit which edges ViewDragHelper tracks, and tryCaptureView checks
        // touches against them.
        dragHelper.setEdgeTrackingEnabled(orientation);
        // Also reached for both edges: the right edge reuses the left shadow drawable.
        if (orientation == ViewDragHelper.EDGE_RIGHT || orientation == (ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT)) {
            setShadowResource(R.drawable.shadow_left, ViewDragHelper.EDGE_RIGHT);// 右边缘也使用该阴影
        }
    }

    public void setShadowDrawable(Drawable shadow, int edgeFlag) {

        // A flag with both edges set only assigns the left shadow.
        if ((edgeFlag & ViewDragHelper.EDGE_LEFT) != 0) {
            leftShadow = shadow;
        } else if ((edgeFlag & ViewDragHelper.EDGE_RIGHT) != 0) {
            rightShadow = shadow;
        }
        invalidate();
    }

    public void setShadowResource(int resId, int edgeFlag) {

        setShadowDrawable(getResources().getDrawable(resId), edgeFlag);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        boolean isContentView = child == contentView;
        // The child is drawn first so the shadow and scrim are painted after it.
        boolean isDrawView = super.drawChild(canvas, child, drawingTime);
        // Shadow and scrim are drawn only over the content view while a drag or settle is in
        // progress.
        if (isContentView && scrimAlpha > 0.0f && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            drawShadow(canvas, child);
            drawScrim(canvas, child);
        }
        return isDrawView;
    }

    private void drawShadow(Canvas canvas, View child) {

        // Reuses the tempRect field instead of allocating a Rect on each frame.
        Rect childRect = tempRect;
        child.getHitRect(childRect);

        if ((trackingEdge & ViewDragHelper.EDGE_LEFT) != 0) {
            // The left shadow spans its intrinsic width just left of the content's hit rect and
            // fades with scrimAlpha; for example, 0.5 gives alpha 127.
            leftShadow.setBounds(childRect.left - leftShadow.getIntrinsicWidth(), childRect.top, childRect.left, childRect.bottom);
            leftShadow.setAlpha((int) (scrimAlpha * 0xff));
            leftShadow.draw(canvas);
        } else if ((trackingEdge & ViewDragHelper.EDGE_RIGHT) != 0) {
            rightShadow.setBounds(childRect.right, childRect.top, childRect.right + rightShadow.getIntrinsicWidth(), childRect.bottom);
            rightShadow.setAlpha((int) (scrimAlpha * 0xff));
            rightShadow.draw(canvas);
        }
    }

    private void drawScrim(Canvas canvas, View child) {

        final int baseAlpha = 0x99;
        // The dimming peaks at 0x99 and fades with scrimAlpha; for example, scrimAlpha 0.5 gives
        // alpha 76, which makes the color 0x4C000000, translucent black.
        int alpha = (int) (baseAlpha * scrimAlpha);
        int color = alpha << 24;

        if ((trackingEdge & ViewDragHelper.EDGE_LEFT) != 0) {
            // Clipping limits the dimming to the strip the content has uncovered: left of its left
            // edge, or right of its right edge.
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
        } else if ((trackingEdge & ViewDragHelper.EDGE_RIGHT) != 0) {
            canvas.clipRect(child.getRight(), 0, getRight(), getHeight());
        }
        canvas.drawColor(color);
    }

    @Override
    public void computeScroll() {

        // For example, dragPercent 0.3 gives scrimAlpha 0.7; once dragPercent passes 1, scrimAlpha
        // turns negative and no further frame is posted from here.
        scrimAlpha = 1.0f - dragPercent;
        // continueSettling advances the release animation by one step, and posting the next frame
        // keeps it moving until it reports done.
        if (scrimAlpha >= 0 && dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {

            // Capture starts only when the pointer went down on an allowed edge; if both edges are
            // reported, the left edge wins.
            boolean dragEnable = dragHelper.isEdgeTouched(edgeOrientation, pointerId);
            if (dragEnable) {
                if (dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId)) {
                    trackingEdge = ViewDragHelper.EDGE_LEFT;
                } else if (dragHelper.isEdgeTouched(ViewDragHelper.EDGE_RIGHT, pointerId)) {
                    trackingEdge = ViewDragHelper.EDGE_RIGHT;
                }

                if (listeners != null && !listeners.isEmpty()) {
                    for (SwipeListener listener : listeners) {
                        listener.onSwipeEdge(trackingEdge);
                    }
                }

                // The previous fragment is looked up once per layout and cached, so later gestures
                // only make its view visible again.
                if (prevFragment == null) {
                    if (fragment != null) {
                        // 保存手势开始时上一个Fragment，并设置其为可见状态
                        List<Fragment> list = fragment.getFragmentManager().getFragments();
                        if (list != null && list.size() > 1) {
                            // Walks backwards from just below this fragment and takes the nearest
                            // entry that has a view; if the fragment is absent, indexOf returns -1
                            // and the loop does not run.
                            for (int index = list.indexOf(fragment) - 1; index >= 0; index--) {
                                Fragment fragment = list.get(index);
                                if (fragment != null && fragment.getView() != null) {
                                    fragment.getView().setVisibility(View.VISIBLE);
                                    prevFragment = fragment;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    View contentView = prevFragment.getView();
                    if (contentView != null && contentView.getVisibility() != View.VISIBLE) {
                        contentView.setVisibility(View.VISIBLE);
                    }
                }
            }
            return dragEnable;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {

            int leftBound = 0;
            int leftMost = 0;
            if ((trackingEdge & ViewDragHelper.EDGE_LEFT) != 0) {
                // Left-edge drags keep the content between 0 and its own width, so width 1080 with
                // a requested left of -20 yields 0; right-edge drags mirror this to the range
                // -width..0.
                leftMost = Math.min(child.getWidth(), Math.max(left, leftBound));
            } else if ((trackingEdge & ViewDragHelper.EDGE_RIGHT) != 0) {
                leftMost = Math.min(leftBound, Math.max(left, -child.getWidth()));
            }
            return leftMost;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {

            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if ((trackingEdge & ViewDragHelper.EDGE_LEFT) != 0) {
                // The left edge divides by the layout width and the right edge by the content
                // width. For example, a width of 1080 and a shadow of 30 with left 555 give 0.5;
                // because clamping stops at the child width, values above 1 come only from
                // settling toward the target set in onViewReleased.
                dragPercent = Math.abs((float) left / (getWidth() + leftShadow.getIntrinsicWidth()));
            } else if ((trackingEdge & ViewDragHelper.EDGE_RIGHT) != 0) {
                dragPercent = Math.abs((float) left / (contentView.getWidth() + rightShadow.getIntrinsicWidth()));
            }
            invalidate();

            // Progress is reported only while dragging, not while settling.
            if (listeners != null && !listeners.isEmpty() && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                if (dragPercent <= 1 && dragPercent > 0) {
                    for (SwipeListener listener : listeners) {
                        listener.onScrollChanged(dragPercent);
                    }
                }
            }
            // With the left target of width + shadow + 10, for example 1120 / 1110 ≈ 1.009, the
            // page is fully off screen and closing runs.
            if (dragPercent > 1) {
                // 手势大于1，结束
                if (swipeBackListener != null) {
                    // 关闭时的回调
                    swipeBackListener.onSwipeBack();
                }
                if (fragment != null) {
                    if (prevFragment instanceof BaseSwipeBackFragment) {
                        // 告诉上一个Fragment正在结束手势
                        ((BaseSwipeBackFragment) prevFragment).isSwipeBackFinished = true;
                    }
                    // The finished flags are true only while the synchronous popBackStackImmediate
                    // runs, and both are reset right after it.
                    if (!fragment.isDetached()) {
                        fragment.isSwipeBackFinished = true;
                        fragment.getFragmentManager().popBackStackImmediate();
                        fragment.isSwipeBackFinished = false;
                    }
                    if (prevFragment instanceof BaseSwipeBackFragment) {
                        ((BaseSwipeBackFragment) prevFragment).isSwipeBackFinished = false;
                    }
                } else {
                    // Activity关闭
                    if (!activity.isFinishing()) {
                        // The isFinishing check keeps later position changes that also exceed 1
                        // from finishing the activity again.
                        activity.finish();
                        // 关闭时不使用动画
                        activity.overridePendingTransition(0, 0);
                    }
                }
            }

        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A zero range keeps ViewDragHelper from treating the child as horizontally draggable,
            // so a drag starts only for a bound fragment or when the activity reports
            // isRootFragment; the activity must be a BaseSwipeBackActivity, or the cast throws.
            if (fragment != null) {
                // 当Fragment时，可以拖动
                return 1;
            } else if (activity != null && ((BaseSwipeBackActivity) activity).isRootFragment()) {
                // 当Activity满足条件时，可以拖动
                return 1;
            }
            return 0;
        }

        @Override
        public void onViewReleased(View releasedView, float xvel, float yvel) {
            final int childWidth = releasedView.getWidth();
            int left = 0;
            // 设置边界
            if ((trackingEdge & ViewDragHelper.EDGE_LEFT) != 0) {
                // Closes on a fling toward the opening side or on a stop past scrollThreshold. For
                // example, threshold 0.4 with dragPercent 0.5 and zero velocity settles off
                // screen, while a fling back returns the content to 0.
                if (xvel > 0 || (xvel == 0 && dragPercent > scrollThreshold)) {
                    left = childWidth + leftShadow.getIntrinsicWidth() + 10;// +10是为了使其能够完全隐藏
                }
            } else if ((trackingEdge & ViewDragHelper.EDGE_RIGHT) != 0) {
                if (xvel < 0 || (xvel == 0 && dragPercent > scrollThreshold)) {
                    left = -(childWidth + rightShadow.getIntrinsicWidth() + 10);
                }
            }
            // Settling then proceeds frame by frame through computeScroll, which updates
            // dragPercent via onViewPositionChanged.
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {

            super.onViewDragStateChanged(state);
            if (listeners != null && !listeners.isEmpty()) {
                for (SwipeListener listener : listeners) {
                    listener.onStateChanged(state);
                }
            }
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            super.onEdgeTouched(edgeFlags, pointerId);
            if ((edgeOrientation & edgeFlags) != 0) {
                // Stores the raw reported flags, which can contain more than the allowed edge;
                // tryCaptureView later narrows trackingEdge to a single edge.
                trackingEdge = edgeFlags;
            }
        }

    }

    public void bindFragment(BaseSwipeBackFragment fragment, View view) {
        this.fragment = fragment;
        this.contentView = view;
    }

    public void hidePrevFragment() {
        if (prevFragment != null) {
            if (prevFragment.getView() != null) {
                prevFragment.getView().setVisibility(View.GONE);
            }
        }
    }

    public void attachToActivity(FragmentActivity activity) {
        this.activity = activity;
        // Reads the theme's window background resource id, which is 0 when unset, before the array
        // is recycled.
        TypedArray array = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = array.getResourceId(0, 0);
        array.recycle();

        ViewGroup decorChild = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child must be removed from the decor before addView, because a view
        // can have only one parent. This layout then takes its place in the decor, so it wraps the
        // whole window content, and the moved child carries the theme's window background itself.
        ViewGroup decorContent = (ViewGroup) decorChild.getChildAt(0);
        decorContent.setBackgroundResource(background);
        decorChild.removeView(decorContent);
        addView(decorContent);
        setContentView(decorContent);
        decorChild.addView(this);
    }

    public void addFragmentView(BaseSwipeBackFragment fragment, View view) {
        // Adds the view as a child and makes it the dragged content.
        addView(view);
        bindFragment(fragment, view);
    }

    private void setContentView(View view) {
        contentView = view;
    }

    /**
     * 设置是否是拦截手势带来的滑动
     */
    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With gestures off, FrameLayout's default handling applies and no swipe starts.
        if (!enableGesture) {
            return super.onInterceptTouchEvent(event);
        }

        boolean result;
        // Any exception from ViewDragHelper here is swallowed and treated as not intercepting.
        try {
            result = dragHelper.shouldInterceptTouchEvent(event);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }

        try {
            // A failing event returns false, which declines the touch; otherwise every event is
            // consumed.
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public interface OnSwipeBackListener {

        void onSwipeBack();
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        swipeBackListener = listener;
    }

    /**
     * Receives edge, progress and drag-state callbacks; progress is sent only for 0 < percent <= 1
     * while dragging.
     */
    interface SwipeListener {
        void onScrollChanged(float percent);

        void onStateChanged(int state);

        void onSwipeEdge(int from);
    }
}
