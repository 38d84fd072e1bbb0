/*
 * Shows a notice dialog that stays open when the user touches outside it. Its layout is chosen in
 * onCreate, and its title can be set from a string resource.
 */
package com.zalderia.common.pop;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zalderia.R;
import com.zalderia.base.dialog.BaseDialog;

public class NoticeDialog extends BaseDialog {

    private TextView titleView;
    // custom layout; 0 falls back to the default notice layout
    private int layoutResId;

    public NoticeDialog(Context context) {
        super(context, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (layoutResId != 0) {
            setContentView(layoutResId);
        } else {
            setContentView(R.layout.dialog_notice);
        }
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.title_tv);
    }

    /**
     * Does nothing until onCreate has found titleView, so calls made before the dialog is created
     * are dropped.
     */
    public void setTitleRes(int title) {
        if (titleView != null) {
            titleView.setText(context.getResources().getString(title));
        }
    }

}
