/*
 * Holds typed references to the views of fragment_credit_card: five TextInputEditText fields each
 * paired with a TextInputLayout, three buttons, two texts and a titled toolbar. inflate builds the
 * layout and passes its root to bind. bind looks up each view by id and returns a binding only
 * when all of them are present. The first missing id ends the lookups with a NullPointerException
 * naming it, and getRoot returns the SlidingFrameLayout root.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Same shape as the other bindings here: final, with a private constructor, so instances come only
 * from inflate or bind.
 */
public final class CreditCardBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final Button creditsButton;

  @NonNull
  public final TextView creditsText;

  /**
   * Each EditText field has a matching EditTextLayout field. bind requires both members of a pair,
   * so the text field and its TextInputLayout must each carry their own id.
   */
  @NonNull
  public final TextInputEditText cvcEditText;

  @NonNull
  public final TextInputLayout cvcEditTextLayout;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextInputEditText mmEditText;

  @NonNull
  public final TextInputLayout mmEditTextLayout;

  @NonNull
  public final TextInputEditText nameEditText;

  @NonNull
  public final TextInputLayout nameEditTextLayout;

  @NonNull
  public final TextInputEditText numberEditText;

  @NonNull
  public final TextInputLayout numberEditTextLayout;

  @NonNull
  public final Button removeButton;

  @NonNull
  public final Button saveButton;

  /**
   * Typed ToolbarTitleBinding, not the ToolbarBinding used on the order screen, so the toolbar
   * view bound here must satisfy that class's own bind.
   */
  @NonNull
  public final ToolbarTitleBinding toolbar;

  @NonNull
  public final TextInputEditText yyEditText;

  @NonNull
  public final TextInputLayout yyEditTextLayout;

  /**
   * Plain assignment with no checks, relying on bind having rejected every null. Many neighbouring
   * parameters share the TextInputEditText or TextInputLayout type, so reordering them still
   * compiles but assigns views to the wrong fields.
   */
  private CreditCardBinding(@NonNull SlidingFrameLayout rootView, @NonNull Button creditsButton,
      @NonNull TextView creditsText, @NonNull TextInputEditText cvcEditText,
      @NonNull TextInputLayout cvcEditTextLayout, @NonNull TextView infoText,
      @NonNull TextInputEditText mmEditText, @NonNull TextInputLayout mmEditTextLayout,
      @NonNull TextInputEditText nameEditText, @NonNull TextInputLayout nameEditTextLayout,
      @NonNull TextInputEditText numberEditText, @NonNull TextInputLayout numberEditTextLayout,
      @NonNull Button removeButton, @NonNull Button saveButton, @NonNull ToolbarTitleBinding toolbar,
      @NonNull TextInputEditText yyEditText, @NonNull TextInputLayout yyEditTextLayout) {
    this.rootView = rootView;
    this.creditsButton = creditsButton;
    this.creditsText = creditsText;
    this.cvcEditText = cvcEditText;
    this.cvcEditTextLayout = cvcEditTextLayout;
    this.infoText = infoText;
    this.mmEditText = mmEditText;
    this.mmEditTextLayout = mmEditTextLayout;
    this.nameEditText = nameEditText;
    this.nameEditTextLayout = nameEditTextLayout;
    this.numberEditText = numberEditText;
    this.numberEditTextLayout = numberEditTextLayout;
    this.removeButton = removeButton;
    this.saveButton = saveButton;
    this.toolbar = toolbar;
    this.yyEditText = yyEditText;
    this.yyEditTextLayout = yyEditTextLayout;
  }

  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next step, so bind always gets this layout's root and never parent.
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_credit_card, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in alphabetical order of id name and stop at the first gap. For example, with both
   * saveButton and yyEditText absent, only saveButton is named.
   */
  @NonNull
  public static CreditCardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.creditsButton;
      Button creditsButton = ViewBindings.findChildViewById(rootView, id);
      if (creditsButton == null) {
        break missingId;
      }

      id = R.id.creditsText;
      TextView creditsText = ViewBindings.findChildViewById(rootView, id);
      if (creditsText == null) {
        break missingId;
      }

      id = R.id.cvcEditText;
      TextInputEditText cvcEditText = ViewBindings.findChildViewById(rootView, id);
      if (cvcEditText == null) {
        break missingId;
      }

      id = R.id.cvcEditTextLayout;
      TextInputLayout cvcEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (cvcEditTextLayout == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.mmEditText;
      TextInputEditText mmEditText = ViewBindings.findChildViewById(rootView, id);
      if (mmEditText == null) {
        break missingId;
      }

      id = R.id.mmEditTextLayout;
      TextInputLayout mmEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (mmEditTextLayout == null) {
        break missingId;
      }

      id = R.id.nameEditText;
      TextInputEditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.nameEditTextLayout;
      TextInputLayout nameEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameEditTextLayout == null) {
        break missingId;
      }

      id = R.id.numberEditText;
      TextInputEditText numberEditText = ViewBindings.findChildViewById(rootView, id);
      if (numberEditText == null) {
        break missingId;
      }

      id = R.id.numberEditTextLayout;
      TextInputLayout numberEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (numberEditTextLayout == null) {
        break missingId;
      }

      id = R.id.removeButton;
      Button removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Unlike ConfirmOrderBinding, the toolbar is bound before the yy fields.
      // ToolbarTitleBinding.bind therefore runs before yyEditText and yyEditTextLayout are looked
      // up, and anything it throws reaches the caller before those two are checked.
      id = R.id.toolbar;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      ToolbarTitleBinding toolbar = ToolbarTitleBinding.bind(toolbarView);

      id = R.id.yyEditText;
      TextInputEditText yyEditText = ViewBindings.findChildViewById(rootView, id);
      if (yyEditText == null) {
        break missingId;
      }

      id = R.id.yyEditTextLayout;
      TextInputLayout yyEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (yyEditTextLayout == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The cast throws ClassCastException if the
      // root is not a SlidingFrameLayout.
      return new CreditCardBinding((SlidingFrameLayout) rootView, creditsButton, creditsText,
          cvcEditText, cvcEditTextLayout, infoText, mmEditText, mmEditTextLayout, nameEditText,
          nameEditTextLayout, numberEditText, numberEditTextLayout, removeButton, saveButton, toolbar,
          yyEditText, yyEditTextLayout);
    }
    // getResourceName gives the full name of the last id tried, which is the one whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
