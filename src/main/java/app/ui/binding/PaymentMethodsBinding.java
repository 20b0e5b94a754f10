/*
 * Gives typed access to the payment-methods layout, where each payment option appears as a
 * clickable row plus its labels. Two options carry a row, a label and a number or amount label.
 * Three carry a row, a label, a status label and a separate setup button. A shade view and a
 * nested toolbar binding complete the set. inflate builds the tree and passes it to bind, which
 * resolves all twenty children in order before the private constructor runs, so a returned binding
 * never has a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

/**
 * View binding for the fragment_payment_methods layout.
 */
public final class PaymentMethodsBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  /**
   * The option rows are typed as RelativeLayout, not Button. The layout must declare them as
   * RelativeLayout or a subclass, because the generic lookup result is cast to this type at the
   * assignment in bind.
   */
  @NonNull
  public final RelativeLayout creditCardButton;

  @NonNull
  public final TextView creditCardNumberText;

  @NonNull
  public final TextView creditCardText;

  @NonNull
  public final TextView creditsAmountText;

  @NonNull
  public final RelativeLayout creditsButton;

  @NonNull
  public final TextView creditsText;

  @NonNull
  public final RelativeLayout googlePayButton;

  /**
   * Status labels exist only for the three options that also have a setup button. The two options
   * without one have a number or amount label instead.
   */
  @NonNull
  public final TextView googlePayStatusText;

  @NonNull
  public final TextView googlePayText;

  @NonNull
  public final RelativeLayout mobilePay2Button;

  @NonNull
  public final TextView mobilePay2StatusText;

  @NonNull
  public final TextView mobilePay2Text;

  @NonNull
  public final Button setupGooglePayButton;

  @NonNull
  public final Button setupMobilePay2Button;

  @NonNull
  public final Button setupSwishButton;

  /**
   * Held as a plain View, so bind accepts any view class under this id, and callers get only View
   * methods through it.
   */
  @NonNull
  public final View shade;

  @NonNull
  public final RelativeLayout swishButton;

  @NonNull
  public final TextView swishStatusText;

  @NonNull
  public final TextView swishText;

  @NonNull
  public final ToolbarTitleBinding toolbar;

  /**
   * Takes the root and then the twenty children in the same order bind passes them. Many
   * parameters share a type, eleven of them TextView, so swapping two arguments would compile yet
   * bind a label to the wrong field.
   */
  private PaymentMethodsBinding(@NonNull SlidingFrameLayout rootView,
      @NonNull RelativeLayout creditCardButton, @NonNull TextView creditCardNumberText,
      @NonNull TextView creditCardText, @NonNull TextView creditsAmountText,
      @NonNull RelativeLayout creditsButton, @NonNull TextView creditsText,
      @NonNull RelativeLayout googlePayButton, @NonNull TextView googlePayStatusText,
      @NonNull TextView googlePayText, @NonNull RelativeLayout mobilePay2Button,
      @NonNull TextView mobilePay2StatusText, @NonNull TextView mobilePay2Text,
      @NonNull Button setupGooglePayButton, @NonNull Button setupMobilePay2Button,
      @NonNull Button setupSwishButton, @NonNull View shade, @NonNull RelativeLayout swishButton,
      @NonNull TextView swishStatusText, @NonNull TextView swishText,
      @NonNull ToolbarTitleBinding toolbar) {
    this.rootView = rootView;
    this.creditCardButton = creditCardButton;
    this.creditCardNumberText = creditCardNumberText;
    this.creditCardText = creditCardText;
    this.creditsAmountText = creditsAmountText;
    this.creditsButton = creditsButton;
    this.creditsText = creditsText;
    this.googlePayButton = googlePayButton;
    this.googlePayStatusText = googlePayStatusText;
    this.googlePayText = googlePayText;
    this.mobilePay2Button = mobilePay2Button;
    this.mobilePay2StatusText = mobilePay2StatusText;
    this.mobilePay2Text = mobilePay2Text;
    this.setupGooglePayButton = setupGooglePayButton;
    this.setupMobilePay2Button = setupMobilePay2Button;
    this.setupSwishButton = setupSwishButton;
    this.shade = shade;
    this.swishButton = swishButton;
    this.swishStatusText = swishStatusText;
    this.swishText = swishText;
    this.toolbar = toolbar;
  }

  @NonNull
  public SlidingFrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static PaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; attaching happens here only when the flag is true, and then parent
    // must be non-null.
    View root = inflater.inflate(R.layout.fragment_payment_methods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentMethodsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its resource name.
    int id;
    // Lookups follow the field order, and the first null ends the search. If both googlePayText
    // and swishText are absent, only googlePayText is reported, because id still holds its value
    // when the break lands.
    missingId: {
      id = R.id.creditCardButton;
      RelativeLayout creditCardButton = ViewBindings.findChildViewById(rootView, id);
      if (creditCardButton == null) {
        break missingId;
      }

      id = R.id.creditCardNumberText;
      TextView creditCardNumberText = ViewBindings.findChildViewById(rootView, id);
      if (creditCardNumberText == null) {
        break missingId;
      }

      id = R.id.creditCardText;
      TextView creditCardText = ViewBindings.findChildViewById(rootView, id);
      if (creditCardText == null) {
        break missingId;
      }

      id = R.id.creditsAmountText;
      TextView creditsAmountText = ViewBindings.findChildViewById(rootView, id);
      if (creditsAmountText == null) {
        break missingId;
      }

      id = R.id.creditsButton;
      RelativeLayout creditsButton = ViewBindings.findChildViewById(rootView, id);
      if (creditsButton == null) {
        break missingId;
      }

      id = R.id.creditsText;
      TextView creditsText = ViewBindings.findChildViewById(rootView, id);
      if (creditsText == null) {
        break missingId;
      }

      id = R.id.googlePayButton;
      // Each lookup returns a generic result that is cast at this assignment. A view with the
      // right id but an incompatible class throws ClassCastException here, not the missing-view
      // error below.
      RelativeLayout googlePayButton = ViewBindings.findChildViewById(rootView, id);
      if (googlePayButton == null) {
        break missingId;
      }

      id = R.id.googlePayStatusText;
      TextView googlePayStatusText = ViewBindings.findChildViewById(rootView, id);
      if (googlePayStatusText == null) {
        break missingId;
      }

      id = R.id.googlePayText;
      TextView googlePayText = ViewBindings.findChildViewById(rootView, id);
      if (googlePayText == null) {
        break missingId;
      }

      id = R.id.mobilePay2Button;
      RelativeLayout mobilePay2Button = ViewBindings.findChildViewById(rootView, id);
      if (mobilePay2Button == null) {
        break missingId;
      }

      id = R.id.mobilePay2StatusText;
      TextView mobilePay2StatusText = ViewBindings.findChildViewById(rootView, id);
      if (mobilePay2StatusText == null) {
        break missingId;
      }

      id = R.id.mobilePay2Text;
      TextView mobilePay2Text = ViewBindings.findChildViewById(rootView, id);
      if (mobilePay2Text == null) {
        break missingId;
      }

      // The setup buttons are separate children from the option rows above. A layout must provide
      // both an option's row and its setup button, or bind fails on whichever comes first.
      id = R.id.setupGooglePayButton;
      Button setupGooglePayButton = ViewBindings.findChildViewById(rootView, id);
      if (setupGooglePayButton == null) {
        break missingId;
      }

      id = R.id.setupMobilePay2Button;
      Button setupMobilePay2Button = ViewBindings.findChildViewById(rootView, id);
      if (setupMobilePay2Button == null) {
        break missingId;
      }

      id = R.id.setupSwishButton;
      Button setupSwishButton = ViewBindings.findChildViewById(rootView, id);
      if (setupSwishButton == null) {
        break missingId;
      }

      id = R.id.shade;
      // Declared as View, so this lookup succeeds for any class, and it can only fail when the id
      // is absent.
      View shade = ViewBindings.findChildViewById(rootView, id);
      if (shade == null) {
        break missingId;
      }

      id = R.id.swishButton;
      RelativeLayout swishButton = ViewBindings.findChildViewById(rootView, id);
      if (swishButton == null) {
        break missingId;
      }

      id = R.id.swishStatusText;
      TextView swishStatusText = ViewBindings.findChildViewById(rootView, id);
      if (swishStatusText == null) {
        break missingId;
      }

      id = R.id.swishText;
      TextView swishText = ViewBindings.findChildViewById(rootView, id);
      if (swishText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar view is wrapped in its own binding after its null check. Being last, it is
      // built only once all nineteen other children have been found.
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      // The unchecked cast means a root that is not a SlidingFrameLayout throws ClassCastException
      // after every child lookup has already succeeded.
      return new PaymentMethodsBinding((SlidingFrameLayout) rootView, creditCardButton,
          creditCardNumberText, creditCardText, creditsAmountText, creditsButton, creditsText,
          googlePayButton, googlePayStatusText, googlePayText, mobilePay2Button, mobilePay2StatusText,
          mobilePay2Text, setupGooglePayButton, setupMobilePay2Button, setupSwishButton, shade,
          swishButton, swishStatusText, swishText, binding_toolbar);
    }
    // The message carries the full resource name, for example "<package>:id/setupSwishButton", so
    // it is clear which id the layout lacks.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
