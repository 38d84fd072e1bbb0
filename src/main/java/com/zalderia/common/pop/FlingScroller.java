/*
 * Animates a scroll position over time in one of two ways. One is a fixed move by a given distance
 * over a given duration. The other is a fling whose duration and distance come from a starting
 * speed, with the end point clamped to bounds. startScroll or fling records the start, end, start
 * time and mode. The caller then calls computeScrollOffset repeatedly, reading getCurrY after each
 * call, until it returns false. A static 101-entry table, built once, gives a fling's eased
 * progress, and viscousFluid eases fixed moves when no interpolator is given.
 */
package com.zalderia.common.pop;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * 速度控制
 */
public class FlingScroller {

    private float deltaX;
    private float deltaY;
    private float durationInverse;
    private int startX;
    private int startY;
    private int finalX;
    private int finalY;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private int currX;
    private int currY;
    private long startTime;
    private int duration;
    private float currVelocity;
    /**
     * Set to true in the constructor, so computeScrollOffset returns false until startScroll or
     * fling runs.
     */
    private boolean finished;
    private boolean flywheel;
    private Interpolator interpolator;
    // 0: startScroll, 1: fling
    private int mode;
    private float friction;
    /**
     * Display density times 160, fixed at construction; it scales the deceleration used for
     * friction.
     */
    private final float dpiScale;
    private static float referenceVelocity = 800.0F;
    private static float splineStartTangent = 0.4F;
    private static float splineEndTangent = 1.0F - splineStartTangent;
    /**
     * Computed once from two logarithms; fling uses it in exponents that turn speed into duration
     * and distance.
     */
    private static float decayRatio = (float) (Math.log(0.75D) / Math.log(0.9D));
    private static final float[] splineTable;
    private static float splineScale = 8.0F;
    private static float splineNormalizer = 1.0F;

    static {
        splineTable = new float[101];
        float t;
        float target;
        float upper;
        int i;
        // lower bisection bound, carried over between samples
        float lower = 0.0F;
        // For each sample i, bisection finds the parameter t at which the first cubic reaches
        // i/100, then stores the second cubic at that t. Keeping lower from the previous sample
        // works because the targets rise with i.
        for (i = 0; i <= 100; ++i) {
            target = i / 100.0F;
            upper = 1.0F;

            float oneMinusT;
            do {
                t = (upper - lower) / 2.0F + lower;
                oneMinusT = 1.0F - t;
                float coefficient = 3.0F * t * oneMinusT;
                float cube = t * t * t;
                float x = (oneMinusT * splineStartTangent + splineEndTangent * t) * coefficient + cube;
                // The loop stops once the cubic is within 1e-5 of the target; each pass halves the
                // interval between lower and upper.
                if (Math.abs(x - target) < 1.0E-5D) {
                    break;
                }

                if (x > target) {
                    upper = t;
                } else {
                    lower = t;
                }
            } while (true);

            splineTable[i] = 3.0F * t * oneMinusT + t * t * t;
        }

        // The last entry is forced to exactly 1, so a fling interpolating up to index 100 ends at
        // its full distance rather than at the bisection's near value.
        splineTable[100] = 1.0F;
        splineScale = 8.0F;
        // splineNormalizer is reset to 1 first, so viscousFluid(1) returns the raw curve value;
        // its reciprocal then makes viscousFluid(1) equal exactly 1.
        splineNormalizer = 1.0F;
        splineNormalizer = 1.0F / viscousFluid(1.0F);
    }

    /**
     * Scales a friction value by a fixed constant and by dpiScale, giving the rate that
     * getCurrVelocity uses to reduce a fling's starting speed.
     */
    private float deceleration(float velocity) {
        return 386.0878F * this.dpiScale * velocity;
    }

