/*
 * Wraps a view that must be a Toolbar, with no child lookups: bind rejects null and casts, and
 * getRoot hands back the same Toolbar.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

/**
 * Toolbar without title.
 */
public final class ToolbarBinding {
  @NonNull
  private final Toolbar rootView;

  private ToolbarBinding(@NonNull Toolbar rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-Toolbar view throws ClassCastException here.
    return new ToolbarBinding((Toolbar) rootView);
  }
}
