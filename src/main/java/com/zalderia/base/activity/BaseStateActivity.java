/*
 * Base activity that runs a fixed series of setup hooks on creation and switches a StateLayout
 * between page states such as hidden, error and empty. Subclasses supply initView and may override
 * the other hooks. setState records the chosen state and applies it to the layout. A click on the
 * refresh view resets to the default state before the refresh hooks run.
 */
package com.zalderia.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalderia.R;
import com.zalderia.common.util.AppUtils;
import com.zalderia.common.util.NetworkUtil;
import com.zalderia.common.widget.stateswitch.HideAllAction;
import com.zalderia.common.widget.stateswitch.ShowEmptyAction;
import com.zalderia.common.widget.stateswitch.ShowErrorAction;
import com.zalderia.common.widget.stateswitch.StateAction;
import com.zalderia.common.widget.stateswitch.StateLayout;

public abstract class BaseStateActivity extends BaseActivity {

    protected StateLayout stateLayout;

    protected StateAction defaultState, errorState, currentState;

    protected ShowEmptyAction stateAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: initStates looks up R.id.state_layout, so initView must have set the
        // content view first, and initData runs with the states already built.
        super.onCreate(savedInstanceState);
        initBeforeView();
        initView();
        initStates();
        initData();
    }

    protected void initBeforeView() {

    }

    protected abstract void initView();

    protected void initStates() {
        defaultState = new HideAllAction();
        errorState = new ShowErrorAction(this);
        stateAdapter = new ShowEmptyAction(this);
        currentState = defaultState;
        stateLayout = findViewById(R.id.state_layout);
    }

    protected void initData() {

    }

    public void setState(StateAction state) {
        currentState = state;
        currentState.apply(stateLayout);
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isDoubleClick()) {
            return;
        }
        // A refresh click while no network is reported, and a click on any other view, falls
        // through to the parent handler.
        if (view.getId() == R.id.refresh && NetworkUtil.isNetworkAvailable(true)) {
            setState(defaultState);
            prepareRefresh();
            onRefresh();
            return;
        }
        super.onClick(view);
    }

    public void onRefresh() {

    }
}
