/*
 * Binds the offer fragment layout, whose root is a SlidingFrameLayout, to one final field per
 * required child view, so fragment code can set prices, ratings, photo state, translation controls
 * and order controls without its own id lookups. inflate turns the layout resource into views and
 * passes the root to bind. bind looks up every child in a fixed order and binds the included
 * toolbar through ToolbarBinding. It then either returns a fully populated instance or throws,
 * naming the first id it could not find. Instances are immutable once built and hold only
 * references into the inflated hierarchy.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import club.calravo.android.ui.components.BubbleTextView;
import club.calravo.android.ui.components.SlidingFrameLayout;

import com.google.android.flexbox.FlexboxLayout;

import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;

/**
 * Built only through bind, since the constructor is private, so every instance carries non-null
 * references for all of its views.
 */
public final class FragmentOfferBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the root to SlidingFrameLayout, so a
   * layout whose root has another type fails there with ClassCastException.
   */
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final ImageButton amountMinusButton;

  @NonNull
  public final ImageButton amountPlusButton;

  @NonNull
  public final TextView amountText;

  /**
   * Declared as plain View, so the layout may use any view class for this bar and the good and
   * okay bars; only the id matters to bind.
   */
  @NonNull
  public final View badPercentageBar;

  @NonNull
  public final TextView badPercentageText;

  @NonNull
  public final ProgressBar busyIndicator;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final LinearLayout detailedRatingsLayout;

  @NonNull
  public final LinearLayout discountTooltip;

  @NonNull
  public final TextView discountTooltipText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView expiredText;

  @NonNull
  public final TextView fetchTimeText;

  @NonNull
  public final View goodPercentageBar;

  @NonNull
  public final TextView goodPercentageText;

  @NonNull
  public final RelativeLayout makeOrderLayout;

  @NonNull
  public final TextView offerNameText;

  @NonNull
  public final View okayPercentageBar;

  @NonNull
  public final TextView okayPercentageText;

  @NonNull
  public final LinearLayout orderButton;

  @NonNull
  public final TextView orderButtonPriceText;

  @NonNull
  public final TextView orderButtonText;

  @NonNull
  public final TextView orderTimeText;

  @NonNull
  public final TextView originalPriceText;

  @NonNull
  public final ImageView photo;

  /**
   * Typed with the app's BubbleTextView, so the element with this id must be that class or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final BubbleTextView photoInfoBubble;

  @NonNull
  public final ImageView photoInfoButton;

  @NonNull
  public final RelativeLayout photoLayout;

  @NonNull
  public final ProgressBar photoProgressBar;

  @NonNull
  public final TextView portionsHeaderText;

  @NonNull
  public final ImageView portionsIcon;

  @NonNull
  public final TextView portionsText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final ImageView providerIcon;

  @NonNull
  public final TextView providerNameText;

  @NonNull
  public final TextView ratingCountText;

  @NonNull
  public final LinearLayout ratingLayout;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final FlexboxLayout tagList;

  /**
   * Holds a nested binding rather than a view: the include with this id is looked up as a plain
   * View and passed to ToolbarBinding.bind, so toolbar children are reached through this object.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView translateButton;

  @NonNull
  public final ProgressBar translateProgressBar;

  @NonNull
  public final TextView undoTranslationsButton;

  @NonNull
  public final ImageView zoomedPhoto;

  /**
   * Only stores the views, since every null check and cast has already happened in bind. The
   * argument order must match the call at the end of bind exactly, because many parameters share
   * the TextView type and a swap would still compile.
   */
  private FragmentOfferBinding(@NonNull SlidingFrameLayout rootView, @NonNull TextView addressText,
      @NonNull ImageButton amountMinusButton, @NonNull ImageButton amountPlusButton,
      @NonNull TextView amountText, @NonNull View badPercentageBar,
      @NonNull TextView badPercentageText, @NonNull ProgressBar busyIndicator,
      @NonNull TextView descriptionText, @NonNull LinearLayout detailedRatingsLayout,
      @NonNull LinearLayout discountTooltip, @NonNull TextView discountTooltipText,
      @NonNull TextView distanceText, @NonNull TextView expiredText, @NonNull TextView fetchTimeText,
      @NonNull View goodPercentageBar, @NonNull TextView goodPercentageText,
      @NonNull RelativeLayout makeOrderLayout, @NonNull TextView offerNameText,
      @NonNull View okayPercentageBar, @NonNull TextView okayPercentageText,
      @NonNull LinearLayout orderButton, @NonNull TextView orderButtonPriceText,
      @NonNull TextView orderButtonText, @NonNull TextView orderTimeText,
      @NonNull TextView originalPriceText, @NonNull ImageView photo,
      @NonNull BubbleTextView photoInfoBubble, @NonNull ImageView photoInfoButton,
      @NonNull RelativeLayout photoLayout, @NonNull ProgressBar photoProgressBar,
      @NonNull TextView portionsHeaderText, @NonNull ImageView portionsIcon,
      @NonNull TextView portionsText, @NonNull TextView priceText, @NonNull ImageView providerIcon,
      @NonNull TextView providerNameText, @NonNull TextView ratingCountText,
      @NonNull LinearLayout ratingLayout, @NonNull TextView ratingText,
      @NonNull FlexboxLayout tagList, @NonNull ToolbarBinding toolbar,
      @NonNull TextView translateButton, @NonNull ProgressBar translateProgressBar,
      @NonNull TextView undoTranslationsButton, @NonNull ImageView zoomedPhoto) {
    this.rootView = rootView;
    this.addressText = addressText;
    this.amountMinusButton = amountMinusButton;
    this.amountPlusButton = amountPlusButton;
    this.amountText = amountText;
    this.badPercentageBar = badPercentageBar;
    this.badPercentageText = badPercentageText;
    this.busyIndicator = busyIndicator;
    this.descriptionText = descriptionText;
    this.detailedRatingsLayout = detailedRatingsLayout;
    this.discountTooltip = discountTooltip;
    this.discountTooltipText = discountTooltipText;
    this.distanceText = distanceText;
    this.expiredText = expiredText;
    this.fetchTimeText = fetchTimeText;
    this.goodPercentageBar = goodPercentageBar;
    this.goodPercentageText = goodPercentageText;
    this.makeOrderLayout = makeOrderLayout;
    this.offerNameText = offerNameText;
    this.okayPercentageBar = okayPercentageBar;
    this.okayPercentageText = okayPercentageText;
    this.orderButton = orderButton;
    this.orderButtonPriceText = orderButtonPriceText;
    this.orderButtonText = orderButtonText;
    this.orderTimeText = orderTimeText;
    this.originalPriceText = originalPriceText;
    this.photo = photo;
    this.photoInfoBubble = photoInfoBubble;
    this.photoInfoButton = photoInfoButton;
    this.photoLayout = photoLayout;
    this.photoProgressBar = photoProgressBar;
    this.portionsHeaderText = portionsHeaderText;
    this.portionsIcon = portionsIcon;
    this.portionsText = portionsText;
    this.priceText = priceText;
    this.providerIcon = providerIcon;
    this.providerNameText = providerNameText;
    this.ratingCountText = ratingCountText;
    this.ratingLayout = ratingLayout;
    this.ratingText = ratingText;
    this.tagList = tagList;
    this.toolbar = toolbar;
    this.translateButton = translateButton;
    this.translateProgressBar = translateProgressBar;
    this.undoTranslationsButton = undoTranslationsButton;
    this.zoomedPhoto = zoomedPhoto;
  }

  /**
   * Gives the top of the inflated hierarchy, the same view that was passed to bind.
   */
  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate form in this class; there is no one-argument overload, so callers always pass
   * a parent, which may be null, and the attach flag.
   */
  @NonNull
  public static FragmentOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so the parent is used only to create
    // layout params. Attachment, if asked for, is done by addView below, which throws when parent
    // is null and attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_offer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing id fails only after the view has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentOfferBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; it must be assigned before each findChildViewById
    // call so that a failure reports the right resource name.
    int id;
    // Any break from this labeled block jumps to the throw at the end and skips the remaining
    // lookups; the return is reached only when every lookup succeeds.
    missingId: {
      id = R.id.addressText;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when no descendant has the id. The result is cast to the declared type, so a view with the
      // right id but the wrong class fails with ClassCastException instead of taking the null
      // break.
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.amountMinusButton;
      ImageButton amountMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (amountMinusButton == null) {
        break missingId;
      }

      id = R.id.amountPlusButton;
      ImageButton amountPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (amountPlusButton == null) {
        break missingId;
      }

      id = R.id.amountText;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.badPercentageBar;
      // The order of lookups decides which id is reported when several are missing: if both
      // badPercentageBar and photo are absent, id still holds badPercentageBar when the break
      // fires, so only that one is named.
      View badPercentageBar = ViewBindings.findChildViewById(rootView, id);
      if (badPercentageBar == null) {
        break missingId;
      }

      id = R.id.badPercentageText;
      TextView badPercentageText = ViewBindings.findChildViewById(rootView, id);
      if (badPercentageText == null) {
        break missingId;
      }

      id = R.id.busyIndicator;
      ProgressBar busyIndicator = ViewBindings.findChildViewById(rootView, id);
      if (busyIndicator == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.detailedRatingsLayout;
      LinearLayout detailedRatingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailedRatingsLayout == null) {
        break missingId;
      }

      id = R.id.discountTooltip;
      LinearLayout discountTooltip = ViewBindings.findChildViewById(rootView, id);
      if (discountTooltip == null) {
        break missingId;
      }

      id = R.id.discountTooltipText;
      TextView discountTooltipText = ViewBindings.findChildViewById(rootView, id);
      if (discountTooltipText == null) {
        break missingId;
      }

      id = R.id.distanceText;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.expiredText;
      TextView expiredText = ViewBindings.findChildViewById(rootView, id);
      if (expiredText == null) {
        break missingId;
      }

      id = R.id.fetchTimeText;
      TextView fetchTimeText = ViewBindings.findChildViewById(rootView, id);
      if (fetchTimeText == null) {
        break missingId;
      }

      id = R.id.goodPercentageBar;
      View goodPercentageBar = ViewBindings.findChildViewById(rootView, id);
      if (goodPercentageBar == null) {
        break missingId;
      }

      id = R.id.goodPercentageText;
      TextView goodPercentageText = ViewBindings.findChildViewById(rootView, id);
      if (goodPercentageText == null) {
        break missingId;
      }

      id = R.id.makeOrderLayout;
      // RelativeLayout-typed lookups such as this one and photoLayout need the layout element to
      // be a RelativeLayout or a subclass; a FrameLayout with the same id compiles here but fails
      // at runtime.
      RelativeLayout makeOrderLayout = ViewBindings.findChildViewById(rootView, id);
      if (makeOrderLayout == null) {
        break missingId;
      }

      id = R.id.offerNameText;
      TextView offerNameText = ViewBindings.findChildViewById(rootView, id);
      if (offerNameText == null) {
        break missingId;
      }

      id = R.id.okayPercentageBar;
      View okayPercentageBar = ViewBindings.findChildViewById(rootView, id);
      if (okayPercentageBar == null) {
        break missingId;
      }

      id = R.id.okayPercentageText;
      TextView okayPercentageText = ViewBindings.findChildViewById(rootView, id);
      if (okayPercentageText == null) {
        break missingId;
      }

      id = R.id.orderButton;
      LinearLayout orderButton = ViewBindings.findChildViewById(rootView, id);
      if (orderButton == null) {
        break missingId;
      }

      id = R.id.orderButtonPriceText;
      TextView orderButtonPriceText = ViewBindings.findChildViewById(rootView, id);
      if (orderButtonPriceText == null) {
        break missingId;
      }

      id = R.id.orderButtonText;
      TextView orderButtonText = ViewBindings.findChildViewById(rootView, id);
      if (orderButtonText == null) {
        break missingId;
      }

      id = R.id.orderTimeText;
      TextView orderTimeText = ViewBindings.findChildViewById(rootView, id);
      if (orderTimeText == null) {
        break missingId;
      }

      id = R.id.originalPriceText;
      TextView originalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceText == null) {
        break missingId;
      }

      id = R.id.photo;
      ImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.photoInfoBubble;
      BubbleTextView photoInfoBubble = ViewBindings.findChildViewById(rootView, id);
      if (photoInfoBubble == null) {
        break missingId;
      }

      id = R.id.photoInfoButton;
      ImageView photoInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (photoInfoButton == null) {
        break missingId;
      }

      id = R.id.photoLayout;
      RelativeLayout photoLayout = ViewBindings.findChildViewById(rootView, id);
      if (photoLayout == null) {
        break missingId;
      }

      id = R.id.photoProgressBar;
      ProgressBar photoProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (photoProgressBar == null) {
        break missingId;
      }

      id = R.id.portionsHeaderText;
      TextView portionsHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (portionsHeaderText == null) {
        break missingId;
      }

      id = R.id.portionsIcon;
      ImageView portionsIcon = ViewBindings.findChildViewById(rootView, id);
      if (portionsIcon == null) {
        break missingId;
      }

      id = R.id.portionsText;
      TextView portionsText = ViewBindings.findChildViewById(rootView, id);
      if (portionsText == null) {
        break missingId;
      }

      id = R.id.priceText;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.providerIcon;
      ImageView providerIcon = ViewBindings.findChildViewById(rootView, id);
      if (providerIcon == null) {
        break missingId;
      }

      id = R.id.providerNameText;
      TextView providerNameText = ViewBindings.findChildViewById(rootView, id);
      if (providerNameText == null) {
        break missingId;
      }

      id = R.id.ratingCountText;
      TextView ratingCountText = ViewBindings.findChildViewById(rootView, id);
      if (ratingCountText == null) {
        break missingId;
      }

      id = R.id.ratingLayout;
      LinearLayout ratingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingLayout == null) {
        break missingId;
      }

      id = R.id.ratingText;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.tagList;
      // FlexboxLayout comes from the Google flexbox library, so that library must be on the
      // classpath for this lookup and its assignment to work.
      FlexboxLayout tagList = ViewBindings.findChildViewById(rootView, id);
      if (tagList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar include is fetched as a plain View because its concrete root type is left to
      // ToolbarBinding, which receives it next.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Binding the toolbar happens after the null check, so ToolbarBinding.bind never sees a null
      // view. Any exception it throws propagates directly and is not turned into this method's
      // missing-id message.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.translateButton;
      TextView translateButton = ViewBindings.findChildViewById(rootView, id);
      if (translateButton == null) {
        break missingId;
      }

      id = R.id.translateProgressBar;
      ProgressBar translateProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (translateProgressBar == null) {
        break missingId;
      }

      id = R.id.undoTranslationsButton;
      TextView undoTranslationsButton = ViewBindings.findChildViewById(rootView, id);
      if (undoTranslationsButton == null) {
        break missingId;
      }

      id = R.id.zoomedPhoto;
      // zoomedPhoto is the last lookup; reaching the return below means every required id
      // resolved.
      ImageView zoomedPhoto = ViewBindings.findChildViewById(rootView, id);
      if (zoomedPhoto == null) {
        break missingId;
      }

      // The root is cast to SlidingFrameLayout only after all children are found, so a wrong root
      // type shows up here as ClassCastException after the lookups succeed. The binding_toolbar
      // object, not the raw toolbar view, goes into the toolbar slot.
      return new FragmentOfferBinding((SlidingFrameLayout) rootView, addressText, amountMinusButton,
          amountPlusButton, amountText, badPercentageBar, badPercentageText, busyIndicator,
          descriptionText, detailedRatingsLayout, discountTooltip, discountTooltipText, distanceText,
          expiredText, fetchTimeText, goodPercentageBar, goodPercentageText, makeOrderLayout,
          offerNameText, okayPercentageBar, okayPercentageText, orderButton, orderButtonPriceText,
          orderButtonText, orderTimeText, originalPriceText, photo, photoInfoBubble,
          photoInfoButton, photoLayout, photoProgressBar, portionsHeaderText, portionsIcon,
          portionsText, priceText, providerIcon, providerNameText, ratingCountText, ratingLayout,
          ratingText, tagList, binding_toolbar, translateButton, translateProgressBar,
          undoTranslationsButton, zoomedPhoto);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message reads
    // like "Missing required view with ID: <package>:id/photo" when the photo lookup fails. It
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so callers of bind and inflate never receive a
    // partially filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
