/*
 * Gives typed, non-null access to the seventeen views and nested bindings of the credits
 * confirmation layout, including the pager, payment row, price circle and payment buttons. inflate
 * creates the tree detached, attaches it to the parent only on request, and passes the root to
 * bind. bind resolves each required id in a fixed order, wrapping the googlePayButton and toolbar
 * children in their own bindings as soon as they are found. If any lookup comes back null it stops
 * there and throws with the resource name of that id; otherwise it hands every view to the private
 * constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import club.calravo.android.R;
import club.calravo.android.ui.components.PriceCircle;
import club.calravo.android.ui.components.SlidingFrameLayout;

import androidx.viewbinding.ViewBindings;

public final class CreditsConfirmationBinding {
  /**
   * Private and reachable only through getRoot; bind casts the root to SlidingFrameLayout only at
   * its final return, so a root of another type fails with ClassCastException after every child
   * lookup has already succeeded.
   */
  private final SlidingFrameLayout rootView;

  public final FrameLayout actionLayout;

  public final TextView confirmationContinueButton;

  public final ViewPager confirmationViewpager;

  public final TextView creditsText;

  public final View disabledView;

  public final RelativeLayoutBinding googlePayButton;

  public final RelativeLayout googlePayButtonContainer;

  public final TextView infoText;

  public final ImageView mobilePayButton;

  public final ImageView paymentIcon;

  public final LinearLayout paymentLayout;

  public final ImageView paymentOpenIcon;

  public final TextView paymentText;

  public final PriceCircle priceText;

  public final TextView titleText;

  public final ToolbarTitleBinding toolbar;

  /**
   * Private so that only bind creates instances, and bind calls it only after every lookup passed
   * its null check, so every public field is non-null.
   */
  private CreditsConfirmationBinding(SlidingFrameLayout rootView, FrameLayout actionLayout,
      TextView confirmationContinueButton, ViewPager confirmationViewpager, TextView creditsText,
      View disabledView, RelativeLayoutBinding googlePayButton,
      RelativeLayout googlePayButtonContainer, TextView infoText, ImageView mobilePayButton,
      ImageView paymentIcon, LinearLayout paymentLayout, ImageView paymentOpenIcon,
      TextView paymentText, PriceCircle priceText, TextView titleText,
      ToolbarTitleBinding toolbar) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.confirmationContinueButton = confirmationContinueButton;
    this.confirmationViewpager = confirmationViewpager;
    this.creditsText = creditsText;
    this.disabledView = disabledView;
    this.googlePayButton = googlePayButton;
    this.googlePayButtonContainer = googlePayButtonContainer;
    this.infoText = infoText;
    this.mobilePayButton = mobilePayButton;
    this.paymentIcon = paymentIcon;
    this.paymentLayout = paymentLayout;
    this.paymentOpenIcon = paymentOpenIcon;
    this.paymentText = paymentText;
    this.priceText = priceText;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }

  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  public static CreditsConfirmationBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with attach false and the root is added afterwards, so bind always gets
    // the inflated root; with attachToParent true a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_credits_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CreditsConfirmationBinding bind(View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // A cast of null succeeds in Java, so a missing view reaches its null check and breaks out
    // here with id still naming it, while a view of the wrong class throws ClassCastException at
    // the cast instead.
    missingId: {
      id = R.id.actionLayout;
      FrameLayout actionLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.confirmationContinueButton;
      TextView confirmationContinueButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (confirmationContinueButton == null) {
        break missingId;
      }

      id = R.id.confirmationViewpager;
      ViewPager confirmationViewpager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (confirmationViewpager == null) {
        break missingId;
      }

      id = R.id.creditsText;
      TextView creditsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (creditsText == null) {
        break missingId;
      }

      id = R.id.disabledView;
      // Looked up as a plain View with no cast, so any view class under this id is accepted.
      View disabledView = ViewBindings.findChildViewById(rootView, id);
      if (disabledView == null) {
        break missingId;
      }

      id = R.id.googlePayButton;
      // Only the view with this id is checked for null here; the views inside it are resolved by
      // RelativeLayoutBinding's own bind on the next step.
      View googlePayButton = ViewBindings.findChildViewById(rootView, id);
      if (googlePayButton == null) {
        break missingId;
      }
      // Bound before googlePayButtonContainer is looked up, so a failure inside
      // RelativeLayoutBinding.bind surfaces before the container is ever checked.
      RelativeLayoutBinding binding_googlePayButton = RelativeLayoutBinding.bind(googlePayButton);

      id = R.id.googlePayButtonContainer;
      RelativeLayout googlePayButtonContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (googlePayButtonContainer == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.mobilePayButton;
      ImageView mobilePayButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mobilePayButton == null) {
        break missingId;
      }

      id = R.id.paymentIcon;
      ImageView paymentIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (paymentIcon == null) {
        break missingId;
      }

      id = R.id.paymentLayout;
      LinearLayout paymentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (paymentLayout == null) {
        break missingId;
      }

      id = R.id.paymentOpenIcon;
      ImageView paymentOpenIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (paymentOpenIcon == null) {
        break missingId;
      }

      id = R.id.paymentText;
      TextView paymentText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (paymentText == null) {
        break missingId;
      }

      id = R.id.priceText;
      // The cast to PriceCircle means the layout must use that custom view under this id, not a
      // plain TextView.
      PriceCircle priceText = (PriceCircle) ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Reached only once the toolbar view exists; its inner views are resolved by
      // ToolbarTitleBinding's own bind.
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      return new CreditsConfirmationBinding((SlidingFrameLayout) rootView, actionLayout,
          confirmationContinueButton, confirmationViewpager, creditsText, disabledView,
          binding_googlePayButton, googlePayButtonContainer, infoText, mobilePayButton, paymentIcon,
          paymentLayout, paymentOpenIcon, paymentText, priceText, titleText, binding_toolbar);
    }
    // id still holds the value set just before the failed lookup, so the name reported is the
    // first missing view in lookup order, such as id/paymentIcon when that lookup was the first to
    // return null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
