/*
 * Gives typed access to the views of the fragment_credits_gift layout. inflate builds the view
 * tree and passes it to bind. bind looks up creditsList, infoText, shade and toolbar in that
 * order, wraps the toolbar in a ToolbarTitleBinding and hands everything to the private
 * constructor, so an instance exists only when every lookup succeeded. getRoot returns the root as
 * a SlidingFrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

public final class CreditsBinding2 {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final LinearLayout creditsList;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final View shade;

  @NonNull
  public final ToolbarTitleBinding toolbar;

  private CreditsBinding2(@NonNull SlidingFrameLayout rootView, @NonNull LinearLayout creditsList,
      @NonNull TextView infoText, @NonNull View shade, @NonNull ToolbarTitleBinding toolbar) {
    this.rootView = rootView;
    this.creditsList = creditsList;
    this.infoText = infoText;
    this.shade = shade;
    this.toolbar = toolbar;
  }

  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditsBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent shape the root's layout parameters
    // without attaching it yet. When attachToParent is true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_credits_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditsBinding2 bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block while id still holds the ID just searched, so the
    // exception after the block names the first missing view in this order.
    missingId: {
      id = R.id.creditsList;
      LinearLayout creditsList = ViewBindings.findChildViewById(rootView, id);
      if (creditsList == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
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

      // The cast throws ClassCastException when rootView is not a SlidingFrameLayout.
      return new CreditsBinding2((SlidingFrameLayout) rootView, creditsList, infoText, shade,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
