/*
 * Gives typed access to the views of a layout whose root is a RelativeLayout. Instances come only
 * from bind, applied to a view the caller has already inflated. bind looks up each child by ID in
 * alphabetical order of ID name and passes all of them to the private constructor, so no field is
 * null once built. Every field is a plain view reference with no nested sub-binding: percentage
 * bars with their texts, header image buttons, a card, several LinearLayout containers and a set
 * of texts.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;

public final class ProviderDetailsBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The three percentage bars (bad, good, okay) are typed as plain View, so only View methods such
   * as visibility or layout parameters apply without a cast. Each bar has a matching TextView
   * field.
   */
  @NonNull
  public final View badPercentageBar;

  @NonNull
  public final TextView badPercentageText;

  @NonNull
  public final LinearLayout bestOfResQLayout;

  @NonNull
  public final TextView bestOfResQText;

  @NonNull
  public final View goodPercentageBar;

  @NonNull
  public final TextView goodPercentageText;

  @NonNull
  public final View okayPercentageBar;

  @NonNull
  public final TextView okayPercentageText;

  @NonNull
  public final TextView providerAddressText;

  /**
   * providerBackground and the four ImageView buttons are typed ImageView rather than Button, so
   * any click handling goes through the View listener methods.
   */
  @NonNull
  public final ImageView providerBackground;

  @NonNull
  public final ImageView providerBlockedButton;

  /**
   * A CardView from androidx.cardview, looked up by ID like the rest; it is not the root.
   */
  @NonNull
  public final CardView providerCard;

  @NonNull
  public final ImageView providerCloseButton;

  @NonNull
  public final ImageView providerFavoriteButton;

  /**
   * A RelativeLayout nested somewhere under the RelativeLayout root, found by ID rather than taken
   * from the root.
   */
  @NonNull
  public final RelativeLayout providerHeaderLayout;

  @NonNull
  public final TextView providerInfoText;

  @NonNull
  public final ImageView providerMoreButton;

  @NonNull
  public final TextView providerNameText;

  @NonNull
  public final TextView providerNoOffersText;

  /**
   * providerOffersList, quotesList and the other LinearLayout fields are exposed as found, and
   * this binding adds no children to them.
   */
  @NonNull
  public final LinearLayout providerOffersList;

  @NonNull
  public final LinearLayout providerTimeLayout;

  @NonNull
  public final TextView providerTimeText;

  @NonNull
  public final TextView providerWebText;

  @NonNull
  public final LinearLayout quotesList;

  @NonNull
  public final LinearLayout ratingHeaderLayout;

  @NonNull
  public final LinearLayout ratingLayout;

  @NonNull
  public final TextView reviewInfoText;

  @NonNull
  public final TextView reviewTitleText;

  /**
   * Argument order must match the call in bind. TextView, ImageView, LinearLayout and View
   * parameters each repeat, so swapping two of one type would compile and bind the wrong views.
   */
  private ProviderDetailsBinding(@NonNull RelativeLayout rootView, @NonNull View badPercentageBar,
      @NonNull TextView badPercentageText, @NonNull LinearLayout bestOfResQLayout,
      @NonNull TextView bestOfResQText, @NonNull View goodPercentageBar,
      @NonNull TextView goodPercentageText, @NonNull View okayPercentageBar,
      @NonNull TextView okayPercentageText, @NonNull TextView providerAddressText,
      @NonNull ImageView providerBackground, @NonNull ImageView providerBlockedButton,
      @NonNull CardView providerCard, @NonNull ImageView providerCloseButton,
      @NonNull ImageView providerFavoriteButton, @NonNull RelativeLayout providerHeaderLayout,
      @NonNull TextView providerInfoText, @NonNull ImageView providerMoreButton,
      @NonNull TextView providerNameText, @NonNull TextView providerNoOffersText,
      @NonNull LinearLayout providerOffersList, @NonNull LinearLayout providerTimeLayout,
      @NonNull TextView providerTimeText, @NonNull TextView providerWebText,
      @NonNull LinearLayout quotesList, @NonNull LinearLayout ratingHeaderLayout,
      @NonNull LinearLayout ratingLayout, @NonNull TextView reviewInfoText,
      @NonNull TextView reviewTitleText) {
    this.rootView = rootView;
    this.badPercentageBar = badPercentageBar;
    this.badPercentageText = badPercentageText;
    this.bestOfResQLayout = bestOfResQLayout;
    this.bestOfResQText = bestOfResQText;
    this.goodPercentageBar = goodPercentageBar;
    this.goodPercentageText = goodPercentageText;
    this.okayPercentageBar = okayPercentageBar;
    this.okayPercentageText = okayPercentageText;
    this.providerAddressText = providerAddressText;
    this.providerBackground = providerBackground;
    this.providerBlockedButton = providerBlockedButton;
    this.providerCard = providerCard;
    this.providerCloseButton = providerCloseButton;
    this.providerFavoriteButton = providerFavoriteButton;
    this.providerHeaderLayout = providerHeaderLayout;
    this.providerInfoText = providerInfoText;
    this.providerMoreButton = providerMoreButton;
    this.providerNameText = providerNameText;
    this.providerNoOffersText = providerNoOffersText;
    this.providerOffersList = providerOffersList;
    this.providerTimeLayout = providerTimeLayout;
    this.providerTimeText = providerTimeText;
    this.providerWebText = providerWebText;
    this.quotesList = quotesList;
    this.ratingHeaderLayout = ratingHeaderLayout;
    this.ratingLayout = ratingLayout;
    this.reviewInfoText = reviewInfoText;
    this.reviewTitleText = reviewTitleText;
  }

  /**
   * bind neither inflates nor attaches anything. The view passed in keeps its parent and position,
   * and the binding only stores references to it and its descendants.
   */
  @NonNull
  public static ProviderDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, and a null result breaks out at once, so later
    // views are not searched and id names the first missing one.
    missingId: {
      id = R.id.badPercentageBar;
      // The result is assigned to View, so a view of any class with this ID is accepted, and only
      // a missing one breaks out.
      View badPercentageBar = ViewBindings.findChildViewById(rootView, id);
      if (badPercentageBar == null) {
        break missingId;
      }

      id = R.id.badPercentageText;
      TextView badPercentageText = ViewBindings.findChildViewById(rootView, id);
      if (badPercentageText == null) {
        break missingId;
      }

      id = R.id.bestOfResQLayout;
      LinearLayout bestOfResQLayout = ViewBindings.findChildViewById(rootView, id);
      if (bestOfResQLayout == null) {
        break missingId;
      }

      id = R.id.bestOfResQText;
      TextView bestOfResQText = ViewBindings.findChildViewById(rootView, id);
      if (bestOfResQText == null) {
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

      id = R.id.providerAddressText;
      TextView providerAddressText = ViewBindings.findChildViewById(rootView, id);
      if (providerAddressText == null) {
        break missingId;
      }

      id = R.id.providerBackground;
      ImageView providerBackground = ViewBindings.findChildViewById(rootView, id);
      if (providerBackground == null) {
        break missingId;
      }

      id = R.id.providerBlockedButton;
      ImageView providerBlockedButton = ViewBindings.findChildViewById(rootView, id);
      if (providerBlockedButton == null) {
        break missingId;
      }

      id = R.id.providerCard;
      // The CardView assignment narrows the generic result, so a view with this ID that has
      // another class throws ClassCastException here instead of reaching the missing-view message.
      CardView providerCard = ViewBindings.findChildViewById(rootView, id);
      if (providerCard == null) {
        break missingId;
      }

      id = R.id.providerCloseButton;
      ImageView providerCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (providerCloseButton == null) {
        break missingId;
      }

      id = R.id.providerFavoriteButton;
      ImageView providerFavoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (providerFavoriteButton == null) {
        break missingId;
      }

      id = R.id.providerHeaderLayout;
      RelativeLayout providerHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (providerHeaderLayout == null) {
        break missingId;
      }

      id = R.id.providerInfoText;
      TextView providerInfoText = ViewBindings.findChildViewById(rootView, id);
      if (providerInfoText == null) {
        break missingId;
      }

      id = R.id.providerMoreButton;
      ImageView providerMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (providerMoreButton == null) {
        break missingId;
      }

      id = R.id.providerNameText;
      TextView providerNameText = ViewBindings.findChildViewById(rootView, id);
      if (providerNameText == null) {
        break missingId;
      }

      id = R.id.providerNoOffersText;
      TextView providerNoOffersText = ViewBindings.findChildViewById(rootView, id);
      if (providerNoOffersText == null) {
        break missingId;
      }

      id = R.id.providerOffersList;
      LinearLayout providerOffersList = ViewBindings.findChildViewById(rootView, id);
      if (providerOffersList == null) {
        break missingId;
      }

      id = R.id.providerTimeLayout;
      LinearLayout providerTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (providerTimeLayout == null) {
        break missingId;
      }

      id = R.id.providerTimeText;
      TextView providerTimeText = ViewBindings.findChildViewById(rootView, id);
      if (providerTimeText == null) {
        break missingId;
      }

      id = R.id.providerWebText;
      TextView providerWebText = ViewBindings.findChildViewById(rootView, id);
      if (providerWebText == null) {
        break missingId;
      }

      id = R.id.quotesList;
      LinearLayout quotesList = ViewBindings.findChildViewById(rootView, id);
      if (quotesList == null) {
        break missingId;
      }

      id = R.id.ratingHeaderLayout;
      LinearLayout ratingHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingHeaderLayout == null) {
        break missingId;
      }

      id = R.id.ratingLayout;
      LinearLayout ratingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingLayout == null) {
        break missingId;
      }

      id = R.id.reviewInfoText;
      TextView reviewInfoText = ViewBindings.findChildViewById(rootView, id);
      if (reviewInfoText == null) {
        break missingId;
      }

      id = R.id.reviewTitleText;
      TextView reviewTitleText = ViewBindings.findChildViewById(rootView, id);
      if (reviewTitleText == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a RelativeLayout. Any other class throws
      // ClassCastException here, after every child was already found.
      return new ProviderDetailsBinding((RelativeLayout) rootView, badPercentageBar,
          badPercentageText, bestOfResQLayout, bestOfResQText, goodPercentageBar,
          goodPercentageText, okayPercentageBar, okayPercentageText, providerAddressText,
          providerBackground, providerBlockedButton, providerCard, providerCloseButton,
          providerFavoriteButton, providerHeaderLayout, providerInfoText, providerMoreButton,
          providerNameText, providerNoOffersText, providerOffersList, providerTimeLayout,
          providerTimeText, providerWebText, quotesList, ratingHeaderLayout, ratingLayout,
          reviewInfoText, reviewTitleText);
    }
    // Example: if badPercentageBar through providerWebText are found but quotesList is not, id is
    // R.id.quotesList. getResourceName then gives a name of the form package:id/quotesList, and
    // the message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
