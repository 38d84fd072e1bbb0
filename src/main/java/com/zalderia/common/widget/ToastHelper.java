/*
 * Shows a message in one shared Toast built from a custom layout centered on screen, and later
 * calls reuse it and only swap the text. Each call cancels any pending dismissal and schedules its
 * own cancel after 2 s or 3.5 s depending on duration, so a new message restarts the timer. Null
 * contexts and empty messages are ignored.
 */
package com.zalderia.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderia.R;
import com.zalderia.common.core.SafeHandler;

/**
 * 自定义样式的Toast显示工具
 */
public class ToastHelper {

    /**
     * Static, so it keeps the context and duration from the first call that creates it.
     */
    private static Toast toast;
    private static boolean resetBackground;
    private static SafeHandler handler = new SafeHandler();
    private static final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (toast != null) {
                toast.cancel();
            }
        }
    };

    public static void show(Context context, String msg, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }

        // Removing the earlier dismissal first keeps it from cutting the new message short.
        handler.removeCallbacks(dismissRunnable);

        int delay = 0;
        switch (duration) {
            case Toast.LENGTH_SHORT:
                delay = 2000;// 2s
                break;

            case Toast.LENGTH_LONG:
                delay = 3500;// 3.5s
                break;

            // Any other duration leaves delay at 0, so the dismissal is posted with no delay.
            default:
                break;
        }

        // 空则初始化
        if (toast == null) {
            toast = new Toast(context);
            View layout = View.inflate(context, R.layout.custom_toast, null);
            TextView tv = layout.findViewById(R.id.textView);
            tv.setText(msg);

            if (layout.getParent() != null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    wm.removeView(layout);
                }
            }

            // Duration is applied only when the toast is created; later calls change only the
            // dismissal delay.
            toast.setDuration(duration);
            toast.setView(layout);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // 更换文字
            View view = toast.getView();
            if (view == null) {
                // Without a view nothing is shown, and the pending dismissal has already been
                // removed above.
                return;
            }
            TextView tv = view.findViewById(R.id.textView);
            // 需要时重置背景
            if (resetBackground) {
                resetBackground = false;
                tv.setBackgroundResource(R.drawable.custom_toast_shape_bg);
            }
            tv.setText(msg);
        }
        handler.postDelayed(dismissRunnable, delay);// 后延隐藏
        toast.show();
    }
}
