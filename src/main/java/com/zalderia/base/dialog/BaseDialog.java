/*
 * Dialog base that sizes its window to full width with horizontal padding and wires an optional
 * confirm, cancel and message layout. Subclasses set the content view before calling onCreate.
 * onCreate then looks the views up, and only after that can the setters change their text and
 * listeners. show and dismiss are guarded, so they act only when the owning activity is not
 * finishing or the dialog is actually showing.
 */
package com.zalderia.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalderia.R;
import com.zalderia.common.util.ScreenUtils;

public class BaseDialog extends Dialog {

    protected TextView messageView;

    protected TextView confirmView;

    private TextView cancelView;

    private View splitLine;

    protected Context context;

    /**
     * Left and right padding in dp for the window's decor view: 15 by default, and 41 when the
     * two-argument constructor is given false.
     */
    protected int paddingDp = 15;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public BaseDialog(Context context, boolean haveDefaultPadding) {
        this(context);
        // 不使用默认边距时加大左右边距
        if (!haveDefaultPadding) {
            paddingDp = 41;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        // A NoSuchMethodError here is printed and ignored, so the window keeps its default size
        // but the views are still looked up.
        try {
            Window window = getWindow();
            if (window != null && window.getDecorView() != null) {
                window.getDecorView().setPadding(ScreenUtils.dpToPx(paddingDp), 0, ScreenUtils.dpToPx(paddingDp), 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
        initViews();
    }

    private void initViews() {
        confirmView = findViewById(R.id.confirm_tv);
        cancelView = findViewById(R.id.cancel_tv);
        splitLine = findViewById(R.id.split_line);
        DismissClickListener dismissClickListener = new DismissClickListener();
        // Both buttons dismiss by default. The message view is looked up only when both buttons
        // exist, so for a layout without them setMessage does nothing.
        if (confirmView != null && cancelView != null) {
            confirmView.setOnClickListener(dismissClickListener);
            cancelView.setOnClickListener(dismissClickListener);
            messageView = findViewById(R.id.msg_tv);
        }
    }

    /**
     * This replaces the default dismiss listener, so the given listener must dismiss the dialog
     * itself if the dialog should close. It does nothing before onCreate has run.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        if (confirmView != null) {
            confirmView.setOnClickListener(confirmListener);
        }
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        if (cancelView != null) {
            cancelView.setOnClickListener(cancelListener);
        }
    }

    public void setConfirmText(@StringRes int textId) {
        if (confirmView != null) {
            confirmView.setText(getContext().getResources().getString(textId));
        }
    }

    public void setCancelText(@StringRes int textId) {
        if (cancelView != null) {
            cancelView.setText(getContext().getResources().getString(textId));
        }
    }

    public void setMessage(CharSequence msgText) {
        // Null or empty text is ignored and the previous message stays.
        if (TextUtils.isEmpty(msgText)) {
            return;
        }
        if (messageView != null) {
            messageView.setText(msgText);
        }
    }

    @Override
    public void show() {
        if (context != null && !((Activity) context).isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    private class DismissClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dismiss();
        }

    }

}
