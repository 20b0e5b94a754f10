/*
 * Gives typed, non-null access to the views of the credits layout. inflate builds the view tree
 * detached, adds it to the parent only when asked, and always hands the root to bind. bind looks
 * up each required child by id in a fixed order and either builds the binding or throws, naming
 * the first id it could not find. The toolbar child is wrapped in its own ToolbarTitleBinding, so
 * its inner views are reached through that field, and the root comes back through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

import androidx.viewbinding.ViewBindings;

public final class CreditsBinding {
  private final SlidingFrameLayout rootView;

  public final LinearLayout balanceLayout;

  public final TextView balanceText;

  public final TextView balanceValueText;

  public final Button giftButton;

  public final TextView giftText;

  public final LinearLayout optionsList;

  public final View shade;

  public final ToolbarTitleBinding toolbar;

  private CreditsBinding(SlidingFrameLayout rootView, LinearLayout balanceLayout,
      TextView balanceText, TextView balanceValueText, Button giftButton, TextView giftText,
      LinearLayout optionsList, View shade, ToolbarTitleBinding toolbar) {
    this.rootView = rootView;
    this.balanceLayout = balanceLayout;
    this.balanceText = balanceText;
    this.balanceValueText = balanceValueText;
    this.giftButton = giftButton;
    this.giftText = giftText;
    this.optionsList = optionsList;
    this.shade = shade;
    this.toolbar = toolbar;
  }

  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  public static CreditsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false and adding by hand below means bind always receives the layout
    // root itself, whatever attachToParent is; parent must be non-null when attachToParent is
    // true, since addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_credits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CreditsBinding bind(View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup stores its id and then breaks out on null, so the code after this block reports
    // the first missing view in this order; if both giftText and shade were absent, the message
    // names giftText.
    missingId: {
      id = R.id.balanceLayout;
      LinearLayout balanceLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (balanceLayout == null) {
        break missingId;
      }

      id = R.id.balanceText;
      TextView balanceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.balanceValueText;
      TextView balanceValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (balanceValueText == null) {
        break missingId;
      }

      id = R.id.giftButton;
      Button giftButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (giftButton == null) {
        break missingId;
      }

      id = R.id.giftText;
      TextView giftText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (giftText == null) {
        break missingId;
      }

      id = R.id.optionsList;
      LinearLayout optionsList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (optionsList == null) {
        break missingId;
      }

      id = R.id.shade;
      View shade = ViewBindings.findChildViewById(rootView, id);
      if (shade == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      return new CreditsBinding((SlidingFrameLayout) rootView, balanceLayout, balanceText,
          balanceValueText, giftButton, giftText, optionsList, shade, binding_toolbar);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message ends
    // in id/balanceText rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
