package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import c4.a_2;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

/**
 * Typed handles to the children of the order details layout, one final field per required view.
 * Instances come only from inflate or bind, so every public field is non-null once a binding
 * exists.
 */
public final class OrderDetailsBinding {
  private final SlidingFrameLayout rootView;

  public final TextView addressText;

  public final LinearLayout badButton;

  public final ImageView badIcon;

  public final TextView badText;

  public final Button callButton;

  public final TextView dateText;

  public final Button directionsButton;

  public final TextView editReviewText;

  public final LinearLayout goodButton;

  public final ImageView goodIcon;

  public final TextView goodText;

  public final LinearLayout itemsList;

  public final LinearLayout mainLayout;

  public final TextView markAsPickedUpButton;

  public final TextView nameText;

  public final LinearLayout okButton;

  public final ImageView okIcon;

  public final TextView okText;

  public final TextView originalPriceText;

  public final TextView pickupInfoText;

  public final LinearLayout pickupLayout;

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

  public final CardView reviewLayout;

  public final View reviewSeparator;

  public final TextView reviewTitle;

  public final ImageView reviewedIcon;

  public final LinearLayout reviewedLayout;

  public final TextView reviewedText;

  public final TextView reviewedTitle;

  public final LinearLayout titleLayout;

  public final ToolbarTitleBinding toolbar;

  public final LinearLayout totalPriceLayout;

  public final TextView totalPriceText;

  public final LinearLayout transactionLayout;

  public final LinearLayout transactionList;

  public final TextView transactionTitle;

