/*
 * Inflates the fragment_order_details layout and collects its required descendant views, plus a
 * nested toolbar binding, into one holder of public final fields. Callers use typed references
 * instead of repeated findViewById calls. The path is inflate, then bind, then the private
 * constructor; bind can also be called on a view tree built elsewhere. bind checks the ids one by
 * one in the order written and throws on the first one that is absent, so an object is only ever
 * built when every lookup succeeded. No state is shared between instances; each one only points
 * into the tree that getRoot returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

public final class OrderDetailsBinding {
  /**
   * Private and reached only through getRoot. bind casts the root to SlidingFrameLayout, so a
   * layout whose top view has another type fails there with ClassCastException.
   */
  private final SlidingFrameLayout rootView;

  public final TextView addressText;

  /**
   * Typed as LinearLayout, not Button, so callers get only the View and ViewGroup API here;
   * goodButton and okButton have the same type.
   */
  public final LinearLayout badButton;

  public final ImageView badIcon;

  public final TextView badText;

  /**
   * Typed as Button, and bind casts to it, so the layout must declare a Button or a subclass; any
   * other widget under this id fails with ClassCastException, not with the missing-view message.
   * directionsButton follows the same rule.
   */
  public final Button callButton;

  public final TextView dateText;

  public final Button directionsButton;

  public final TextView editReviewText;

  public final LinearLayout goodButton;

  public final ImageView goodIcon;

  public final TextView goodText;

  /**
   * A LinearLayout rather than a list widget, so whatever it shows must be child views added to it
   * directly; transactionList has the same type.
   */
  public final LinearLayout itemsList;

  public final LinearLayout mainLayout;

  /**
   * A TextView despite being used as a button, so only TextView and View methods are available on
   * it.
   */
  public final TextView markAsPickedUpButton;

  public final TextView nameText;

  public final LinearLayout okButton;

  public final ImageView okIcon;

  public final TextView okText;

  public final TextView originalPriceText;

  public final TextView pickupInfoText;

  public final LinearLayout pickupLayout;

  /**
   * Kept as a plain View with no cast in bind, so any widget type under this id satisfies the
   * lookup; problemSeparator and reviewSeparator work the same way.
   */
  public final View pickupSeparator;

  public final TextView pickupText;

  public final TextView problemDescriptionText;

  public final LinearLayout problemLayout;

  public final TextView problemReasonText;

  public final TextView problemReceivedDateText;

  public final LinearLayout problemReceivedLayout;

  public final TextView problemReceivedText;

  public final View problemSeparator;

  public final TextView problemText;

  public final LinearLayout providerLayout;

  public final TextView providerText;

  public final ImageView refundIcon;

  public final LinearLayout refundLayout;

  public final TextView refundText;

  /**
   * The only field of the androidx CardView type, and bind casts to it, so the layout must use
   * that class or a subclass at this id.
   */
  public final CardView reviewLayout;

  public final View reviewSeparator;

  public final TextView reviewTitle;

  public final ImageView reviewedIcon;

  public final LinearLayout reviewedLayout;

  public final TextView reviewedText;

  public final TextView reviewedTitle;

  public final LinearLayout titleLayout;

  /**
   * A nested binding rather than a view, built in bind from the toolbar child by
   * ToolbarTitleBinding.bind.
   */
  public final ToolbarTitleBinding toolbar;

  public final LinearLayout totalPriceLayout;

  public final TextView totalPriceText;

  public final LinearLayout transactionLayout;

  public final LinearLayout transactionList;

  public final TextView transactionTitle;

  /**
   * Private; bind is the only caller, and it passes a non-null value for every argument. All
   * parameters are positional and many share the TextView type, so swapping two of them in bind's
   * call would still compile but would store each view in the wrong field.
   */
  private OrderDetailsBinding(SlidingFrameLayout rootView, TextView addressText,
      LinearLayout badButton, ImageView badIcon, TextView badText,
      Button callButton, TextView dateText, Button directionsButton,
      TextView editReviewText, LinearLayout goodButton,
      ImageView goodIcon, TextView goodText, LinearLayout itemsList,
      LinearLayout mainLayout, TextView markAsPickedUpButton,
      TextView nameText, LinearLayout okButton, ImageView okIcon,
      TextView okText, TextView originalPriceText,
      TextView pickupInfoText, LinearLayout pickupLayout,
      View pickupSeparator, TextView pickupText,
      TextView problemDescriptionText, LinearLayout problemLayout,
      TextView problemReasonText, TextView problemReceivedDateText,
      LinearLayout problemReceivedLayout, TextView problemReceivedText,
      View problemSeparator, TextView problemText,
      LinearLayout providerLayout, TextView providerText,
      ImageView refundIcon, LinearLayout refundLayout,
      TextView refundText, CardView reviewLayout,
      View reviewSeparator, TextView reviewTitle,
      ImageView reviewedIcon, LinearLayout reviewedLayout,
      TextView reviewedText, TextView reviewedTitle,
      LinearLayout titleLayout, ToolbarTitleBinding toolbar,
      LinearLayout totalPriceLayout, TextView totalPriceText,
      LinearLayout transactionLayout, LinearLayout transactionList,
      TextView transactionTitle) {
    this.rootView = rootView;
    this.addressText = addressText;
    this.badButton = badButton;
    this.badIcon = badIcon;
    this.badText = badText;
    this.callButton = callButton;
    this.dateText = dateText;
    this.directionsButton = directionsButton;
    this.editReviewText = editReviewText;
    this.goodButton = goodButton;
    this.goodIcon = goodIcon;
    this.goodText = goodText;
    this.itemsList = itemsList;
    this.mainLayout = mainLayout;
    this.markAsPickedUpButton = markAsPickedUpButton;
    this.nameText = nameText;
    this.okButton = okButton;
    this.okIcon = okIcon;
    this.okText = okText;
    this.originalPriceText = originalPriceText;
    this.pickupInfoText = pickupInfoText;
    this.pickupLayout = pickupLayout;
    this.pickupSeparator = pickupSeparator;
    this.pickupText = pickupText;
    this.problemDescriptionText = problemDescriptionText;
    this.problemLayout = problemLayout;
    this.problemReasonText = problemReasonText;
    this.problemReceivedDateText = problemReceivedDateText;
    this.problemReceivedLayout = problemReceivedLayout;
    this.problemReceivedText = problemReceivedText;
    this.problemSeparator = problemSeparator;
    this.problemText = problemText;
    this.providerLayout = providerLayout;
    this.providerText = providerText;
    this.refundIcon = refundIcon;
    this.refundLayout = refundLayout;
    this.refundText = refundText;
    this.reviewLayout = reviewLayout;
    this.reviewSeparator = reviewSeparator;
    this.reviewTitle = reviewTitle;
    this.reviewedIcon = reviewedIcon;
    this.reviewedLayout = reviewedLayout;
    this.reviewedText = reviewedText;
    this.reviewedTitle = reviewedTitle;
    this.titleLayout = titleLayout;
    this.toolbar = toolbar;
    this.totalPriceLayout = totalPriceLayout;
    this.totalPriceText = totalPriceText;
    this.transactionLayout = transactionLayout;
    this.transactionList = transactionList;
    this.transactionTitle = transactionTitle;
  }

  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated with attachToRoot false, so parent only supplies layout params; the
   * view is added by hand only when attachToParent is true. A null parent with attachToParent true
   * throws at addView.
   */
  public static OrderDetailsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_order_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OrderDetailsBinding bind(View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    // Each break jumps past the return to the throw after this block. That throw reports whatever
    // is currently in id, so id must be set before each lookup for the message to name the view
    // that failed.
    missingId: {
      id = R.id.addressText;
      // findChildViewById searches only below the root. If rootView is not a ViewGroup it finds
      // nothing, so this first check breaks out and the message names addressText.
      TextView addressText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.badButton;
      LinearLayout badButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (badButton == null) {
        break missingId;
      }

      id = R.id.badIcon;
      ImageView badIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badIcon == null) {
        break missingId;
      }

      id = R.id.badText;
      TextView badText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (badText == null) {
        break missingId;
      }

      id = R.id.callButton;
      // The cast runs before the null check, so a view of the wrong type under this id throws
      // ClassCastException here and never reaches the missing-id path.
      Button callButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.directionsButton;
      Button directionsButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (directionsButton == null) {
        break missingId;
      }

      id = R.id.editReviewText;
      TextView editReviewText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (editReviewText == null) {
        break missingId;
      }

      id = R.id.goodButton;
      LinearLayout goodButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (goodButton == null) {
        break missingId;
      }

      id = R.id.goodIcon;
      ImageView goodIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (goodIcon == null) {
        break missingId;
      }

      id = R.id.goodText;
      TextView goodText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (goodText == null) {
        break missingId;
      }

      id = R.id.itemsList;
      LinearLayout itemsList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      LinearLayout mainLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.markAsPickedUpButton;
      // Looked up and cast as a TextView, matching its field type; a Button in the layout would
      // pass this cast as well, since Button extends TextView.
      TextView markAsPickedUpButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (markAsPickedUpButton == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.okButton;
      LinearLayout okButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.okIcon;
      ImageView okIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (okIcon == null) {
        break missingId;
      }

      id = R.id.okText;
      TextView okText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (okText == null) {
        break missingId;
      }

      id = R.id.originalPriceText;
      TextView originalPriceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (originalPriceText == null) {
        break missingId;
      }

      id = R.id.pickupInfoText;
      TextView pickupInfoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pickupInfoText == null) {
        break missingId;
      }

      id = R.id.pickupLayout;
      LinearLayout pickupLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (pickupLayout == null) {
        break missingId;
      }

      id = R.id.pickupSeparator;
      // No cast is applied here, so only the absence of the id can stop the bind at this step.
      View pickupSeparator = ViewBindings.findChildViewById(rootView, id);
      if (pickupSeparator == null) {
        break missingId;
      }

      id = R.id.pickupText;
      TextView pickupText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pickupText == null) {
        break missingId;
      }

      id = R.id.problemDescriptionText;
      TextView problemDescriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (problemDescriptionText == null) {
        break missingId;
      }

      // Ids are checked in alphabetical order of their names, and that order decides which id the
      // message names. For example, if problemLayout and transactionTitle are both absent,
      // problemLayout is reached first and is the one reported.
      id = R.id.problemLayout;
      LinearLayout problemLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (problemLayout == null) {
        break missingId;
      }

      id = R.id.problemReasonText;
      TextView problemReasonText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (problemReasonText == null) {
        break missingId;
      }

      id = R.id.problemReceivedDateText;
      TextView problemReceivedDateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (problemReceivedDateText == null) {
        break missingId;
      }

      id = R.id.problemReceivedLayout;
      LinearLayout problemReceivedLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (problemReceivedLayout == null) {
        break missingId;
      }

      id = R.id.problemReceivedText;
      TextView problemReceivedText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (problemReceivedText == null) {
        break missingId;
      }

      id = R.id.problemSeparator;
      View problemSeparator = ViewBindings.findChildViewById(rootView, id);
      if (problemSeparator == null) {
        break missingId;
      }

      id = R.id.problemText;
      TextView problemText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (problemText == null) {
        break missingId;
      }

      id = R.id.providerLayout;
      LinearLayout providerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (providerLayout == null) {
        break missingId;
      }

      id = R.id.providerText;
      TextView providerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (providerText == null) {
        break missingId;
      }

      id = R.id.refundIcon;
      ImageView refundIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (refundIcon == null) {
        break missingId;
      }

      id = R.id.refundLayout;
      LinearLayout refundLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (refundLayout == null) {
        break missingId;
      }

      id = R.id.refundText;
      TextView refundText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (refundText == null) {
        break missingId;
      }

      id = R.id.reviewLayout;
      // A CardView is required here; the same cast-before-null-check rule as the Button lookups
      // applies.
      CardView reviewLayout = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (reviewLayout == null) {
        break missingId;
      }

      id = R.id.reviewSeparator;
      View reviewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (reviewSeparator == null) {
        break missingId;
      }

      id = R.id.reviewTitle;
      TextView reviewTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reviewTitle == null) {
        break missingId;
      }

      id = R.id.reviewedIcon;
      ImageView reviewedIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (reviewedIcon == null) {
        break missingId;
      }

      id = R.id.reviewedLayout;
      LinearLayout reviewedLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (reviewedLayout == null) {
        break missingId;
      }

      id = R.id.reviewedText;
      TextView reviewedText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reviewedText == null) {
        break missingId;
      }

      id = R.id.reviewedTitle;
      TextView reviewedTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reviewedTitle == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View and only then wrapped; an exception thrown inside
      // ToolbarTitleBinding.bind leaves this method unchanged and bypasses the missing-id message.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      id = R.id.totalPriceLayout;
      LinearLayout totalPriceLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (totalPriceLayout == null) {
        break missingId;
      }

      id = R.id.totalPriceText;
      TextView totalPriceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (totalPriceText == null) {
        break missingId;
      }

      id = R.id.transactionLayout;
      LinearLayout transactionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (transactionLayout == null) {
        break missingId;
      }

      id = R.id.transactionList;
      LinearLayout transactionList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (transactionList == null) {
        break missingId;
      }

      id = R.id.transactionTitle;
      TextView transactionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (transactionTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The arguments must keep the
      // constructor's parameter order one for one.
      return new OrderDetailsBinding((SlidingFrameLayout) rootView, addressText, badButton, badIcon,
          badText, callButton, dateText, directionsButton, editReviewText, goodButton, goodIcon,
          goodText, itemsList, mainLayout, markAsPickedUpButton, nameText, okButton, okIcon, okText,
          originalPriceText, pickupInfoText, pickupLayout, pickupSeparator, pickupText,
          problemDescriptionText, problemLayout, problemReasonText, problemReceivedDateText,
          problemReceivedLayout, problemReceivedText, problemSeparator, problemText, providerLayout,
          providerText, refundIcon, refundLayout, refundText, reviewLayout, reviewSeparator,
          reviewTitle, reviewedIcon, reviewedLayout, reviewedText, reviewedTitle, titleLayout,
          binding_toolbar, totalPriceLayout, totalPriceText, transactionLayout, transactionList,
          transactionTitle);
    }
    // The name comes back in package:type/entry form and is appended to the prefix. Inside this
    // block the missingId local has the same name as the label, which is legal because labels and
    // variables live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
