package ui.expandable;

import androidx.annotation.IdRes;

/**
 * The delegate starts this hint at 0 and restores 0 when no value was saved.
 */
public interface ExpandableWidget extends Expandable {
  /** Sets the expanded component id hint for the ExpandableWidget. */
  void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint);

  /** Returns the expanded component id hint for the ExpandableWidget. */
  @IdRes
  int getExpandedComponentIdHint();
}
