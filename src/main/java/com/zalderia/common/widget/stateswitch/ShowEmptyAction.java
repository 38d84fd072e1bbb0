/*
 * Keeps an optional click listener and shows the layout's empty view with it; a null listener
 * leaves any earlier listener in place.
 */
package com.zalderia.common.widget.stateswitch;

import android.view.View;

/**
 * 显示空页面
 */
public class ShowEmptyAction implements StateAction {
  private View.OnClickListener listener;

  public ShowEmptyAction(View.OnClickListener listener) {
    this.listener = listener;
  }

  @Override public void apply(StateLayout stateLayout) {
    stateLayout.showEmpty(listener);
  }
}
