/*
 * Gives typed access to the change-password layout: old and new password inputs, each paired with
 * its TextInputLayout, a save button and a nested toolbar binding. inflate builds the tree and
 * calls bind. bind checks the six children in order, wraps the toolbar view in its own binding and
 * passes everything to the private constructor. A returned binding therefore has every field
 * non-null, and each field keeps pointing at the same view for the life of the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for the fragment_change_password layout.
 */
public final class ChangePasswordBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  /**
   * Each input is a pair of fields, the edit text and its TextInputLayout, and each is looked up
   * by its own id. A layout that drops either one of the pair fails bind.
   */
  @NonNull
  public final TextInputEditText newEditText;

  @NonNull
  public final TextInputLayout newEditTextLayout;

  @NonNull
  public final TextInputEditText oldEditText;

  @NonNull
  public final TextInputLayout oldEditTextLayout;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final ToolbarTitleBinding toolbar;

  private ChangePasswordBinding(@NonNull SlidingFrameLayout rootView,
      @NonNull TextInputEditText newEditText, @NonNull TextInputLayout newEditTextLayout,
      @NonNull TextInputEditText oldEditText, @NonNull TextInputLayout oldEditTextLayout,
      @NonNull Button saveButton, @NonNull ToolbarTitleBinding toolbar) {
    this.rootView = rootView;
    this.newEditText = newEditText;
    this.newEditTextLayout = newEditTextLayout;
    this.oldEditText = oldEditText;
    this.oldEditTextLayout = oldEditTextLayout;
    this.saveButton = saveButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public SlidingFrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then adding by hand leaves attachment to the flag, so parent may be null
    // only when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePasswordBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its resource name.
    int id;
    // The labeled block lets every failed lookup jump straight to the error path. id still holds
    // the last id tried, so a missing oldEditTextLayout reports that name even though the two
    // earlier lookups succeeded.
    missingId: {
      id = R.id.newEditText;
      TextInputEditText newEditText = ViewBindings.findChildViewById(rootView, id);
      if (newEditText == null) {
        break missingId;
      }

      id = R.id.newEditTextLayout;
      TextInputLayout newEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (newEditTextLayout == null) {
        break missingId;
      }

      id = R.id.oldEditText;
      TextInputEditText oldEditText = ViewBindings.findChildViewById(rootView, id);
      if (oldEditText == null) {
        break missingId;
      }

      id = R.id.oldEditTextLayout;
      TextInputLayout oldEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (oldEditTextLayout == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested binding is built from the view found under R.id.toolbar rather than from the
      // root. It is built only after the null check, so ToolbarTitleBinding.bind never receives
      // null from here.
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      // The root is cast unchecked, so bind fails with ClassCastException when its root is not a
      // SlidingFrameLayout.
      return new ChangePasswordBinding((SlidingFrameLayout) rootView, newEditText, newEditTextLayout,
          oldEditText, oldEditTextLayout, saveButton, binding_toolbar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
