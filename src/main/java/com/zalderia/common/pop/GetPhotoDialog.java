/*
 * Shows a dialog for choosing a photo source. Its cancel option dismisses it, and its photo option
 * passes the clicked view's id to the listener given at construction.
 */
package com.zalderia.common.pop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalderia.R;
import com.zalderia.base.dialog.BaseDialog;

/**
 * 获取照片的选择器
 */

public class GetPhotoDialog extends BaseDialog implements View.OnClickListener {

    private OnPhotoSourceListener listener;

    public GetPhotoDialog(Context context, OnPhotoSourceListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The padding and the content view are set before super.onCreate, so they are in place
        // when the base class's onCreate runs.
        paddingDp = 0;
        setContentView(R.layout.dialog_get_photo);
        super.onCreate(savedInstanceState);
        findViewById(R.id.take_photo_tv).setOnClickListener(this);
        findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any click other than cancel forwards the view id; the dialog stays open, since only the
        // cancel branch dismisses it.
        final int viewId = view.getId();
        if (viewId == R.id.cancel_tv) {
            dismiss();
            return;
        }
        listener.onSourceSelected(viewId);
    }

    public interface OnPhotoSourceListener {
        void onSourceSelected(int viewId);
    }
}
