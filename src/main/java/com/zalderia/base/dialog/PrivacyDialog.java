/*
 * Shows the privacy prompt: a dialog that outside touches cannot close, whose text holds two
 * tappable links to terms pages. Agreeing writes a flag through AppPrefs and closes the dialog;
 * declining ends the process.
 */
package com.zalderia.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zalderia.R;
import com.zalderia.common.core.AppPrefs;
import com.zalderia.common.util.AppUtils;
import com.zalderia.common.util.IntentUtils;
import com.zalderia.common.util.SpanBuilders;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {

    private TextView contentView;

    public PrivacyDialog(Context context) {
        super(context, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before the parent onCreate so that its window setup and view
        // lookup work on this layout. setCanceledOnTouchOutside(false) afterwards overrides the
        // true that the parent sets.
        setContentView(R.layout.dialog_home_act);
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // This initViews is separate from the parent's private one, so both run, the parent's
        // first, inside super.onCreate.
        initViews();
    }

    private void initViews() {
        findViewById(R.id.home_agree_btn).setOnClickListener(this);
        findViewById(R.id.home_no_agree_btn).setOnClickListener(this);
        contentView = findViewById(R.id.content_tv);
        // LinkMovementMethod is needed for taps on the ClickableSpan links to reach their onClick.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Each link's span is set right after its bracketed title is appended; the two links
        // differ only in the number passed to openTermsOfService.
        contentView.setText(new SpanBuilders.SpanBuilder(context.getString(R.string.home_user_yinsi_content_tx))
                .append("《用户协议》").setClickSpan(new ClickableSpan() {

                    @Override
                    public void onClick(@NonNull View widget) {
                        IntentUtils.openTermsOfService(context, 1);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // Drawn underlined in the blue_second colour, on top of the default link
                        // style from super.
                        ds.setUnderlineText(true);
                        ds.setColor(ContextCompat.getColor(context, R.color.blue_second));
                    }

                }).append("和")
                .append("《隐私政策》").setClickSpan(new ClickableSpan() {

                    @Override
                    public void onClick(@NonNull View widget) {
                        IntentUtils.openTermsOfService(context, 0);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(ContextCompat.getColor(context, R.color.blue_second));
                    }

                }).append(", 点击“同意”, 将视为您接受其的完整内容。")
                .build()
        );
    }

    @Override
    public void onClick(View v) {
        // Taps that AppUtils.isDoubleClick reports are ignored.
        if (AppUtils.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.home_agree_btn:
                AppPrefs.putFalse("agree_privacy_protocol");
                dismiss();
                break;
            case R.id.home_no_agree_btn:
                // Exits the whole process with status 0, not just the dialog or the activity.
                System.exit(0);
                break;
            default:
                break;
        }
    }

}
