/*
 * Gives typed, non-null access to the views of the terms layout: agree, cancel and back buttons,
 * the title and info texts, and a status bar margin view. inflate builds the tree detached,
 * attaches it only when asked, and passes the root to bind. bind looks up each id in order and
 * either constructs the binding or throws with the name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

import androidx.viewbinding.ViewBindings;

public final class TermsBinding {
  /**
   * Private and exposed through getRoot; bind casts the root to SlidingFrameLayout only at its
   * return, after all lookups succeeded.
   */
  private final SlidingFrameLayout rootView;

  public final Button agreeButton;

  public final ImageButton backButton;

  public final Button cancelButton;

  public final TextView infoText;

  public final View statusBarMargin;

  public final TextView titleText;

  private TermsBinding(SlidingFrameLayout rootView, Button agreeButton, ImageButton backButton,
      Button cancelButton, TextView infoText, View statusBarMargin, TextView titleText) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.backButton = backButton;
    this.cancelButton = cancelButton;
    this.infoText = infoText;
    this.statusBarMargin = statusBarMargin;
    this.titleText = titleText;
  }

  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  public static TermsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attach false plus the manual addView below means bind always receives the inflated root; a
    // null parent fails at addView when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TermsBinding bind(View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each step records its id before the lookup and breaks out on null, so if both backButton and
    // titleText were missing, the exception names backButton.
    missingId: {
      id = R.id.agreeButton;
      Button agreeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.statusBarMargin;
      // Taken as a plain View with no cast, so any view class under this id is accepted.
      View statusBarMargin = ViewBindings.findChildViewById(rootView, id);
      if (statusBarMargin == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new TermsBinding((SlidingFrameLayout) rootView, agreeButton, backButton, cancelButton,
          infoText, statusBarMargin, titleText);
    }
    // id still holds the failed lookup's value, and getResourceName renders it as
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
