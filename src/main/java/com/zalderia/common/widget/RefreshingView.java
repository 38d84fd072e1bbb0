/*
 * Draws two colored dots. While animating, they swap places across the view width on an 800 ms
 * cycle, growing and shrinking in opposite phase; when idle, they sit still side by side.
 * startAnimation and stopAnimation only flip mAnimating and invalidate, and onDraw keeps the
 * animation going by scheduling the next redraw while the flag is set.
 */
package com.zalderia.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zalderia.R;
import com.zalderia.common.util.ScreenUtils;

/**
 * 下拉刷新的小圆点动画
 */
public class RefreshingView extends View {

    private Paint mRedPaint;
    private Paint mBluePaint;
    private int mDotPadding;
    private int mDotSize;
    private long mStartTime;
    private boolean mAnimating;

    public RefreshingView(Context context) {
        this(context, null);
    }

    public RefreshingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mRedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRedPaint.setColor(ContextCompat.getColor(context, R.color.red_primary));
        mBluePaint.setColor(ContextCompat.getColor(context, R.color.blue_primary));
        mDotPadding = ScreenUtils.dpToPx(10.0);
        mDotSize = ScreenUtils.dpToPx(10.0);
        mStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAnimating) {
            // Shifting by half the padding and shrinking the width by the full padding keeps the
            // dot centers between padding/2 and getWidth() - padding/2.
            canvas.translate(mDotPadding / 2, 0);
            int width = getWidth() - mDotPadding;
            int height = getHeight();

            int period = 800;
            // Elapsed time wraps at 800 ms, and each half cycle maps linearly onto 0..width. For
            // example, time 200 gives distance 200 * width / 400 = width / 2, and time 600 gives
            // the same value before it is mirrored below.
            int time = (int) ((SystemClock.elapsedRealtime() - mStartTime) % period);
            int distance = (time % (period / 2)) * width / (period / 2);
            // The blue radius swings by a quarter of mDotSize around half of it, and red takes the
            // rest, so the two radii always sum to mDotSize. With mDotSize 40, time 200 gives blue
            // 30 and red 10, and time 600 gives blue 10 and red 30.
            int blueSize = (int) (Math.sin(2 * Math.PI * time / period) * mDotSize / 4) + mDotSize / 2;
            int redSize = mDotSize - blueSize;

            // 后半个周期反向移动
            if (time >= period / 2) {
                distance = width - distance;
            }

            // The larger dot is drawn second so it overlaps the smaller one; the two dots always
            // sit mirror-opposite at distance and width - distance.
            if (blueSize > redSize) {
                // 蓝点在上方
                canvas.drawCircle(width - distance, height / 2, redSize, mRedPaint);
                canvas.drawCircle(distance, height / 2, blueSize, mBluePaint);
            } else {
                // 红点在上方
                canvas.drawCircle(distance, height / 2, blueSize, mBluePaint);
                canvas.drawCircle(width - distance, height / 2, redSize, mRedPaint);
            }
            // Redraws again in about 10 ms while the flag stays set; after stopAnimation, the next
            // onDraw takes the static branch and posts no further redraw.
            postInvalidateDelayed(10);
        } else {
            // Idle layout uses radius mDotSize / 2, with both dots centered at y = mDotSize, which
            // is half the measured height.
            canvas.drawCircle(mDotPadding, mDotSize, mDotSize / 2, mRedPaint);
            canvas.drawCircle(mDotPadding * 2 + 2, mDotSize, mDotSize / 2, mBluePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed by the dot metrics and ignores the parent's measure specs.
        setMeasuredDimension(mDotPadding * 3, mDotSize * 2);
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        mAnimating = true;
        invalidate();
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        mAnimating = false;
        invalidate();
    }
}