  /**
   * Private, so nothing can skip the checks in bind. The argument order must match the call at the
   * end of bind, because many neighbouring parameters share a type and a swap would still compile.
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
    // Plain field copies. No view is looked up again after construction.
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

  /**
   * Returns the same view that was passed to bind, not a new inflation.
   */
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, because the attach step calls addView on
   * it.
   */
  public static OrderDetailsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the parent supply layout parameters
    // for the root without adding it. The flag below then decides whether to attach.
    View root = inflater.inflate(R.layout.fragment_order_details, parent, false);
    // The view is added before bind runs, so if a required child is missing, the root is already
    // in parent when the exception is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a SlidingFrameLayout whose subtree holds every ID listed below. A missing ID
   * ends in the NullPointerException at the bottom. A view of the wrong class fails earlier with
   * ClassCastException at its cast, and that exception does not name the ID.
   */
  public static OrderDetailsBinding bind(View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    // id is declared outside the labelled block so that after a break it still holds the ID that
    // was not resolved and can be turned into its resource name.
    missingId: {
      // Lookups run in field order, and that order decides which ID is reported when several are
      // missing.
      id = R.ViewIds.addressText;
      TextView addressText = (TextView) a_2.a(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.ViewIds.badButton;
      LinearLayout badButton = (LinearLayout) a_2.a(rootView, id);
      if (badButton == null) {
        break missingId;
      }

      id = R.ViewIds.badIcon;
      ImageView badIcon = (ImageView) a_2.a(rootView, id);
      if (badIcon == null) {
        break missingId;
      }

      id = R.ViewIds.badText;
      TextView badText = (TextView) a_2.a(rootView, id);
      if (badText == null) {
        break missingId;
      }

      id = R.ViewIds.callButton;
      Button callButton = (Button) a_2.a(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.ViewIds.dateText;
      TextView dateText = (TextView) a_2.a(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.ViewIds.directionsButton;
      Button directionsButton = (Button) a_2.a(rootView, id);
      if (directionsButton == null) {
        break missingId;
      }

      id = R.ViewIds.editReviewText;
      TextView editReviewText = (TextView) a_2.a(rootView, id);
      if (editReviewText == null) {
        break missingId;
      }

      id = R.ViewIds.goodButton;
      LinearLayout goodButton = (LinearLayout) a_2.a(rootView, id);
      if (goodButton == null) {
        break missingId;
      }

      id = R.ViewIds.goodIcon;
      ImageView goodIcon = (ImageView) a_2.a(rootView, id);
      if (goodIcon == null) {
        break missingId;
      }

      id = R.ViewIds.goodText;
      TextView goodText = (TextView) a_2.a(rootView, id);
      if (goodText == null) {
        break missingId;
      }

      id = R.ViewIds.itemsList;
      LinearLayout itemsList = (LinearLayout) a_2.a(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.ViewIds.mainLayout;
      LinearLayout mainLayout = (LinearLayout) a_2.a(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.ViewIds.markAsPickedUpButton;
      TextView markAsPickedUpButton = (TextView) a_2.a(rootView, id);
      if (markAsPickedUpButton == null) {
        break missingId;
      }

      id = R.ViewIds.nameText;
      TextView nameText = (TextView) a_2.a(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.ViewIds.okButton;
      LinearLayout okButton = (LinearLayout) a_2.a(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.ViewIds.okIcon;
      ImageView okIcon = (ImageView) a_2.a(rootView, id);
      if (okIcon == null) {
        break missingId;
      }

      id = R.ViewIds.okText;
      TextView okText = (TextView) a_2.a(rootView, id);
      if (okText == null) {
        break missingId;
      }

      id = R.ViewIds.originalPriceText;
      TextView originalPriceText = (TextView) a_2.a(rootView, id);
      if (originalPriceText == null) {
        break missingId;
      }

      id = R.ViewIds.pickupInfoText;
      TextView pickupInfoText = (TextView) a_2.a(rootView, id);
      if (pickupInfoText == null) {
        break missingId;
      }

      id = R.ViewIds.pickupLayout;
      LinearLayout pickupLayout = (LinearLayout) a_2.a(rootView, id);
      if (pickupLayout == null) {
        break missingId;
      }

      id = R.ViewIds.pickupSeparator;
      // Separators are kept as plain View with no cast, so any view class carrying this ID is
      // accepted.
      View pickupSeparator = a_2.a(rootView, id);
      if (pickupSeparator == null) {
        break missingId;
      }

      id = R.ViewIds.pickupText;
      TextView pickupText = (TextView) a_2.a(rootView, id);
      if (pickupText == null) {
        break missingId;
      }

      id = R.ViewIds.problemDescriptionText;
      TextView problemDescriptionText = (TextView) a_2.a(rootView, id);
      if (problemDescriptionText == null) {
        break missingId;
      }

      id = R.ViewIds.problemLayout;
      LinearLayout problemLayout = (LinearLayout) a_2.a(rootView, id);
      if (problemLayout == null) {
        break missingId;
      }

      id = R.ViewIds.problemReasonText;
      TextView problemReasonText = (TextView) a_2.a(rootView, id);
      if (problemReasonText == null) {
        break missingId;
      }

      id = R.ViewIds.problemReceivedDateText;
      TextView problemReceivedDateText = (TextView) a_2.a(rootView, id);
      if (problemReceivedDateText == null) {
        break missingId;
      }

      id = R.ViewIds.problemReceivedLayout;
      LinearLayout problemReceivedLayout = (LinearLayout) a_2.a(rootView, id);
      if (problemReceivedLayout == null) {
        break missingId;
      }

      id = R.ViewIds.problemReceivedText;
      TextView problemReceivedText = (TextView) a_2.a(rootView, id);
      if (problemReceivedText == null) {
        break missingId;
      }

      id = R.ViewIds.problemSeparator;
      View problemSeparator = a_2.a(rootView, id);
      if (problemSeparator == null) {
        break missingId;
      }

      id = R.ViewIds.problemText;
      TextView problemText = (TextView) a_2.a(rootView, id);
      if (problemText == null) {
        break missingId;
      }

      id = R.ViewIds.providerLayout;
      LinearLayout providerLayout = (LinearLayout) a_2.a(rootView, id);
      if (providerLayout == null) {
        break missingId;
      }

      id = R.ViewIds.providerText;
      TextView providerText = (TextView) a_2.a(rootView, id);
      if (providerText == null) {
        break missingId;
      }

      id = R.ViewIds.refundIcon;
      ImageView refundIcon = (ImageView) a_2.a(rootView, id);
      if (refundIcon == null) {
        break missingId;
      }

      id = R.ViewIds.refundLayout;
      LinearLayout refundLayout = (LinearLayout) a_2.a(rootView, id);
      if (refundLayout == null) {
        break missingId;
      }

      id = R.ViewIds.refundText;
      TextView refundText = (TextView) a_2.a(rootView, id);
      if (refundText == null) {
        break missingId;
      }

      id = R.ViewIds.reviewLayout;
      CardView reviewLayout = (CardView) a_2.a(rootView, id);
      if (reviewLayout == null) {
        break missingId;
      }

      id = R.ViewIds.reviewSeparator;
      View reviewSeparator = a_2.a(rootView, id);
      if (reviewSeparator == null) {
        break missingId;
      }

      id = R.ViewIds.reviewTitle;
      TextView reviewTitle = (TextView) a_2.a(rootView, id);
      if (reviewTitle == null) {
        break missingId;
      }

      id = R.ViewIds.reviewedIcon;
      ImageView reviewedIcon = (ImageView) a_2.a(rootView, id);
      if (reviewedIcon == null) {
        break missingId;
      }

      id = R.ViewIds.reviewedLayout;
      LinearLayout reviewedLayout = (LinearLayout) a_2.a(rootView, id);
      if (reviewedLayout == null) {
        break missingId;
      }

      id = R.ViewIds.reviewedText;
      TextView reviewedText = (TextView) a_2.a(rootView, id);
      if (reviewedText == null) {
        break missingId;
      }

      id = R.ViewIds.reviewedTitle;
      TextView reviewedTitle = (TextView) a_2.a(rootView, id);
      if (reviewedTitle == null) {
        break missingId;
      }

      id = R.ViewIds.titleLayout;
      LinearLayout titleLayout = (LinearLayout) a_2.a(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.ViewIds.toolbar;
      // The toolbar is checked for null before its nested binding is built, so a missing toolbar
      // is reported here under its own ID.
      View toolbar = a_2.a(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Only the toolbar's own subtree goes to the nested bind. Anything that call throws is not
      // caught here and propagates out of this method unchanged.
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      id = R.ViewIds.totalPriceLayout;
      LinearLayout totalPriceLayout = (LinearLayout) a_2.a(rootView, id);
      if (totalPriceLayout == null) {
        break missingId;
      }

      id = R.ViewIds.totalPriceText;
      TextView totalPriceText = (TextView) a_2.a(rootView, id);
      if (totalPriceText == null) {
        break missingId;
      }

      id = R.ViewIds.transactionLayout;
      LinearLayout transactionLayout = (LinearLayout) a_2.a(rootView, id);
      if (transactionLayout == null) {
        break missingId;
      }

      id = R.ViewIds.transactionList;
      LinearLayout transactionList = (LinearLayout) a_2.a(rootView, id);
      if (transactionList == null) {
        break missingId;
      }

      id = R.ViewIds.transactionTitle;
      TextView transactionTitle = (TextView) a_2.a(rootView, id);
      if (transactionTitle == null) {
        break missingId;
      }

      // The root cast runs only after every child has resolved. A root of another class is
      // therefore detected last, with ClassCastException rather than the message below.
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
    // getResourceName turns the numeric ID into a readable package:type/name string for the
    // message. It throws Resources.NotFoundException if the ID names no resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never have to null-check a binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
