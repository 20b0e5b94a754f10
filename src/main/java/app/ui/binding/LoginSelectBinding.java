/*
 * Holds typed references to the login-or-signup choice screen: a back ImageButton, two Buttons, an
 * ImageView, a title TextView and a plain status-bar View. inflate creates the view tree from its
 * layout and passes the root to bind. bind resolves the six ids in a fixed order and throws on the
 * first one that is missing. Only a fully resolved tree reaches the private constructor, so an
 * instance never holds a null field.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

/**
 * Its fields are final and are never reassigned after construction, so the binding stays tied to a
 * single tree.
 */
public final class LoginSelectBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final ImageView mainImage;

  @NonNull
  public final Button signupButton;

  /**
   * Stored as a plain View; bind does not check its class.
   */
  @NonNull
  public final View statusBarMargin;

  @NonNull
  public final TextView titleText;

  /**
   * The parameter order here differs from the field declarations only in position; bind supplies
   * the arguments in this constructor's order.
   */
  private LoginSelectBinding(@NonNull SlidingFrameLayout rootView, @NonNull ImageButton backButton,
      @NonNull Button loginButton, @NonNull ImageView mainImage, @NonNull Button signupButton,
      @NonNull View statusBarMargin, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.loginButton = loginButton;
    this.mainImage = mainImage;
    this.signupButton = signupButton;
    this.statusBarMargin = statusBarMargin;
    this.titleText = titleText;
  }

  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static LoginSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself rather than parent, while parent still
    // supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_login_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginSelectBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it holds the id that was not found.
    int id;
    // Lookups follow a fixed order, and only the first missing id is ever reported.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.mainImage;
      // The cast throws ClassCastException if this id belongs to a view that is not an ImageView.
      ImageView mainImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      id = R.id.signupButton;
      Button signupButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (signupButton == null) {
        break missingId;
      }

      id = R.id.statusBarMargin;
      View statusBarMargin = ViewBindings.findChildViewById(rootView, id);
      if (statusBarMargin == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast requires bind to have received a SlidingFrameLayout, even when all six
      // children exist.
      return new LoginSelectBinding((SlidingFrameLayout) rootView, backButton, loginButton,
          mainImage, signupButton, statusBarMargin, titleText);
    }
    // Example: if mainImage and titleText are both absent, the block is left at mainImage, and
    // only mainImage is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
