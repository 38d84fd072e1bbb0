/*
 * One view state that can be applied to a StateLayout, so callers can pass states around as
 * objects.
 */
package com.zalderia.common.widget.stateswitch;

/**
 * 显示一种状态
 */
public interface StateAction {
  void apply(StateLayout stateLayout);
}
