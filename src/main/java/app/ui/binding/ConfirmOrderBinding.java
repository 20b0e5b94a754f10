/*
 * Holds typed references to the views of the fragment_confirm_order layout, so callers reach them
 * as fields instead of repeated id lookups. inflate builds the layout from a LayoutInflater and
 * hands the root to bind. bind looks up every required child by id, binds the toolbar child
 * through ToolbarBinding, and only then calls the private constructor, so a ConfirmOrderBinding
 * exists only when every view was found. A lookup that returns null stops bind at once and throws
 * a NullPointerException naming that id. The object holds only these final references, and getRoot
 * returns the root that the lookups started from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

/**
 * Final, with a private constructor, so the static inflate and bind methods are the only ways to
 * get an instance, and both pass through bind's checks.
 */
public final class ConfirmOrderBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the view it receives to
   * SlidingFrameLayout before it is stored here, so a root of any other type fails with
   * ClassCastException and never reaches this field.
   */
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final FrameLayout confirmActionLayout;

  /**
   * Typed as plain View, so bind accepts any view class under this id, and only View methods are
   * available on it without a cast.
   */
  @NonNull
  public final View confirmDisabledLayout;

  @NonNull
  public final ConstraintLayout confirmLayout;

  /**
   * Typed TextView, so a TextView or any subclass of it, Button among them, satisfies bind under
   * this id.
   */
  @NonNull
  public final TextView confirmOrderContinueButton;

  @NonNull
  public final ViewPager confirmOrderViewpager;

  @NonNull
  public final RelativeLayout googlePayButtonContainer;

  @NonNull
  public final ImageView mobilePayButton;

  /**
   * The multiOrder fields and the singleOrder fields below form two parallel groups, each with its
   * own discount, info, provider and remaining-credits views. bind requires every view of both
   * groups, so the layout must contain both groups together.
   */
  @NonNull
  public final TextView multiOrderDisclaimerText;

  @NonNull
  public final LinearLayout multiOrderDiscountLayout;

  @NonNull
  public final TextView multiOrderDiscountPriceText;

  @NonNull
  public final TextView multiOrderDiscountText;

  @NonNull
  public final Button multiOrderEditButton;

  @NonNull
  public final LinearLayout multiOrderInfoLayout;

  @NonNull
  public final LinearLayout multiOrderLayout;

  @NonNull
  public final LinearLayout multiOrderList;

  @NonNull
  public final TextView multiOrderProviderText;

  @NonNull
  public final LinearLayout multiOrderRemainingCreditsLayout;

  /**
   * Held as a CheckBox, and its checked state comes from the CompoundButton methods that CheckBox
   * inherits.
   */
  @NonNull
  public final CheckBox multiOrderRemainingCreditsSwitch;

  @NonNull
  public final TextView multiOrderRemainingCreditsText;

  @NonNull
  public final TextView multiOrderTotalPriceText;

  @NonNull
  public final TextView multiOrderTotalText;

  @NonNull
  public final ImageView paymentIcon;

  @NonNull
  public final LinearLayout paymentLayout;

  @NonNull
  public final ImageView paymentOpenIcon;

  @NonNull
  public final TextView paymentText;

  @NonNull
  public final LinearLayout paymentTooltip;

  @NonNull
  public final TextView paymentTooltipText;

  @NonNull
  public final Button singleOrderAddButton;

  @NonNull
  public final TextView singleOrderAmountText;

  @NonNull
  public final LinearLayout singleOrderDiscountLayout;

  @NonNull
  public final TextView singleOrderDiscountPriceText;

  @NonNull
  public final TextView singleOrderDiscountText;

  @NonNull
  public final LinearLayout singleOrderInfoLayout;

  @NonNull
  public final LinearLayout singleOrderLayout;

  @NonNull
  public final TextView singleOrderNameText;

  @NonNull
  public final TextView singleOrderPriceText;

  @NonNull
  public final TextView singleOrderProviderText;

  @NonNull
  public final LinearLayout singleOrderRemainingCreditsLayout;

  @NonNull
  public final CheckBox singleOrderRemainingCreditsSwitch;

  @NonNull
  public final TextView singleOrderRemainingCreditsText;

  @NonNull
  public final TextView singleOrderTitleText;

  /**
   * A nested binding rather than a view. bind finds the toolbar child as a plain View and passes
   * it to ToolbarBinding.bind, so the views inside the toolbar are reached through that object's
   * own fields.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ConfirmOrderBinding(@NonNull SlidingFrameLayout rootView,
      @NonNull FrameLayout confirmActionLayout, @NonNull View confirmDisabledLayout,
      @NonNull ConstraintLayout confirmLayout, @NonNull TextView confirmOrderContinueButton,
      @NonNull ViewPager confirmOrderViewpager, @NonNull RelativeLayout googlePayButtonContainer,
      @NonNull ImageView mobilePayButton, @NonNull TextView multiOrderDisclaimerText,
      @NonNull LinearLayout multiOrderDiscountLayout,
      @NonNull TextView multiOrderDiscountPriceText, @NonNull TextView multiOrderDiscountText,
      @NonNull Button multiOrderEditButton, @NonNull LinearLayout multiOrderInfoLayout,
      @NonNull LinearLayout multiOrderLayout, @NonNull LinearLayout multiOrderList,
      @NonNull TextView multiOrderProviderText,
      @NonNull LinearLayout multiOrderRemainingCreditsLayout,
      @NonNull CheckBox multiOrderRemainingCreditsSwitch,
      @NonNull TextView multiOrderRemainingCreditsText, @NonNull TextView multiOrderTotalPriceText,
      @NonNull TextView multiOrderTotalText, @NonNull ImageView paymentIcon,
      @NonNull LinearLayout paymentLayout, @NonNull ImageView paymentOpenIcon,
      @NonNull TextView paymentText, @NonNull LinearLayout paymentTooltip,
      @NonNull TextView paymentTooltipText, @NonNull Button singleOrderAddButton,
      @NonNull TextView singleOrderAmountText, @NonNull LinearLayout singleOrderDiscountLayout,
      @NonNull TextView singleOrderDiscountPriceText, @NonNull TextView singleOrderDiscountText,
      @NonNull LinearLayout singleOrderInfoLayout, @NonNull LinearLayout singleOrderLayout,
      @NonNull TextView singleOrderNameText, @NonNull TextView singleOrderPriceText,
      @NonNull TextView singleOrderProviderText,
      @NonNull LinearLayout singleOrderRemainingCreditsLayout,
      @NonNull CheckBox singleOrderRemainingCreditsSwitch,
      @NonNull TextView singleOrderRemainingCreditsText, @NonNull TextView singleOrderTitleText,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.confirmActionLayout = confirmActionLayout;
    this.confirmDisabledLayout = confirmDisabledLayout;
    this.confirmLayout = confirmLayout;
    this.confirmOrderContinueButton = confirmOrderContinueButton;
    this.confirmOrderViewpager = confirmOrderViewpager;
    this.googlePayButtonContainer = googlePayButtonContainer;
    this.mobilePayButton = mobilePayButton;
    this.multiOrderDisclaimerText = multiOrderDisclaimerText;
    this.multiOrderDiscountLayout = multiOrderDiscountLayout;
    this.multiOrderDiscountPriceText = multiOrderDiscountPriceText;
    this.multiOrderDiscountText = multiOrderDiscountText;
    this.multiOrderEditButton = multiOrderEditButton;
    this.multiOrderInfoLayout = multiOrderInfoLayout;
    this.multiOrderLayout = multiOrderLayout;
    this.multiOrderList = multiOrderList;
    this.multiOrderProviderText = multiOrderProviderText;
    this.multiOrderRemainingCreditsLayout = multiOrderRemainingCreditsLayout;
    this.multiOrderRemainingCreditsSwitch = multiOrderRemainingCreditsSwitch;
    this.multiOrderRemainingCreditsText = multiOrderRemainingCreditsText;
    this.multiOrderTotalPriceText = multiOrderTotalPriceText;
    this.multiOrderTotalText = multiOrderTotalText;
    this.paymentIcon = paymentIcon;
    this.paymentLayout = paymentLayout;
    this.paymentOpenIcon = paymentOpenIcon;
    this.paymentText = paymentText;
    this.paymentTooltip = paymentTooltip;
    this.paymentTooltipText = paymentTooltipText;
    this.singleOrderAddButton = singleOrderAddButton;
    this.singleOrderAmountText = singleOrderAmountText;
    this.singleOrderDiscountLayout = singleOrderDiscountLayout;
    this.singleOrderDiscountPriceText = singleOrderDiscountPriceText;
    this.singleOrderDiscountText = singleOrderDiscountText;
    this.singleOrderInfoLayout = singleOrderInfoLayout;
    this.singleOrderLayout = singleOrderLayout;
    this.singleOrderNameText = singleOrderNameText;
    this.singleOrderPriceText = singleOrderPriceText;
    this.singleOrderProviderText = singleOrderProviderText;
    this.singleOrderRemainingCreditsLayout = singleOrderRemainingCreditsLayout;
    this.singleOrderRemainingCreditsSwitch = singleOrderRemainingCreditsSwitch;
    this.singleOrderRemainingCreditsText = singleOrderRemainingCreditsText;
    this.singleOrderTitleText = singleOrderTitleText;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same view that bind started from, already typed as SlidingFrameLayout, so callers
   * need no cast.
   */
  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the layout and binds it in one step. The result is the same as inflating the layout
   * directly and passing its root to bind.
   */
  @NonNull
  public static ConfirmOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. parent, when given,
    // only supplies layout params for the root. Attaching is done by hand below, so bind always
    // receives the layout's own root and never the parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_confirm_order, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view still throws even though the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Looks up each required view in a fixed order and stops at the first missing one. Example: if
   * both paymentText and toolbar are absent, id holds R.id.paymentText when the block is left, so
   * only paymentText is reported and toolbar is never looked up.
   */
  @NonNull
  public static ConfirmOrderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // Labeled block: the block either returns the finished binding at its end or is left by a
    // break, which skips the return and lands on the exception code after it.
    missingId: {
      // Lookups run in alphabetical order of id name, so the id reported on failure is the
      // alphabetically first missing one. ViewBindings.findChildViewById searches the views
      // beneath rootView, not rootView itself, and yields null when none has the id.
      id = R.id.confirmActionLayout;
      // The result is cast to the local variable's declared type. A view of another class under
      // this id fails here with ClassCastException instead of being reported as missing.
      FrameLayout confirmActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmActionLayout == null) {
        break missingId;
      }

      id = R.id.confirmDisabledLayout;
      // Declared as View, so any widget under this id passes, and only its absence fails the
      // check.
      View confirmDisabledLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmDisabledLayout == null) {
        break missingId;
      }

      id = R.id.confirmLayout;
      ConstraintLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.confirmOrderContinueButton;
      TextView confirmOrderContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmOrderContinueButton == null) {
        break missingId;
      }

      id = R.id.confirmOrderViewpager;
      ViewPager confirmOrderViewpager = ViewBindings.findChildViewById(rootView, id);
      if (confirmOrderViewpager == null) {
        break missingId;
      }

      id = R.id.googlePayButtonContainer;
      RelativeLayout googlePayButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (googlePayButtonContainer == null) {
        break missingId;
      }

      id = R.id.mobilePayButton;
      ImageView mobilePayButton = ViewBindings.findChildViewById(rootView, id);
      if (mobilePayButton == null) {
        break missingId;
      }

      id = R.id.multiOrderDisclaimerText;
      TextView multiOrderDisclaimerText = ViewBindings.findChildViewById(rootView, id);
      if (multiOrderDisclaimerText == null) {
        break missingId;
      }

      id = R.id.multiOrderDiscountLayout;
      LinearLayout multiOrderDiscountLayout = ViewBindings.findChildViewById(rootView, id);
      if (multiOrderDiscountLayout == null) {
        break missingId;
      }

      id = R.id.multiOrderDiscountPriceText;
      TextView multiOrderDiscountPriceText = ViewBindings.findChildViewById(rootView, id);
      if (multiOrderDiscountPriceText == null) {
        break missingId;
      }

      id = R.id.multiOrderDiscountText;
      TextView multiOrderDiscountText = ViewBindings.findChildViewById(rootView, id);
      if (multiOrderDiscountText == null) {
        break missingId;
      }

      id = R.id.multiOrderEditButton;
      Button multiOrderEditButton = ViewBindings.findChildViewById(rootView, id);
      if (multiOrderEditButton == null) {
        break missingId;
      }

      id = R.id.multiOrderInfoLayout;
      LinearLayout multiOrderInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (multiOrderInfoLayout == null) {
        break missingId;
      }

      id = R.id.multiOrderLayout;
      LinearLayout multiOrderLayout = ViewBindings.findChildViewById(rootView, id);
      if (multiOrderLayout == null) {
        break missingId;
      }

      id = R.id.multiOrderList;
      LinearLayout multiOrderList = ViewBindings.findChildViewById(rootView, id);
      if (multiOrderList == null) {
        break missingId;
      }

      id = R.id.multiOrderProviderText;
      TextView multiOrderProviderText = ViewBindings.findChildViewById(rootView, id);
      if (multiOrderProviderText == null) {
        break missingId;
      }

      id = R.id.multiOrderRemainingCreditsLayout;
      LinearLayout multiOrderRemainingCreditsLayout = ViewBindings.findChildViewById(rootView, id);
      if (multiOrderRemainingCreditsLayout == null) {
        break missingId;
      }

      id = R.id.multiOrderRemainingCreditsSwitch;
      CheckBox multiOrderRemainingCreditsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (multiOrderRemainingCreditsSwitch == null) {
        break missingId;
      }

      id = R.id.multiOrderRemainingCreditsText;
      TextView multiOrderRemainingCreditsText = ViewBindings.findChildViewById(rootView, id);
      if (multiOrderRemainingCreditsText == null) {
        break missingId;
      }

      id = R.id.multiOrderTotalPriceText;
      TextView multiOrderTotalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (multiOrderTotalPriceText == null) {
        break missingId;
      }

      id = R.id.multiOrderTotalText;
      TextView multiOrderTotalText = ViewBindings.findChildViewById(rootView, id);
      if (multiOrderTotalText == null) {
        break missingId;
      }

      id = R.id.paymentIcon;
      ImageView paymentIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentIcon == null) {
        break missingId;
      }

      id = R.id.paymentLayout;
      LinearLayout paymentLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentLayout == null) {
        break missingId;
      }

      id = R.id.paymentOpenIcon;
      ImageView paymentOpenIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentOpenIcon == null) {
        break missingId;
      }

      id = R.id.paymentText;
      TextView paymentText = ViewBindings.findChildViewById(rootView, id);
      if (paymentText == null) {
        break missingId;
      }

      id = R.id.paymentTooltip;
      LinearLayout paymentTooltip = ViewBindings.findChildViewById(rootView, id);
      if (paymentTooltip == null) {
        break missingId;
      }

      id = R.id.paymentTooltipText;
      TextView paymentTooltipText = ViewBindings.findChildViewById(rootView, id);
      if (paymentTooltipText == null) {
        break missingId;
      }

      id = R.id.singleOrderAddButton;
      Button singleOrderAddButton = ViewBindings.findChildViewById(rootView, id);
      if (singleOrderAddButton == null) {
        break missingId;
      }

      id = R.id.singleOrderAmountText;
      TextView singleOrderAmountText = ViewBindings.findChildViewById(rootView, id);
      if (singleOrderAmountText == null) {
        break missingId;
      }

      id = R.id.singleOrderDiscountLayout;
      LinearLayout singleOrderDiscountLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleOrderDiscountLayout == null) {
        break missingId;
      }

      id = R.id.singleOrderDiscountPriceText;
      TextView singleOrderDiscountPriceText = ViewBindings.findChildViewById(rootView, id);
      if (singleOrderDiscountPriceText == null) {
        break missingId;
      }

      id = R.id.singleOrderDiscountText;
      TextView singleOrderDiscountText = ViewBindings.findChildViewById(rootView, id);
      if (singleOrderDiscountText == null) {
        break missingId;
      }

      id = R.id.singleOrderInfoLayout;
      LinearLayout singleOrderInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleOrderInfoLayout == null) {
        break missingId;
      }

      id = R.id.singleOrderLayout;
      LinearLayout singleOrderLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleOrderLayout == null) {
        break missingId;
      }

      id = R.id.singleOrderNameText;
      TextView singleOrderNameText = ViewBindings.findChildViewById(rootView, id);
      if (singleOrderNameText == null) {
        break missingId;
      }

      id = R.id.singleOrderPriceText;
      TextView singleOrderPriceText = ViewBindings.findChildViewById(rootView, id);
      if (singleOrderPriceText == null) {
        break missingId;
      }

      id = R.id.singleOrderProviderText;
      TextView singleOrderProviderText = ViewBindings.findChildViewById(rootView, id);
      if (singleOrderProviderText == null) {
        break missingId;
      }

      id = R.id.singleOrderRemainingCreditsLayout;
      LinearLayout singleOrderRemainingCreditsLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleOrderRemainingCreditsLayout == null) {
        break missingId;
      }

      id = R.id.singleOrderRemainingCreditsSwitch;
      CheckBox singleOrderRemainingCreditsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (singleOrderRemainingCreditsSwitch == null) {
        break missingId;
      }

      id = R.id.singleOrderRemainingCreditsText;
      TextView singleOrderRemainingCreditsText = ViewBindings.findChildViewById(rootView, id);
      if (singleOrderRemainingCreditsText == null) {
        break missingId;
      }

      id = R.id.singleOrderTitleText;
      TextView singleOrderTitleText = ViewBindings.findChildViewById(rootView, id);
      if (singleOrderTitleText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is first found as a plain View, so a missing toolbar is reported through this
      // method's own message. Only a view that is present is handed to ToolbarBinding.bind.
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // Lookups inside the toolbar happen in ToolbarBinding.bind, not here. Anything that call
      // throws reaches the caller directly and does not pass through this method's id variable.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);

      // Reached only when every lookup above returned non-null. The cast assumes the layout root
      // is a SlidingFrameLayout, so calling bind on any other root throws ClassCastException here,
      // after all children were found.
      return new ConfirmOrderBinding((SlidingFrameLayout) rootView, confirmActionLayout,
          confirmDisabledLayout, confirmLayout, confirmOrderContinueButton, confirmOrderViewpager,
          googlePayButtonContainer, mobilePayButton, multiOrderDisclaimerText,
          multiOrderDiscountLayout, multiOrderDiscountPriceText, multiOrderDiscountText,
          multiOrderEditButton, multiOrderInfoLayout, multiOrderLayout, multiOrderList,
          multiOrderProviderText, multiOrderRemainingCreditsLayout, multiOrderRemainingCreditsSwitch,
          multiOrderRemainingCreditsText, multiOrderTotalPriceText, multiOrderTotalText, paymentIcon,
          paymentLayout, paymentOpenIcon, paymentText, paymentTooltip, paymentTooltipText,
          singleOrderAddButton, singleOrderAmountText, singleOrderDiscountLayout,
          singleOrderDiscountPriceText, singleOrderDiscountText, singleOrderInfoLayout,
          singleOrderLayout, singleOrderNameText, singleOrderPriceText, singleOrderProviderText,
          singleOrderRemainingCreditsLayout, singleOrderRemainingCreditsSwitch,
          singleOrderRemainingCreditsText, singleOrderTitleText, toolbar);
    }
    // id still holds the value assigned just before the failing lookup. getResourceName turns it
    // into the full resource name, with package, type and entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so a missing required view ends in a crash that names the id
    // instead of leaving a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
