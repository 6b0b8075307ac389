/*
 * Keeps the expanded flag and the expanded-component id hint for a view, and tells a
 * CoordinatorLayout parent to update its dependent views whenever expansion changes. It also saves
 * and restores both values in a Bundle. The view is the Expandable itself, passed to the
 * constructor.
 */
package ui.expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Helper class that provides a default implementation for {@link ExpandableWidget}, including
 * saving and restoring the expanded state in a {@link Bundle}.
 */
public final class ExpandableBehaviorDelegate {

  public boolean expanded;

  @IdRes public int expandedComponentIdHint;

  @NonNull public final View view;

  public ExpandableBehaviorDelegate(Expandable expandable) {
    this.expanded = false;
    this.expandedComponentIdHint = 0;

    // The Expandable must itself be a View; otherwise this cast throws ClassCastException.
    this.view = (View) expandable;
  }

  /**
   * Notifies a parent {@link CoordinatorLayout} that the views depending on this view have
   * changed.
   */
  private void notifyParentLayout() {
    ViewParent viewParent = view.getParent();

    // A parent other than a CoordinatorLayout, or no parent at all, gets no notification.
    if (!(viewParent instanceof CoordinatorLayout)) {
      return;
    }

    CoordinatorLayout parent = (CoordinatorLayout) viewParent;
    parent.dispatchDependentViewsChanged(view);
  }

  public void onRestoreInstanceState(@NonNull Bundle bundle) {
    this.expanded = bundle.getBoolean("expanded", false);
    this.expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);

    // Only a restored expanded state notifies the parent; a missing key restores false and 0.
    if (expanded) {
      notifyParentLayout();
    }
  }

  @NonNull
  public Bundle onSaveInstanceState() {
    Bundle result = new Bundle();
    result.putBoolean("expanded", expanded);
    result.putInt("expandedComponentIdHint", expandedComponentIdHint);
    return result;
  }

  public boolean setExpanded(boolean expanded) {
    // Setting the current value again neither notifies nor reports a change, so calling
    // setExpanded(true) twice returns true and then false.
    if (this.expanded != expanded) {
      this.expanded = expanded;
      notifyParentLayout();
      return true;
    }
    return false;
  }

  public boolean isExpanded() {
    return this.expanded;
  }

  public void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint) {
    this.expandedComponentIdHint = expandedComponentIdHint;
  }

  @IdRes
  public int getExpandedComponentIdHint() {
    return this.expandedComponentIdHint;
  }
}
