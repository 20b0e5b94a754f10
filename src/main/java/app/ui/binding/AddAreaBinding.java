/*
 * Gives typed access to the views of the add-area layout: a description label, a save button, a
 * title label and a nested toolbar binding, all under a sliding root. Callers either use inflate,
 * which builds the view tree and hands it to bind, or call bind on a tree they already hold. bind
 * finds every child before it calls the private constructor, so no instance ever exists with a
 * view missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

/**
 * View binding for the fragment_add_area layout.
 */
public final class AddAreaBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ToolbarTitleBinding toolbar;

  private AddAreaBinding(@NonNull SlidingFrameLayout rootView, @NonNull TextView descriptionText,
      @NonNull Button saveButton, @NonNull TextView titleText,
      @NonNull ToolbarTitleBinding toolbar) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.saveButton = saveButton;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }

  @NonNull
  public SlidingFrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static AddAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation runs with attachment off, so the parent only supplies layout parameters and
    // attaching is done by hand below. Because of that, parent must be non-null whenever
    // attachToParent is true, or addView fails.
    View root = inflater.inflate(R.layout.fragment_add_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddAreaBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its resource name.
    int id;
    // id is declared outside the labeled block, so after any break it still holds the id that
    // failed. For example, it holds R.id.saveButton when that button is absent, and the message
    // then names saveButton.
    missingId: {
      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      // The root is cast without a check, so a root that is not a SlidingFrameLayout ends in a
      // ClassCastException instead of the missing-view error.
      return new AddAreaBinding((SlidingFrameLayout) rootView, descriptionText, saveButton,
          titleText, binding_toolbar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
