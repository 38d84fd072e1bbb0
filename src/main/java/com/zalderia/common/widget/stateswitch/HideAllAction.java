/*
 * State action that hides both the empty and the error view of the layout it is applied to.
 */
package com.zalderia.common.widget.stateswitch;

/**
 * 隐藏所有
 */
public class HideAllAction implements StateAction {

  @Override public void apply(StateLayout stateLayout) {
    stateLayout.hideAll();
  }
}
