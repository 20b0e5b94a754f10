package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

/**
 * Binding for fragment_login_intro: a back button, three Button fields, a skip text and a status
 * bar margin view.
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

  @NonNull
  public static LoginIntroBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so that bind gets it rather than parent. Attaching it is left
    // to addView.
    View root = inflater.inflate(R.layout.fragment_login_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginIntroBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. id then holds that view's ID for the exception message
    // below.
    missingId: {
      id = R.ViewIds.backButton;
      ImageButton backButton = (ImageButton) c4.a_2.a(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.ViewIds.emailButton;
      Button emailButton = (Button) c4.a_2.a(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.ViewIds.facebookButton;
      Button facebookButton = (Button) c4.a_2.a(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.ViewIds.googleButton;
      Button googleButton = (Button) c4.a_2.a(rootView, id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.ViewIds.skipText;
      TextView skipText = (TextView) c4.a_2.a(rootView, id);
      if (skipText == null) {
        break missingId;
      }

      id = R.ViewIds.statusBarMargin;
      // No cast, so any view type satisfies this field.
      View statusBarMargin = c4.a_2.a(rootView, id);
      if (statusBarMargin == null) {
        break missingId;
      }

      // Reached only when all six children exist. The root must still be a SlidingFrameLayout or
      // the cast throws ClassCastException.
      return new LoginIntroBinding((SlidingFrameLayout) rootView, backButton, emailButton,
          facebookButton, googleButton, skipText, statusBarMargin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
