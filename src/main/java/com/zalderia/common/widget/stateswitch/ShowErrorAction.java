/*
 * Shows the layout's error view with a refresh listener; the listener only takes effect on the
 * layout's first error display, when that view is inflated.
 */
package com.zalderia.common.widget.stateswitch;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * 显示带刷新按钮的错误页面
 */
public class ShowErrorAction implements StateAction {
  private View.OnClickListener listener;

  public ShowErrorAction(@NonNull View.OnClickListener listener) {
    this.listener = listener;
  }

  @Override public void apply(StateLayout stateLayout) {
    stateLayout.showError(listener);
  }
}
