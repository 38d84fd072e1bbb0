/*
 * Screen that shows one of two fixed text documents, chosen by an integer "type" extra that is
 * read before the layout is built. A type of 0, or a missing extra, shows the home_yinsi title and
 * text; any other value shows the user_terms_of_service title and text. Clicks first pass through
 * the shared double-click guard.
 */
package com.zalderia.base.rules;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalderia.R;
import com.zalderia.base.activity.BaseSwipeBackActivity;
import com.zalderia.common.util.AppUtils;

public class TermsOfServiceActivity extends BaseSwipeBackActivity {

    private int type;

    @Override
    protected void initBeforeView() {
        super.initBeforeView();

        // This must run before initView reads type; without extras the field keeps its default 0.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        type = bundle.getInt("type");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rules);

        if (type == 0) {
            setTitle(R.string.home_yinsi_title);
        }else {
            setTitle(R.string.user_terms_of_service);
        }

        findViewById(R.id.back).setOnClickListener(this);

        TextView contentView = findViewById(R.id.content_tx);
        if (type == 0) {
            contentView.setText(R.string.home_yinsi_tx);
        }else {
            contentView.setText(R.string.user_terms_of_service_tx);
        }
        setupView(R.id.more);
    }

    @Override
    public void onClick(View v) {
        // A click within the double-tap timeout of the last accepted click is dropped, so a fast
        // double tap on back finishes only once.
        if (AppUtils.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                super.onClick(v);
        }
    }
}
