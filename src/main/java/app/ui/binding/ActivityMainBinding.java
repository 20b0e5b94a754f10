/*
 * Wraps the main activity layout, whose top view is itself the FrameLayout exposed as mainLayout.
 * The inflate overloads build the view tree and pass it to bind, which casts the given view and
 * stores it as both root and mainLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import club.calravo.android.R;

public final class ActivityMainBinding {
  private final FrameLayout root;

  public final FrameLayout mainLayout;

  private ActivityMainBinding(FrameLayout rootView, FrameLayout mainLayout) {
    this.root = rootView;
    this.mainLayout = mainLayout;
  }

  public static ActivityMainBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view that is not a FrameLayout fails here with ClassCastException, so getRoot() and
    // mainLayout always return the same object.
    FrameLayout mainLayout = (FrameLayout) rootView;
    return new ActivityMainBinding((FrameLayout) rootView, mainLayout);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public FrameLayout getRoot() {
    return root;
  }
}
