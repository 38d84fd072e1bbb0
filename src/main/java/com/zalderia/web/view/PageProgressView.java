/*
 * Page-load progress bar drawn by stretching the view's drawable from the left edge across
 * progress percent of its width. setProgress sets a new target and posts message 42 to a
 * SafeHandler. Each tick moves progress one step toward the target, redraws, and schedules the
 * next tick 40 ms later until the target is reached. Reaching 100 plays the dismiss animation,
 * whose end hides the view and resets progress to 0.
 */
package com.zalderia.web.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalderia.R;
import com.zalderia.common.core.SafeHandler;
import com.zalderia.common.listener.SimpleAnimationListener;

/**
 * 网页加载进度条，进度按固定步长逐步推进
 */

public class PageProgressView extends ImageView {
    private SafeHandler handler;
    private Animation dismissAnimation;
    private Rect bounds;
    private int progress;
    private int targetProgress;
    private int progressStep;

    public PageProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PageProgressView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        dismissAnimation = AnimationUtils.loadAnimation(context, R.anim.page_progress_dismiss);

        dismissAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                PageProgressView.this.setVisibility(GONE);
                setProgress(0);
            }
        });
        bounds = new Rect(0, 0, 0, 0);
        progress = 0;

        targetProgress = 0;
        handler = new SafeHandler(msg -> handleProgressMessage(msg));
    }

    private boolean handleProgressMessage(Message msg) {
        switch (msg.what) {
            case 42:
                // min stops progress from overshooting the target on the last step.
                this.progress = Math.min(targetProgress, progress + progressStep);
                bounds.right = getWidth() * progress / 100;
                this.invalidate();
                // The chain stops at the target. Only a target of 100 or more starts the dismiss
                // animation; lower targets just hold the bar there.
                if (progress < targetProgress) {
                    handler.sendMessageDelayed(handler.obtainMessage(42), 40);
                } else if (progress >= 100) {
                    startAnimation(dismissAnimation);
                }
                break;
        }
        return false;
    }


    /**
     * Recomputes the bounds after each layout, so the bar keeps its fraction of the new width and
     * spans the full height.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        bounds.left = 0;
        bounds.right = (right - left) * progress / 100;
        bounds.top = 0;
        bounds.bottom = bottom - top;
    }

    /**
     * progress first jumps to the previous target, so a new call resumes from where the last one
     * was heading. The step is a tenth of the gap, at least 1. Example: from target 30,
     * setProgress(80) gives step 5 and ten ticks of 35, 40 … 80, about 360 ms. A lower target
     * gives step 1 and is reached in a single tick, since min picks the target.
     */
    public void setProgress(int target) {
        this.progress = targetProgress;
        targetProgress = target;
        progressStep = Math.max(1, (targetProgress - progress) / 10);


        // Pending ticks are cleared first, so only one tick chain runs at a time.
        handler.removeMessages(42);
        handler.sendEmptyMessage(42);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        // A drawable must be set. super.onDraw is not called, so the image appears only within the
        // computed bounds.
        d.setBounds(bounds);
        d.draw(canvas);
    }
}
