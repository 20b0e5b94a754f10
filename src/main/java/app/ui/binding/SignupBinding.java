/*
 * Holds typed references to the views of fragment_signup. These are email and password fields,
 * each with its TextInputLayout, a terms checkbox and text, a back button, a floating signup
 * button, a title, and two plain views. inflate builds the layout and hands the root to bind. bind
 * requires every view to be present and otherwise throws a NullPointerException naming the first
 * missing id. Every field is a direct view reference, with no nested binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class SignupBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final TextInputLayout emailEditTextLayout;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordEditTextLayout;

  /**
   * Declared as plain View, so bind accepts any view class under this id. The same holds for
   * statusBarMargin.
   */
  @NonNull
  public final View shade;

  /**
   * Typed FloatingActionButton, so a view of any other class under this id fails the cast in bind.
   */
  @NonNull
  public final FloatingActionButton signupButton;

  @NonNull
  public final TextView signupTitleText;

  @NonNull
  public final View statusBarMargin;

  @NonNull
  public final CheckBox termsCheckbox;

  @NonNull
  public final TextView termsText;

  /**
   * No checks here, because bind has already rejected every null. shade and statusBarMargin are
   * both plain View parameters, so their order must match the call in bind or the two fields swap
   * silently.
   */
  private SignupBinding(@NonNull SlidingFrameLayout rootView, @NonNull ImageButton backButton,
      @NonNull TextInputEditText emailEditText, @NonNull TextInputLayout emailEditTextLayout,
      @NonNull TextInputEditText passwordEditText, @NonNull TextInputLayout passwordEditTextLayout,
      @NonNull View shade, @NonNull FloatingActionButton signupButton,
      @NonNull TextView signupTitleText, @NonNull View statusBarMargin,
      @NonNull CheckBox termsCheckbox, @NonNull TextView termsText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emailEditText = emailEditText;
    this.emailEditTextLayout = emailEditTextLayout;
    this.passwordEditText = passwordEditText;
    this.passwordEditTextLayout = passwordEditTextLayout;
    this.shade = shade;
    this.signupButton = signupButton;
    this.signupTitleText = signupTitleText;
    this.statusBarMargin = statusBarMargin;
    this.termsCheckbox = termsCheckbox;
    this.termsText = termsText;
  }

  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent, if given, only supplies layout params. Attaching happens below, so bind always
    // receives the layout root.
    View root = inflater.inflate(R.layout.fragment_signup, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Eleven lookups run in alphabetical order of id name, and the first null stops the rest. With
   * termsText and backButton both absent, only backButton is reported.
   */
  @NonNull
  public static SignupBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.emailEditTextLayout;
      TextInputLayout emailEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailEditTextLayout == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordEditTextLayout;
      TextInputLayout passwordEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditTextLayout == null) {
        break missingId;
      }

      id = R.id.shade;
      View shade = ViewBindings.findChildViewById(rootView, id);
      if (shade == null) {
        break missingId;
      }

      id = R.id.signupButton;
      FloatingActionButton signupButton = ViewBindings.findChildViewById(rootView, id);
      if (signupButton == null) {
        break missingId;
      }

      id = R.id.signupTitleText;
      TextView signupTitleText = ViewBindings.findChildViewById(rootView, id);
      if (signupTitleText == null) {
        break missingId;
      }

      id = R.id.statusBarMargin;
      View statusBarMargin = ViewBindings.findChildViewById(rootView, id);
      if (statusBarMargin == null) {
        break missingId;
      }

      id = R.id.termsCheckbox;
      CheckBox termsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckbox == null) {
        break missingId;
      }

      id = R.id.termsText;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      // Reached only when all eleven views were found. The cast fails with ClassCastException on a
      // root that is not a SlidingFrameLayout.
      return new SignupBinding((SlidingFrameLayout) rootView, backButton, emailEditText,
          emailEditTextLayout, passwordEditText, passwordEditTextLayout, shade, signupButton,
          signupTitleText, statusBarMargin, termsCheckbox, termsText);
    }
    // id is the one whose lookup just returned null, and its full resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