    public FlingScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, true);
    }

    /**
     * When flywheel is true, a fling started while another is still running can add the running
     * one's speed.
     */
    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
        this.finished = true;
        this.interpolator = interpolator;
        this.dpiScale = context.getResources().getDisplayMetrics().density * 160.0F;
        this.friction = this.deceleration(ViewConfiguration.getScrollFriction());
        this.flywheel = flywheel;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final int getCurrY() {
        return this.currY;
    }

    /**
     * Gives a linear decay from the fling's starting speed: friction times elapsed milliseconds,
     * divided by 2000, is subtracted.
     */
    public float getCurrVelocity() {
        return this.currVelocity - this.friction * this.timePassed() / 2000.0F;
    }

    public final int getStartY() {
        return this.startY;
    }

    public final int getFinalY() {
        return this.finalY;
    }

    /**
     * Returns false only if the animation was already finished before the call. The call that
     * reaches the end still returns true, so the caller draws the final position.
     */
    public boolean computeScrollOffset() {
        if (this.finished) {
            return false;
        } else {
            // Elapsed milliseconds since the start; at or past duration, both coordinates snap to
            // their final values.
            int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
            if (timePassed < this.duration) {
                float fraction;
                switch (this.mode) {
                    case 0:
                        fraction = timePassed * this.durationInverse;
                        // With no interpolator, the move falls back to viscousFluid easing.
                        if (this.interpolator == null) {
                            fraction = viscousFluid(fraction);
                        } else {
                            fraction = this.interpolator.getInterpolation(fraction);
                        }

                        // For example, startY 100, dy 50 and an eased fraction of 0.4 give currY
                        // 100 + round(20) = 120.
                        this.currX = this.startX + Math.round(fraction * this.deltaX);
                        this.currY = this.startY + Math.round(fraction * this.deltaY);
                        break;
                    case 1:
                        fraction = (float) timePassed / this.duration;
                        // timePassed < duration keeps fraction below 1, so index is at most 99
                        // and index + 1 stays inside the 101-entry table. For example, fraction =
                        // 0.257 lands 70% of the way from entry 25 to entry 26.
                        int index = (int) (100.0F * fraction);
                        float interp = index / 100.0F;
                        float nextInterp = (index + 1) / 100.0F;
                        float splineLow = splineTable[index];
                        float splineHigh = splineTable[index + 1];
                        // Interpolates linearly between the two neighbouring table entries; the
                        // result scales the start-to-final span, and each frame is clamped to the
                        // fling's bounds.
                        fraction = splineLow + (fraction - interp) / (nextInterp - interp) * (splineHigh - splineLow);
                        this.currX = this.startX + Math.round(fraction * (this.finalX - this.startX));
                        this.currX = Math.min(this.currX, this.maxX);
                        this.currX = Math.max(this.currX, this.minX);
                        this.currY = this.startY + Math.round(fraction * (this.finalY - this.startY));
                        this.currY = Math.min(this.currY, this.maxY);
                        this.currY = Math.max(this.currY, this.minY);
                        // A fling can end before its duration once both clamped coordinates reach
                        // their final values.
                        if (this.currX == this.finalX && this.currY == this.finalY) {
                            this.finished = true;
                        }
                }
            } else {
                this.currX = this.finalX;
                this.currY = this.finalY;
                this.finished = true;
            }

            return true;
        }
    }

    /**
     * durationInverse is stored so each frame multiplies instead of dividing; deltaX and deltaY
     * hold the whole move.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        this.mode = 0;
        this.finished = false;
        this.duration = duration;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        this.finalX = startX + dx;
        this.finalY = startY + dy;
        this.deltaX = dx;
        this.deltaY = dy;
        this.durationInverse = 1.0F / this.duration;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // This runs only when flywheel is on and an earlier animation is still running. The
        // current speed is projected onto the old start-to-final direction and added to the new
        // velocity when both axes keep their signs.
        if (this.flywheel && !this.finished) {
            float oldVel = this.getCurrVelocity();
            float dx = this.finalX - this.startX;
            float dy = this.finalY - this.startY;
            float hyp = (float) Math.sqrt(dx * dx + dy * dy);
            float ndx = dx / hyp;
            float ndy = dy / hyp;
            float oldVelocityX = ndx * oldVel;
            float oldVelocityY = ndy * oldVel;
            if (Math.signum(velocityX) == Math.signum(oldVelocityX) && Math.signum(velocityY) == Math.signum(oldVelocityY)) {
                velocityX = (int) (velocityX + oldVelocityX);
                velocityY = (int) (velocityY + oldVelocityY);
            }
        }

        this.mode = 1;
        this.finished = false;
        // Speed is the length of the velocity vector. It alone sets duration and distance, while
        // coeffX and coeffY keep the direction.
        float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
        this.currVelocity = velocity;
        // For example, speed 2000 makes 0.4 × 2000 / 800 = 1, so logVelocity is 0. That gives a
        // duration of 1000 ms and a totalDistance of 800 px before direction and clamping.
        double logVelocity = Math.log(splineStartTangent * velocity / referenceVelocity);
        this.duration = (int) (Math.exp(logVelocity / (decayRatio - 1.0D)) * 1000.0D);
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        // A zero speed uses 1 for each direction factor instead of dividing by zero.
        float coeffX = velocity == 0.0F ? 1.0F : velocityX / velocity;
        float coeffY = velocity == 0.0F ? 1.0F : velocityY / velocity;
        int totalDistance = (int) (referenceVelocity * Math.exp(decayRatio / (decayRatio - 1.0D) * logVelocity));
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        // Final positions are clamped to the given minimum and maximum; computeScrollOffset clamps
        // each frame to the same bounds.
        this.finalX = this.startX + Math.round(totalDistance * coeffX);
        this.finalX = Math.min(this.finalX, this.maxX);
        this.finalX = Math.max(this.finalX, this.minX);
        this.finalY = this.startY + Math.round(totalDistance * coeffY);
        this.finalY = Math.min(this.finalY, this.maxY);
        this.finalY = Math.max(this.finalY, this.minY);
    }

    /**
     * Eases an input in [0, 1]. The input is scaled by splineScale, mapped through one exponential
     * form below 1 and another from 1 on, and multiplied by splineNormalizer so that input 1
     * yields 1.
     */
    static float viscousFluid(float x) {
        x *= splineScale;
        float normalized;
        if (x < 1.0F) {
            normalized = x - (1.0F - (float) Math.exp(-x));
        } else {
            float start = 0.36787945F;
            normalized = 1.0F - (float) Math.exp(1.0F - x);
            normalized = start + normalized * 0.63212055F;
        }

        return normalized * splineNormalizer;
    }

    /**
     * Elapsed milliseconds since the last startScroll or fling, truncated to int; getCurrVelocity
     * uses it for decay.
     */
    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
    }
}
