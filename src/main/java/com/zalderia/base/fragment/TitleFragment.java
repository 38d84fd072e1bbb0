/*
 * Fragment base that inflates a layout chosen by the subclass and, once the view exists, fills its
 * title text view with the subclass's title.
 */
package com.zalderia.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalderia.R;

public abstract class TitleFragment extends BaseFragment {

    private TextView titleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager adds the view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout from getLayoutId must contain R.id.title_tv, or setText fails on null.
        titleView = view.findViewById(R.id.title_tv);
        titleView.setText(getTitle());
    }

    protected abstract int getLayoutId();

    protected abstract String getTitle();

}
