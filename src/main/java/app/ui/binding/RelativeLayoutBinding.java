/*
 * Binds a view that is itself a RelativeLayout and stores that one object as both root and
 * container. bind rejects null with a NullPointerException naming rootView, and rejects any other
 * type with ClassCastException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

public final class RelativeLayoutBinding {
  private final RelativeLayout root;

  public final RelativeLayout container;

  private RelativeLayoutBinding(RelativeLayout rootView, RelativeLayout container) {
    this.root = rootView;
    this.container = container;
  }

  public static RelativeLayoutBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RelativeLayout container = (RelativeLayout) rootView;
    return new RelativeLayoutBinding((RelativeLayout) rootView, container);
  }
}
