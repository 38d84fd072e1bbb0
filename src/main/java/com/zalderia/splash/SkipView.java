/*
 * Skip control for the splash: once built with a listener, it calls onSkip after 3000 ms or on a
 * tap, whichever comes first. The listener is cleared after the first call and on detach, so
 * onSkip runs at most once and never after the view leaves the window.
 */
package com.zalderia.splash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalderia.R;
import com.zalderia.common.util.EventLogger;

/**
 * 3秒自动跳转，可点击跳转
 */
public class SkipView extends LinearLayout {
    private SkipListener listener;

    public SkipView(Context context) {
        super(context);
    }

    public SkipView(Context context, SkipListener l) {
        this(context);

        LayoutInflater.from(context).inflate(R.layout.skip_view, this);
        listener = l;
        postDelayed(this::notifyListener, 3 * 1000);
        setOnClickListener(this::onSkipClicked);
    }

    private void notifyListener() {
        if (listener != null) listener.onSkip();
        listener = null;
    }

    public interface SkipListener {
        void onSkip();
    }

    /**
     * Only a tap that actually skips is logged; a tap after the timer has fired logs nothing.
     */
    private void onSkipClicked(View view) {
        if (listener != null) {
            listener.onSkip();
            EventLogger.logEvent("splashSkip");
        }
        listener = null;
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 处理SkipListener接口，防止内存泄露
        listener = null;
    }
}
