/*
 * Frame layout that switches between its normal content, an empty view and an error view. Each
 * extra view comes from a ViewStub child and is inflated on its first show call. The hide methods
 * ignore views not yet inflated, and showing one view hides the other. The empty text comes from
 * the layout attribute or setEmptyText, else from the empty layout, else from a default string
 * resource.
 */
package com.zalderia.common.widget.stateswitch;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderia.R;

public class StateLayout extends FrameLayout {
  /**
   * Read from the first StateLayout attribute or set by setEmptyText; used on the next showEmpty
   * call.
   */
  private String emptyText;
  private View errorView;
  private LinearLayout emptyView;
  private View tipView;
  @LayoutRes private int emptyLayoutRes = R.layout.empty_default_layout;

  public StateLayout(@NonNull Context context, @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    if (isInEditMode()) return;//预览模式不做任何操作
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StateLayout);
      emptyText = a.getString(0);
      a.recycle();
    }
  }

  public StateLayout(@NonNull Context context) {
    this(context, null);
  }

  public StateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  void showError(View.OnClickListener listener) {
    // The listener is attached only at inflation, so later calls keep the refresh listener of the
    // first call.
    if (errorView == null) inflateErrorView(listener);
    hideEmpty();
    errorView.setVisibility(View.VISIBLE);
  }

  private void inflateErrorView(View.OnClickListener listener) {
    // A stub leaves the hierarchy once inflated, so this lookup works only once; the null check in
    // showError ensures that.
    ViewStub errorViewStub = findViewById(R.id.error_view_stub);
    errorView = errorViewStub.inflate();
    errorView.findViewById(R.id.refresh).setOnClickListener(listener);
  }

  void showEmpty(View.OnClickListener listener) {
    if (emptyView == null) inflateEmptyView();
    if (listener != null && tipView != null) tipView.setOnClickListener(listener);
    TextView textView = emptyView.findViewById(R.id.empty_text_view);
    if (textView != null) {
      // Example: with emptyText null and the layout's text blank, null_data is shown; any
      // non-empty emptyText overrides the layout's own text.
      if (TextUtils.isEmpty(emptyText)) {
        if (TextUtils.isEmpty(textView.getText().toString())) {
          textView.setText(R.string.null_data);
        }
      } else {
        textView.setText(emptyText);
      }
    }
    hideError();
    emptyView.setVisibility(VISIBLE);
  }

  public void setTipVisible(int visibility) {
    if (tipView != null) tipView.setVisibility(visibility);
  }

  private void inflateEmptyView() {
    ViewStub emptyViewStub = findViewById(R.id.empty_view_stub);
    // The stub's layout must have a LinearLayout root or this cast throws; the chosen empty layout
    // is then added inside it.
    emptyView = (LinearLayout) emptyViewStub.inflate();
    inflate(getContext(), emptyLayoutRes, emptyView);
    tipView = emptyView.findViewById(R.id.empty_text_view);
  }

  void hideEmpty() {
    if (emptyView != null) emptyView.setVisibility(GONE);
  }

  void hideError() {
    if (errorView != null) errorView.setVisibility(GONE);
  }

  public void hideAll() {
    hideEmpty();
    hideError();
  }

  public void setEmptyText(String text) {
    emptyText = text;
  }

  /**
   * Only effective before the first showEmpty, because the empty view is inflated once.
   */
  public void setEmptyLayoutRes(@LayoutRes int emptyLayoutRes) {
    this.emptyLayoutRes = emptyLayoutRes;
  }
}
