/*
 * Gives typed access to the views of the fragment_diet_settings layout: six CheckBox and TextView
 * pairs, a vegan LinearLayout, an info text and a titled toolbar. inflate builds the tree and
 * calls bind, which resolves each child by ID in alphabetical order of ID name. Only then does
 * bind call the private constructor, so a binding never holds a null field. The checkboxes are
 * handed over as found, and their checked state is neither read nor set here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

public final class DietSettingsBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final TextView dietInfoText;

  @NonNull
  public final CheckBox glutenFreeCheckBox;

  @NonNull
  public final TextView glutenFreeText;

  @NonNull
  public final CheckBox lactoOvoCheckBox;

  @NonNull
  public final TextView lactoOvoText;

  @NonNull
  public final CheckBox lactoseFreeCheckBox;

  @NonNull
  public final TextView lactoseFreeText;

  @NonNull
  public final CheckBox lowLactoseCheckBox;

  @NonNull
  public final TextView lowLactoseText;

  @NonNull
  public final CheckBox milkFreeCheckBox;

  @NonNull
  public final TextView milkFreeText;

  @NonNull
  public final ToolbarTitleBinding toolbar;

  @NonNull
  public final CheckBox veganCheckBox;

  @NonNull
  public final LinearLayout veganLayout;

  @NonNull
  public final TextView veganText;

  /**
   * Argument order must match the call in bind. Six CheckBox and seven TextView parameters are
   * interchangeable to the type checker, so a swap would compile and bind the wrong view to a
   * field.
   */
  private DietSettingsBinding(@NonNull SlidingFrameLayout rootView, @NonNull TextView dietInfoText,
      @NonNull CheckBox glutenFreeCheckBox, @NonNull TextView glutenFreeText,
      @NonNull CheckBox lactoOvoCheckBox, @NonNull TextView lactoOvoText,
      @NonNull CheckBox lactoseFreeCheckBox, @NonNull TextView lactoseFreeText,
      @NonNull CheckBox lowLactoseCheckBox, @NonNull TextView lowLactoseText,
      @NonNull CheckBox milkFreeCheckBox, @NonNull TextView milkFreeText,
      @NonNull ToolbarTitleBinding toolbar, @NonNull CheckBox veganCheckBox,
      @NonNull LinearLayout veganLayout, @NonNull TextView veganText) {
    this.rootView = rootView;
    this.dietInfoText = dietInfoText;
    this.glutenFreeCheckBox = glutenFreeCheckBox;
    this.glutenFreeText = glutenFreeText;
    this.lactoOvoCheckBox = lactoOvoCheckBox;
    this.lactoOvoText = lactoOvoText;
    this.lactoseFreeCheckBox = lactoseFreeCheckBox;
    this.lactoseFreeText = lactoseFreeText;
    this.lowLactoseCheckBox = lowLactoseCheckBox;
    this.lowLactoseText = lowLactoseText;
    this.milkFreeCheckBox = milkFreeCheckBox;
    this.milkFreeText = milkFreeText;
    this.toolbar = toolbar;
    this.veganCheckBox = veganCheckBox;
    this.veganLayout = veganLayout;
    this.veganText = veganText;
  }

  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DietSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here, and the attach step follows. With
    // attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_diet_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DietSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first and breaks on null, so after the block id names the first view
    // that was missing, and later views are never searched.
    missingId: {
      id = R.id.dietInfoText;
      TextView dietInfoText = ViewBindings.findChildViewById(rootView, id);
      if (dietInfoText == null) {
        break missingId;
      }

      id = R.id.glutenFreeCheckBox;
      // Assigning to CheckBox narrows the generic lookup result, so a view with this ID that is
      // not a CheckBox throws ClassCastException here instead of producing the missing-view
      // message.
      CheckBox glutenFreeCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (glutenFreeCheckBox == null) {
        break missingId;
      }

      id = R.id.glutenFreeText;
      TextView glutenFreeText = ViewBindings.findChildViewById(rootView, id);
      if (glutenFreeText == null) {
        break missingId;
      }

      id = R.id.lactoOvoCheckBox;
      CheckBox lactoOvoCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (lactoOvoCheckBox == null) {
        break missingId;
      }

      id = R.id.lactoOvoText;
      TextView lactoOvoText = ViewBindings.findChildViewById(rootView, id);
      if (lactoOvoText == null) {
        break missingId;
      }

      id = R.id.lactoseFreeCheckBox;
      CheckBox lactoseFreeCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (lactoseFreeCheckBox == null) {
        break missingId;
      }

      id = R.id.lactoseFreeText;
      TextView lactoseFreeText = ViewBindings.findChildViewById(rootView, id);
      if (lactoseFreeText == null) {
        break missingId;
      }

      id = R.id.lowLactoseCheckBox;
      CheckBox lowLactoseCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (lowLactoseCheckBox == null) {
        break missingId;
      }

      id = R.id.lowLactoseText;
      TextView lowLactoseText = ViewBindings.findChildViewById(rootView, id);
      if (lowLactoseText == null) {
        break missingId;
      }

      id = R.id.milkFreeCheckBox;
      CheckBox milkFreeCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (milkFreeCheckBox == null) {
        break missingId;
      }

      id = R.id.milkFreeText;
      TextView milkFreeText = ViewBindings.findChildViewById(rootView, id);
      if (milkFreeText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is resolved before the three vegan views, so its nested bind runs first. If
      // toolbarTitle is missing, the exception names toolbarTitle even when veganCheckBox is
      // missing too.
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      id = R.id.veganCheckBox;
      CheckBox veganCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (veganCheckBox == null) {
        break missingId;
      }

      id = R.id.veganLayout;
      LinearLayout veganLayout = ViewBindings.findChildViewById(rootView, id);
      if (veganLayout == null) {
        break missingId;
      }

      id = R.id.veganText;
      TextView veganText = ViewBindings.findChildViewById(rootView, id);
      if (veganText == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a SlidingFrameLayout, and this
      // happens only after every child was found.
      return new DietSettingsBinding((SlidingFrameLayout) rootView, dietInfoText, glutenFreeCheckBox,
          glutenFreeText, lactoOvoCheckBox, lactoOvoText, lactoseFreeCheckBox, lactoseFreeText,
          lowLactoseCheckBox, lowLactoseText, milkFreeCheckBox, milkFreeText, binding_toolbar,
          veganCheckBox, veganLayout, veganText);
    }
    // Example: if every view through lowLactoseText is found but milkFreeCheckBox is not, id is
    // R.id.milkFreeCheckBox. The message then ends with its full resource name, of the form
    // package:id/milkFreeCheckBox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
