/*
 * Gives typed access to the views of the order-confirmed screen. inflate builds the layout without
 * attaching it and hands the root view to bind. bind looks up each required child by id, wraps the
 * toolbar subtree in a ToolbarBinding and casts the root to SlidingFrameLayout, so each view is
 * found once rather than on every use.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

public final class FragmentOrderConfirmedBinding {
  private final SlidingFrameLayout root;

  public final Button backButton;

  public final TextView confirmedInstructionsText;

  public final TextView confirmedOrderInfoText;

  public final TextView confirmedTitleText;

  public final LinearLayout muteNotificationsLayout;

  public final Switch muteNotificationsSwitch;

  public final TextView muteNotificationsText;

  /**
   * Declared as a TextView, not a Button, so only TextView members are reachable through this
   * field.
   */
  public final TextView problemButton;

  public final Button receiptButton;

  /**
   * This is a nested binding rather than a view; bind builds it from the view found under
   * R.id.toolbar.
   */
  public final ToolbarBinding toolbar;

  private FragmentOrderConfirmedBinding(SlidingFrameLayout rootView, Button backButton,
      TextView confirmedInstructionsText, TextView confirmedOrderInfoText,
      TextView confirmedTitleText, LinearLayout muteNotificationsLayout,
      Switch muteNotificationsSwitch, TextView muteNotificationsText, TextView problemButton,
      Button receiptButton, ToolbarBinding toolbar) {
    this.root = rootView;
    this.backButton = backButton;
    this.confirmedInstructionsText = confirmedInstructionsText;
    this.confirmedOrderInfoText = confirmedOrderInfoText;
    this.confirmedTitleText = confirmedTitleText;
    this.muteNotificationsLayout = muteNotificationsLayout;
    this.muteNotificationsSwitch = muteNotificationsSwitch;
    this.muteNotificationsText = muteNotificationsText;
    this.problemButton = problemButton;
    this.receiptButton = receiptButton;
    this.toolbar = toolbar;
  }

  public static FragmentOrderConfirmedBinding bind(View rootView) {
    // Set before each lookup so that, when a lookup breaks out, it still holds the id that was not
    // found.
    int id;
    // A break skips the return and falls through to the throw below. Lookups run in alphabetical
    // order of id name, so when several views are absent, the first one alphabetically is
    // reported.
    missingId: {
      id = R.id.backButton;
      // findChildViewById returns null when no descendant of rootView has the id. Its result is
      // cast to the variable's type, so a view of another class throws ClassCastException.
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.confirmedInstructionsText;
      TextView confirmedInstructionsText = ViewBindings.findChildViewById(rootView, id);
      if (confirmedInstructionsText == null) {
        break missingId;
      }

      id = R.id.confirmedOrderInfoText;
      TextView confirmedOrderInfoText = ViewBindings.findChildViewById(rootView, id);
      if (confirmedOrderInfoText == null) {
        break missingId;
      }

      id = R.id.confirmedTitleText;
      TextView confirmedTitleText = ViewBindings.findChildViewById(rootView, id);
      if (confirmedTitleText == null) {
        break missingId;
      }

      id = R.id.muteNotificationsLayout;
      LinearLayout muteNotificationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (muteNotificationsLayout == null) {
        break missingId;
      }

      id = R.id.muteNotificationsSwitch;
      Switch muteNotificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (muteNotificationsSwitch == null) {
        break missingId;
      }

      id = R.id.muteNotificationsText;
      TextView muteNotificationsText = ViewBindings.findChildViewById(rootView, id);
      if (muteNotificationsText == null) {
        break missingId;
      }

      id = R.id.problemButton;
      TextView problemButton = ViewBindings.findChildViewById(rootView, id);
      if (problemButton == null) {
        break missingId;
      }

      id = R.id.receiptButton;
      Button receiptButton = ViewBindings.findChildViewById(rootView, id);
      if (receiptButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The root cast runs only after every child is found, so a root of the wrong type shows up
      // as ClassCastException rather than the missing-view message.
      return new FragmentOrderConfirmedBinding((SlidingFrameLayout) rootView, backButton,
          confirmedInstructionsText, confirmedOrderInfoText, confirmedTitleText,
          muteNotificationsLayout, muteNotificationsSwitch, muteNotificationsText, problemButton,
          receiptButton, binding_toolbar);
    }
    // For example, if confirmedTitleText is absent, id holds R.id.confirmedTitleText here. The
    // message then ends with that id's full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FragmentOrderConfirmedBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which is what
    // bind needs. An attachToParent of true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_order_confirmed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public SlidingFrameLayout getRoot() {
    return root;
  }
}
