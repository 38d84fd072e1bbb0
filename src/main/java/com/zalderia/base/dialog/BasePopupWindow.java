/*
 * Popup window base that closes when a tap is not handled by its content and refuses to show over
 * a finishing activity. The constructor sets the transparent background, outside touch and focus,
 * and setContentView installs the touch handling.
 */
package com.zalderia.base.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {

    protected Context context;

    public BasePopupWindow(@NonNull Context context) {
        super(context);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        // The interceptor returns true for every event, so the window's own touch handling never
        // runs; touches reach the content only through the explicit dispatch below.
        setTouchInterceptor((v, event) -> {
            try {
                // 先交给内容 view 分发, 未被消费的抬起事件关闭弹窗
                final boolean dispatchTouchEvent = getContentView().dispatchTouchEvent(event);
                if (!dispatchTouchEvent && event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return true;
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A context that is not an Activity still shows.
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }

}
