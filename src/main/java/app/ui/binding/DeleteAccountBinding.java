/*
 * Gives typed access to the views of the fragment_delete_account layout. inflate builds the tree
 * and calls bind, which looks up each required child by ID in a fixed order and turns the toolbar
 * view into a ToolbarTitleBinding. bind then passes everything to the private constructor, and any
 * missing view aborts with a NullPointerException instead of yielding a partly filled binding. The
 * three SwitchCompat fields and their TextView neighbours are exposed as found, with no listeners
 * or checked state set here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

public final class DeleteAccountBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final SwitchCompat confirmSwitch;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final ViewPager confirmationViewpager;

  @NonNull
  public final LinearLayout creditsLayout;

  @NonNull
  public final SwitchCompat creditsSwitch;

  @NonNull
  public final TextView creditsText;

  @NonNull
  public final LinearLayout textInputLayout;

  @NonNull
  public final SwitchCompat textInputSwitch;

  @NonNull
  public final TextView textInputText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ToolbarTitleBinding toolbar;

  /**
   * Argument order must match the call at the end of bind. Many parameters share a type (five
   * TextView, three SwitchCompat, two LinearLayout), so swapping two of them would still compile
   * and put the wrong view in a field.
   */
  private DeleteAccountBinding(@NonNull SlidingFrameLayout rootView, @NonNull TextView cancelButton,
      @NonNull SwitchCompat confirmSwitch, @NonNull TextView confirmText,
      @NonNull ViewPager confirmationViewpager, @NonNull LinearLayout creditsLayout,
      @NonNull SwitchCompat creditsSwitch, @NonNull TextView creditsText,
      @NonNull LinearLayout textInputLayout, @NonNull SwitchCompat textInputSwitch,
      @NonNull TextView textInputText, @NonNull TextView titleText,
      @NonNull ToolbarTitleBinding toolbar) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmSwitch = confirmSwitch;
    this.confirmText = confirmText;
    this.confirmationViewpager = confirmationViewpager;
    this.creditsLayout = creditsLayout;
    this.creditsSwitch = creditsSwitch;
    this.creditsText = creditsText;
    this.textInputLayout = textInputLayout;
    this.textInputSwitch = textInputSwitch;
    this.textInputText = textInputText;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }

  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters here and attaching happens below. With
    // attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteAccountBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup and never after a miss, so when control breaks out it
    // names the view that was not found.
    missingId: {
      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmSwitch;
      SwitchCompat confirmSwitch = ViewBindings.findChildViewById(rootView, id);
      if (confirmSwitch == null) {
        break missingId;
      }

      id = R.id.confirmText;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.confirmationViewpager;
      // Assigning to ViewPager narrows the generic lookup result, so a view with this ID that has
      // another class throws ClassCastException here rather than taking the missing-view path.
      ViewPager confirmationViewpager = ViewBindings.findChildViewById(rootView, id);
      if (confirmationViewpager == null) {
        break missingId;
      }

      id = R.id.creditsLayout;
      LinearLayout creditsLayout = ViewBindings.findChildViewById(rootView, id);
      if (creditsLayout == null) {
        break missingId;
      }

      id = R.id.creditsSwitch;
      SwitchCompat creditsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (creditsSwitch == null) {
        break missingId;
      }

      id = R.id.creditsText;
      TextView creditsText = ViewBindings.findChildViewById(rootView, id);
      if (creditsText == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      LinearLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.textInputSwitch;
      SwitchCompat textInputSwitch = ViewBindings.findChildViewById(rootView, id);
      if (textInputSwitch == null) {
        break missingId;
      }

      id = R.id.textInputText;
      TextView textInputText = ViewBindings.findChildViewById(rootView, id);
      if (textInputText == null) {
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
      // The toolbar is checked last, so its nested bind runs only after all other views were
      // found. A toolbar without a toolbarTitle child throws from ToolbarTitleBinding.bind, naming
      // that ID.
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      // The cast throws ClassCastException if rootView is not a SlidingFrameLayout.
      return new DeleteAccountBinding((SlidingFrameLayout) rootView, cancelButton, confirmSwitch,
          confirmText, confirmationViewpager, creditsLayout, creditsSwitch, creditsText,
          textInputLayout, textInputSwitch, textInputText, titleText, binding_toolbar);
    }
    // Example: if cancelButton through creditsLayout are found but creditsSwitch is not, id equals
    // R.id.creditsSwitch here. getResourceName then yields its full name in the form
    // package:id/creditsSwitch, which ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
