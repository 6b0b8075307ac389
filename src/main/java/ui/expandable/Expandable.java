package ui.expandable;

/**
 * ExpandableBehaviorDelegate casts its Expandable to View, so implementations must be Views.
 */
public interface Expandable {

  /** Sets whether the Expandable is expanded. Returns true if the Expandable's state has changed. */
  boolean setExpanded(boolean expanded);

  /** Returns whether the Expandable is expanded. */
  boolean isExpanded();
}
