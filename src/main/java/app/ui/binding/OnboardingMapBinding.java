/*
 * Gives typed access to the 35 views of the onboarding flow laid out in fragment_onboarding_map.
 * inflate builds that layout detached, attaches it only on request, and passes it to bind. bind
 * finds each view by id in alphabetical order of id name and stops at the first one absent.
 * Otherwise it casts the root to SlidingFrameLayout and stores every view in final fields, which
 * callers read directly, with the root available through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.wang.avi.AVLoadingIndicatorView;

public final class OnboardingMapBinding {
  /**
   * The same view that was passed to bind, cast to SlidingFrameLayout; it is exposed only through
   * getRoot.
   */
  private final SlidingFrameLayout root;

  /**
   * Declared as a RelativeLayout, so the view under R.id.busyIndicatorShade must be a
   * RelativeLayout or bind fails with ClassCastException.
   */
  public final RelativeLayout busyIndicatorShade;

  public final Button emailButton;

  /**
   * Typed TextInputEditText, so an ordinary EditText under R.id.emailEditText fails the cast in
   * bind.
   */
  public final TextInputEditText emailEditText;

  /**
   * bind checks only that a TextInputLayout exists under R.id.emailEditTextLayout, not how it
   * relates to emailEditText.
   */
  public final TextInputLayout emailEditTextLayout;

  public final Button facebookButton;

  public final Button googleButton;

  /**
   * Typed as AVLoadingIndicatorView from the com.wang.avi library, so the view under
   * R.id.indicator must be that class or a subclass.
   */
  public final AVLoadingIndicatorView indicator;

  public final Button locationButton;

  public final LinearLayout locationLayout;

  public final TextView locationText;

  public final TextView locationTitle;

  public final Button newsletterButton;

  public final LinearLayout notHereLayout;

  public final TextView notHereText;

  public final LinearLayout signupLayout;

  public final TextView signupText;

  public final TextView skipLocationText;

  public final TextView skipNewsletterText;

  public final TextView skipSubmitRestaurantsText;

  public final TextView skipText;

  /**
   * Typed as a plain View, so any view class under R.id.statusBarMargin passes the lookup.
   */
  public final View statusBarMargin;

  public final Button submitRestaurantsButton;

  /**
   * Like the email fields, suggestEditText and suggestEditTextLayout are separate lookups kept in
   * separate fields.
   */
  public final TextInputEditText suggestEditText;

  public final TextInputLayout suggestEditTextLayout;

  public final LinearLayout suggestLayout;

  public final TextView suggestText;

  public final Button suggestThanksButton;

  public final LinearLayout suggestThanksLayout;

  public final TextView suggestThanksText;

  public final TextView suggestThanksTitleText;

  public final CheckBox termsCheckbox;

  public final LinearLayout termsLayout;

  public final TextView termsText;

  public final TextView thanksText;

  public final TextView thanksTitleText;

  /**
   * Private, so instances come only from bind. It stores each argument in the order bind passes
   * them, so swapping two same-typed arguments at that call would bind the wrong views without any
   * error.
   */
  private OnboardingMapBinding(SlidingFrameLayout rootView,
      RelativeLayout busyIndicatorShade,
      Button emailButton,
      TextInputEditText emailEditText,
      TextInputLayout emailEditTextLayout,
      Button facebookButton,
      Button googleButton,
      AVLoadingIndicatorView indicator,
      Button locationButton,
      LinearLayout locationLayout,
      TextView locationText,
      TextView locationTitle,
      Button newsletterButton,
      LinearLayout notHereLayout,
      TextView notHereText,
      LinearLayout signupLayout,
      TextView signupText,
      TextView skipLocationText,
      TextView skipNewsletterText,
      TextView skipSubmitRestaurantsText,
      TextView skipText,
      View statusBarMargin,
      Button submitRestaurantsButton,
      TextInputEditText suggestEditText,
      TextInputLayout suggestEditTextLayout,
      LinearLayout suggestLayout,
      TextView suggestText,
      Button suggestThanksButton,
      LinearLayout suggestThanksLayout,
      TextView suggestThanksText,
      TextView suggestThanksTitleText,
      CheckBox termsCheckbox,
      LinearLayout termsLayout,
      TextView termsText,
      TextView thanksText,
      TextView thanksTitleText) {
    // root and every field are final and set once here, so a binding never refers to views from
    // another inflation.
    this.root = rootView;
    this.busyIndicatorShade = busyIndicatorShade;
    this.emailButton = emailButton;
    this.emailEditText = emailEditText;
    this.emailEditTextLayout = emailEditTextLayout;
    this.facebookButton = facebookButton;
    this.googleButton = googleButton;
    this.indicator = indicator;
    this.locationButton = locationButton;
    this.locationLayout = locationLayout;
    this.locationText = locationText;
    this.locationTitle = locationTitle;
    this.newsletterButton = newsletterButton;
    this.notHereLayout = notHereLayout;
    this.notHereText = notHereText;
    this.signupLayout = signupLayout;
    this.signupText = signupText;
    this.skipLocationText = skipLocationText;
    this.skipNewsletterText = skipNewsletterText;
    this.skipSubmitRestaurantsText = skipSubmitRestaurantsText;
    this.skipText = skipText;
    this.statusBarMargin = statusBarMargin;
    this.submitRestaurantsButton = submitRestaurantsButton;
    this.suggestEditText = suggestEditText;
    this.suggestEditTextLayout = suggestEditTextLayout;
    this.suggestLayout = suggestLayout;
    this.suggestText = suggestText;
    this.suggestThanksButton = suggestThanksButton;
    this.suggestThanksLayout = suggestThanksLayout;
    this.suggestThanksText = suggestThanksText;
    this.suggestThanksTitleText = suggestThanksTitleText;
    this.termsCheckbox = termsCheckbox;
    this.termsLayout = termsLayout;
    this.termsText = termsText;
    this.thanksText = thanksText;
    this.thanksTitleText = thanksTitleText;
  }

  public static OnboardingMapBinding bind(View rootView) {
    // Updated before every lookup; after a break it names the view that was not found, which is
    // all the error path needs.
    int id;
    // The labeled block lets each failed lookup exit with one break instead of repeating the throw
    // 35 times; only a full pass reaches the return.
    missingId: {
      // This is the first lookup. If busyIndicatorShade is missing, the error names it even when
      // other views are missing too, because checking stops at the first null.
      id = R.id.busyIndicatorShade;
      // ViewBindings.findChildViewById looks through rootView's descendants and returns null if
      // none carries the id. The result is cast to the declared type at assignment.
      RelativeLayout busyIndicatorShade = ViewBindings.findChildViewById(rootView, id);
      if (busyIndicatorShade == null) {
        break missingId;
      }

      id = R.id.emailButton;
      Button emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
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

      id = R.id.facebookButton;
      Button facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.googleButton;
      Button googleButton = ViewBindings.findChildViewById(rootView, id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.indicator;
      AVLoadingIndicatorView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.locationButton;
      Button locationButton = ViewBindings.findChildViewById(rootView, id);
      if (locationButton == null) {
        break missingId;
      }

      id = R.id.locationLayout;
      LinearLayout locationLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationLayout == null) {
        break missingId;
      }

      id = R.id.locationText;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.locationTitle;
      TextView locationTitle = ViewBindings.findChildViewById(rootView, id);
      if (locationTitle == null) {
        break missingId;
      }

      id = R.id.newsletterButton;
      Button newsletterButton = ViewBindings.findChildViewById(rootView, id);
      if (newsletterButton == null) {
        break missingId;
      }

      id = R.id.notHereLayout;
      LinearLayout notHereLayout = ViewBindings.findChildViewById(rootView, id);
      if (notHereLayout == null) {
        break missingId;
      }

      id = R.id.notHereText;
      TextView notHereText = ViewBindings.findChildViewById(rootView, id);
      if (notHereText == null) {
        break missingId;
      }

      id = R.id.signupLayout;
      LinearLayout signupLayout = ViewBindings.findChildViewById(rootView, id);
      if (signupLayout == null) {
        break missingId;
      }

      id = R.id.signupText;
      TextView signupText = ViewBindings.findChildViewById(rootView, id);
      if (signupText == null) {
        break missingId;
      }

      id = R.id.skipLocationText;
      TextView skipLocationText = ViewBindings.findChildViewById(rootView, id);
      if (skipLocationText == null) {
        break missingId;
      }

      id = R.id.skipNewsletterText;
      TextView skipNewsletterText = ViewBindings.findChildViewById(rootView, id);
      if (skipNewsletterText == null) {
        break missingId;
      }

      id = R.id.skipSubmitRestaurantsText;
      TextView skipSubmitRestaurantsText = ViewBindings.findChildViewById(rootView, id);
      if (skipSubmitRestaurantsText == null) {
        break missingId;
      }

      id = R.id.skipText;
      TextView skipText = ViewBindings.findChildViewById(rootView, id);
      if (skipText == null) {
        break missingId;
      }

      id = R.id.statusBarMargin;
      // A lookup typed as a plain View never fails on type, only when no descendant has the id.
      View statusBarMargin = ViewBindings.findChildViewById(rootView, id);
      if (statusBarMargin == null) {
        break missingId;
      }

      id = R.id.submitRestaurantsButton;
      Button submitRestaurantsButton = ViewBindings.findChildViewById(rootView, id);
      if (submitRestaurantsButton == null) {
        break missingId;
      }

      id = R.id.suggestEditText;
      TextInputEditText suggestEditText = ViewBindings.findChildViewById(rootView, id);
      if (suggestEditText == null) {
        break missingId;
      }

      id = R.id.suggestEditTextLayout;
      TextInputLayout suggestEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (suggestEditTextLayout == null) {
        break missingId;
      }

      id = R.id.suggestLayout;
      LinearLayout suggestLayout = ViewBindings.findChildViewById(rootView, id);
      if (suggestLayout == null) {
        break missingId;
      }

      id = R.id.suggestText;
      TextView suggestText = ViewBindings.findChildViewById(rootView, id);
      if (suggestText == null) {
        break missingId;
      }

      id = R.id.suggestThanksButton;
      Button suggestThanksButton = ViewBindings.findChildViewById(rootView, id);
      if (suggestThanksButton == null) {
        break missingId;
      }

      id = R.id.suggestThanksLayout;
      LinearLayout suggestThanksLayout = ViewBindings.findChildViewById(rootView, id);
      if (suggestThanksLayout == null) {
        break missingId;
      }

      id = R.id.suggestThanksText;
      TextView suggestThanksText = ViewBindings.findChildViewById(rootView, id);
      if (suggestThanksText == null) {
        break missingId;
      }

      id = R.id.suggestThanksTitleText;
      TextView suggestThanksTitleText = ViewBindings.findChildViewById(rootView, id);
      if (suggestThanksTitleText == null) {
        break missingId;
      }

      id = R.id.termsCheckbox;
      CheckBox termsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckbox == null) {
        break missingId;
      }

      id = R.id.termsLayout;
      LinearLayout termsLayout = ViewBindings.findChildViewById(rootView, id);
      if (termsLayout == null) {
        break missingId;
      }

      id = R.id.termsText;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.thanksText;
      TextView thanksText = ViewBindings.findChildViewById(rootView, id);
      if (thanksText == null) {
        break missingId;
      }

      id = R.id.thanksTitleText;
      TextView thanksTitleText = ViewBindings.findChildViewById(rootView, id);
      // thanksTitleText is the last lookup, so the constructor runs only once all 35 views are
      // non-null.
      if (thanksTitleText == null) {
        break missingId;
      }

      // Reached only after all 35 lookups succeed. The root cast comes last, so a root that is not
      // a SlidingFrameLayout raises ClassCastException even when every child exists.
      return new OnboardingMapBinding((SlidingFrameLayout) rootView, busyIndicatorShade,
          emailButton, emailEditText, emailEditTextLayout, facebookButton, googleButton, indicator,
          locationButton, locationLayout, locationText, locationTitle, newsletterButton,
          notHereLayout, notHereText, signupLayout, signupText, skipLocationText, skipNewsletterText,
          skipSubmitRestaurantsText, skipText, statusBarMargin, submitRestaurantsButton, suggestEditText,
          suggestEditTextLayout, suggestLayout, suggestText, suggestThanksButton, suggestThanksLayout,
          suggestThanksText, suggestThanksTitleText, termsCheckbox, termsLayout, termsText,
          thanksText, thanksTitleText);
    }
    // For example, if every view up to newsletterButton is found but notHereLayout is absent, id
    // equals R.id.notHereLayout. The NullPointerException message then ends with that resource
    // name in package:type/entry form, and later views such as notHereText are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static OnboardingMapBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false returns the layout's root instead of parent. A parent, if given, only supplies
    // layout params until the addView below.
    View root = inflater.inflate(R.layout.fragment_onboarding_map, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true. addView runs before bind, so the
      // view stays attached even if bind then throws for a missing child.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns the SlidingFrameLayout passed to bind, the view under which every field's view was
   * found.
   */
  public SlidingFrameLayout getRoot() {
    return root;
  }
}
