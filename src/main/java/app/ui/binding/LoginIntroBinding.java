/*
 * Binds the login intro screen's six required views: a back ImageButton, three Buttons, a skip
 * TextView and a plain status-bar View. inflate creates the tree from its layout and hands the
 * root to bind. bind checks the ids in order and throws on the first missing one; otherwise it
 * builds an instance whose final fields all refer to views in that one tree.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

/**
 * Only bind can create an instance, so every field of a LoginIntroBinding is non-null.
 */
public final class LoginIntroBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button emailButton;

  @NonNull
  public final Button facebookButton;

  @NonNull
  public final Button googleButton;

  @NonNull
  public final TextView skipText;

  /**
   * A plain View, so bind performs no class check on it.
   */
  @NonNull
  public final View statusBarMargin;

  private LoginIntroBinding(@NonNull SlidingFrameLayout rootView, @NonNull ImageButton backButton,
      @NonNull Button emailButton, @NonNull Button facebookButton, @NonNull Button googleButton,
      @NonNull TextView skipText, @NonNull View statusBarMargin) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emailButton = emailButton;
    this.facebookButton = facebookButton;
    this.googleButton = googleButton;
    this.skipText = skipText;
    this.statusBarMargin = statusBarMargin;
  }

  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  /**
   * If attachToParent is true, parent must be non-null since addView is called on it.
   */
  @NonNull
  public static LoginIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new root, which bind needs, instead of parent.
    View root = inflater.inflate(R.layout.fragment_login_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginIntroBinding bind(@NonNull View rootView) {
    // Records the id under lookup so the exception can name whichever one is missing.
    int id;
    // The lookups run in a fixed order; the first null breaks out, and later ids are never
    // checked.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emailButton;
      // The three Button lookups cast their results, so an id that belongs to a non-Button view
      // throws ClassCastException here.
      Button emailButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.facebookButton;
      Button facebookButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.googleButton;
      Button googleButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.skipText;
      TextView skipText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (skipText == null) {
        break missingId;
      }

      id = R.id.statusBarMargin;
      View statusBarMargin = ViewBindings.findChildViewById(rootView, id);
      if (statusBarMargin == null) {
        break missingId;
      }

      // Requires rootView to be a SlidingFrameLayout; any other class throws ClassCastException at
      // this cast.
      return new LoginIntroBinding((SlidingFrameLayout) rootView, backButton, emailButton,
          facebookButton, googleButton, skipText, statusBarMargin);
    }
    // Example: if only skipText is absent, the four earlier lookups succeed, the block is left at
    // skipText, and the message names skipText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
