/*
 * Provides typed references to the seventeen required views of a screen that holds two input
 * forms. One form has email and password fields, a title and a login button; the other has an
 * email field, a title and a reset button. Both share back, cancel and forgot-password controls
 * along with two plain Views. inflate creates the tree from its layout and passes the root to
 * bind. bind looks up every id in a fixed order and throws on the first missing one, so an
 * instance exists only when both forms are fully present in the same tree. Each field is final,
 * and no method looks views up again after construction.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Has no behaviour beyond holding views; which form is shown and when is left to the code that
 * uses these references.
 */
public final class LoginBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * Typed as TextView rather than Button, so bind accepts any TextView with this id, clickable or
   * not.
   */
  @NonNull
  public final TextView cancelButton;

  /**
   * Each TextInputEditText field has a matching TextInputLayout field, and bind requires both
   * members of every pair.
   */
  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final TextInputLayout emailEditTextLayout;

  @NonNull
  public final TextInputEditText emailResetEditText;

  @NonNull
  public final TextInputLayout emailResetEditTextLayout;

  @NonNull
  public final TextView forgotPasswordButton;

  @NonNull
  public final FloatingActionButton loginButton;

  /**
   * loginLayout and resetPasswordLayout are both ScrollViews, and both must exist for bind to
   * succeed, whichever is visible.
   */
  @NonNull
  public final ScrollView loginLayout;

  @NonNull
  public final TextView loginTitleText;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordEditTextLayout;

  @NonNull
  public final FloatingActionButton resetButton;

  @NonNull
  public final ScrollView resetPasswordLayout;

  @NonNull
  public final TextView resetTitleText;

  /**
   * shade and statusBarMargin are stored as plain View, so their concrete classes are not checked.
   */
  @NonNull
  public final View shade;

  @NonNull
  public final View statusBarMargin;

  /**
   * Eighteen arguments in the same order as the fields; bind passes them positionally, so
   * reordering parameters here requires the same change at the call in bind.
   */
  private LoginBinding(@NonNull SlidingFrameLayout rootView, @NonNull ImageButton backButton,
      @NonNull TextView cancelButton, @NonNull TextInputEditText emailEditText,
      @NonNull TextInputLayout emailEditTextLayout,
      @NonNull TextInputEditText emailResetEditText,
      @NonNull TextInputLayout emailResetEditTextLayout, @NonNull TextView forgotPasswordButton,
      @NonNull FloatingActionButton loginButton, @NonNull ScrollView loginLayout,
      @NonNull TextView loginTitleText, @NonNull TextInputEditText passwordEditText,
      @NonNull TextInputLayout passwordEditTextLayout,
      @NonNull FloatingActionButton resetButton, @NonNull ScrollView resetPasswordLayout,
      @NonNull TextView resetTitleText, @NonNull View shade, @NonNull View statusBarMargin) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cancelButton = cancelButton;
    this.emailEditText = emailEditText;
    this.emailEditTextLayout = emailEditTextLayout;
    this.emailResetEditText = emailResetEditText;
    this.emailResetEditTextLayout = emailResetEditTextLayout;
    this.forgotPasswordButton = forgotPasswordButton;
    this.loginButton = loginButton;
    this.loginLayout = loginLayout;
    this.loginTitleText = loginTitleText;
    this.passwordEditText = passwordEditText;
    this.passwordEditTextLayout = passwordEditTextLayout;
    this.resetButton = resetButton;
    this.resetPasswordLayout = resetPasswordLayout;
    this.resetTitleText = resetTitleText;
    this.shade = shade;
    this.statusBarMargin = statusBarMargin;
  }

  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot set to false, inflate returns the inflated root instead of parent, and
    // that root is what bind must receive.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so the exception can name the id that returned null.
    int id;
    // The seventeen lookups run in this order, and breaking out of the block skips all the ones
    // that follow.
    missingId: {
      id = R.id.backButton;
      // A view of the wrong class under a matching id fails at this cast with ClassCastException,
      // not with the missing-id exception.
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      TextView cancelButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      // The email lookups for the login form come before those for the reset form, so if both
      // email fields are missing, the login one is reported.
      TextInputEditText emailEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.emailEditTextLayout;
      TextInputLayout emailEditTextLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailEditTextLayout == null) {
        break missingId;
      }

      id = R.id.emailResetEditText;
      TextInputEditText emailResetEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailResetEditText == null) {
        break missingId;
      }

      id = R.id.emailResetEditTextLayout;
      TextInputLayout emailResetEditTextLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailResetEditTextLayout == null) {
        break missingId;
      }

      id = R.id.forgotPasswordButton;
      TextView forgotPasswordButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.loginButton;
      FloatingActionButton loginButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginLayout;
      ScrollView loginLayout = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.loginTitleText;
      TextView loginTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loginTitleText == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      // The password field and its layout are checked separately, so a layout without its edit
      // text is reported as passwordEditText.
      TextInputEditText passwordEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordEditTextLayout;
      TextInputLayout passwordEditTextLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordEditTextLayout == null) {
        break missingId;
      }

      id = R.id.resetButton;
      FloatingActionButton resetButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.resetPasswordLayout;
      ScrollView resetPasswordLayout = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordLayout == null) {
        break missingId;
      }

      id = R.id.resetTitleText;
      TextView resetTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (resetTitleText == null) {
        break missingId;
      }

      id = R.id.shade;
      // No cast is applied here or for statusBarMargin, so any View subclass with these ids
      // passes.
      View shade = ViewBindings.findChildViewById(rootView, id);
      if (shade == null) {
        break missingId;
      }

      id = R.id.statusBarMargin;
      View statusBarMargin = ViewBindings.findChildViewById(rootView, id);
      if (statusBarMargin == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups are non-null; the root cast still throws
      // ClassCastException if rootView is not a SlidingFrameLayout.
      return new LoginBinding((SlidingFrameLayout) rootView, backButton, cancelButton, emailEditText,
          emailEditTextLayout, emailResetEditText, emailResetEditTextLayout, forgotPasswordButton,
          loginButton, loginLayout, loginTitleText, passwordEditText, passwordEditTextLayout,
          resetButton, resetPasswordLayout, resetTitleText, shade, statusBarMargin);
    }
    // Example: if resetButton and shade are both absent, the block is left at resetButton, so the
    // message names resetButton and shade is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying the resource name, not as a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
