/*
 * Gives typed, final references to the required views of one inflated email-entry screen, so
 * callers avoid repeated id lookups. inflate builds the view tree from its layout resource and
 * hands the root to bind. bind looks up seven child views in a fixed order and stops at the first
 * one that is absent. The private constructor is reached only after every lookup has succeeded, so
 * each instance describes one complete view tree for its whole life. getRoot returns the same view
 * that bind received.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FacebookEmailBinding {
  /**
   * Private and exposed only through getRoot; typed as SlidingFrameLayout because bind casts the
   * view it receives to that class.
   */
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final FloatingActionButton continueButton;

  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final TextInputLayout emailEditTextLayout;

  @NonNull
  public final TextView instructionsText;

  @NonNull
  public final View shade;

  @NonNull
  public final View statusBarMargin;

  /**
   * Private so that every instance comes from bind, after each view has been found; the
   * constructor itself checks nothing and only stores references.
   */
  private FacebookEmailBinding(@NonNull SlidingFrameLayout rootView, @NonNull ImageButton backButton,
      @NonNull FloatingActionButton continueButton, @NonNull TextInputEditText emailEditText,
      @NonNull TextInputLayout emailEditTextLayout, @NonNull TextView instructionsText,
      @NonNull View shade, @NonNull View statusBarMargin) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.continueButton = continueButton;
    this.emailEditText = emailEditText;
    this.emailEditTextLayout = emailEditTextLayout;
    this.instructionsText = instructionsText;
    this.shade = shade;
    this.statusBarMargin = statusBarMargin;
  }

  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is then called on it.
   */
  @NonNull
  public static FacebookEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the new root rather than parent,
    // while parent still supplies the root's layout parameters; attaching is done by hand just
    // below.
    View root = inflater.inflate(R.layout.fragment_facebook_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached, so a missing view fails here in both
    // cases.
    return bind(root);
  }

  @NonNull
  public static FacebookEmailBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Each lookup breaks out of this labelled block on null, and leaving the block that way is the
    // only path to the exception below.
    missingId: {
      id = R.id.backButton;
      // findChildViewById searches the views under rootView. If a view has the right id but a
      // different class, the cast throws ClassCastException rather than reaching the missing-id
      // path.
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.continueButton;
      FloatingActionButton continueButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      TextInputEditText emailEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.emailEditTextLayout;
      TextInputLayout emailEditTextLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailEditTextLayout == null) {
        break missingId;
      }

      id = R.id.instructionsText;
      TextView instructionsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (instructionsText == null) {
        break missingId;
      }

      id = R.id.shade;
      // shade and statusBarMargin are kept as plain View with no cast, so any view class with
      // these ids is accepted.
      View shade = ViewBindings.findChildViewById(rootView, id);
      if (shade == null) {
        break missingId;
      }

      id = R.id.statusBarMargin;
      View statusBarMargin = ViewBindings.findChildViewById(rootView, id);
      if (statusBarMargin == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the view given to bind is not a SlidingFrameLayout,
      // even after all seven children were found.
      return new FacebookEmailBinding((SlidingFrameLayout) rootView, backButton, continueButton,
          emailEditText, emailEditTextLayout, instructionsText, shade, statusBarMargin);
    }
    // Example: if only emailEditTextLayout is absent, id still holds R.id.emailEditTextLayout, and
    // the message ends with a name of the form package:id/emailEditTextLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
