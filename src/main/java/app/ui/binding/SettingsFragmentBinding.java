/*
 * Gives typed access to the views of R.layout.fragment_settings: eight RelativeLayout children,
 * eight TextView children, a shade view and a toolbar. inflate builds the layout and hands the
 * tree to bind. bind finds eighteen required children by id in the same order as the constructor
 * parameters. It then wraps the toolbar subtree in a ToolbarTitleBinding and stores all of them in
 * final fields. If a child is missing, bind throws a NullPointerException naming the first id it
 * could not find, so callers either get every view or no binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import club.calravo.android.R;
import androidx.viewbinding.ViewBindings;
import club.calravo.android.ui.components.SlidingFrameLayout;

public final class SettingsFragmentBinding {
  /**
   * The view given to bind, cast to SlidingFrameLayout; it is exposed only through getRoot.
   */
  private final SlidingFrameLayout root;

  /**
   * These fields are RelativeLayouts, not Buttons, to match their casts in bind. If the layout
   * element changes type, bind fails with ClassCastException.
   */
  public final RelativeLayout changeLanguageButton;

  public final TextView changeLanguageText;

  public final RelativeLayout changePasswordButton;

  public final TextView changePasswordText;

  public final RelativeLayout codesButton;

  public final TextView codesText;

  public final RelativeLayout dietButton;

  public final TextView dietText;

  public final RelativeLayout favoritesButton;

  public final TextView favoritesText;

  public final RelativeLayout myInfoButton;

  public final TextView myInfoText;

  public final RelativeLayout notificationsButton;

  public final TextView notificationsText;

  public final RelativeLayout paymentButton;

  public final TextView paymentText;

  /**
   * Held as a plain View, so any element type under this id is accepted.
   */
  public final View shade;

  /**
   * A nested binding, so the toolbar's children are reached through it rather than through fields
   * here.
   */
  public final ToolbarTitleBinding toolbar;

  private SettingsFragmentBinding(SlidingFrameLayout root,
      RelativeLayout changeLanguageButton, TextView changeLanguageText,
      RelativeLayout changePasswordButton, TextView changePasswordText,
      RelativeLayout codesButton, TextView codesText,
      RelativeLayout dietButton, TextView dietText,
      RelativeLayout favoritesButton, TextView favoritesText,
      RelativeLayout myInfoButton, TextView myInfoText,
      RelativeLayout notificationsButton, TextView notificationsText,
      RelativeLayout paymentButton, TextView paymentText, View shade,
      ToolbarTitleBinding toolbar) {
    this.root = root;
    this.changeLanguageButton = changeLanguageButton;
    this.changeLanguageText = changeLanguageText;
    this.changePasswordButton = changePasswordButton;
    this.changePasswordText = changePasswordText;
    this.codesButton = codesButton;
    this.codesText = codesText;
    this.dietButton = dietButton;
    this.dietText = dietText;
    this.favoritesButton = favoritesButton;
    this.favoritesText = favoritesText;
    this.myInfoButton = myInfoButton;
    this.myInfoText = myInfoText;
    this.notificationsButton = notificationsButton;
    this.notificationsText = notificationsText;
    this.paymentButton = paymentButton;
    this.paymentText = paymentText;
    this.shade = shade;
    this.toolbar = toolbar;
  }

  public SlidingFrameLayout getRoot() {
    return root;
  }

  public static SettingsFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout parameters. parent
    // must be non-null when attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SettingsFragmentBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block with id holding the identifier that failed, skipping
    // the constructor. For example, if changeLanguageButton through paymentButton are found but
    // paymentText is not, id is R.id.paymentText at the break, and shade and toolbar are never
    // searched.
    missingId: {
      id = R.id.changeLanguageButton;
      RelativeLayout changeLanguageButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (changeLanguageButton == null) {
        break missingId;
      }

      id = R.id.changeLanguageText;
      TextView changeLanguageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (changeLanguageText == null) {
        break missingId;
      }

      id = R.id.changePasswordButton;
      RelativeLayout changePasswordButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (changePasswordButton == null) {
        break missingId;
      }

      id = R.id.changePasswordText;
      TextView changePasswordText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (changePasswordText == null) {
        break missingId;
      }

      id = R.id.codesButton;
      RelativeLayout codesButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (codesButton == null) {
        break missingId;
      }

      id = R.id.codesText;
      TextView codesText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (codesText == null) {
        break missingId;
      }

      id = R.id.dietButton;
      RelativeLayout dietButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (dietButton == null) {
        break missingId;
      }

      id = R.id.dietText;
      TextView dietText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dietText == null) {
        break missingId;
      }

      id = R.id.favoritesButton;
      RelativeLayout favoritesButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (favoritesButton == null) {
        break missingId;
      }

      id = R.id.favoritesText;
      TextView favoritesText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesText == null) {
        break missingId;
      }

      id = R.id.myInfoButton;
      RelativeLayout myInfoButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (myInfoButton == null) {
        break missingId;
      }

      id = R.id.myInfoText;
      TextView myInfoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (myInfoText == null) {
        break missingId;
      }

      id = R.id.notificationsButton;
      RelativeLayout notificationsButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (notificationsButton == null) {
        break missingId;
      }

      id = R.id.notificationsText;
      TextView notificationsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (notificationsText == null) {
        break missingId;
      }

      id = R.id.paymentButton;
      RelativeLayout paymentButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (paymentButton == null) {
        break missingId;
      }

      id = R.id.paymentText;
      TextView paymentText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (paymentText == null) {
        break missingId;
      }

      id = R.id.shade;
      // There is no cast here, so only a missing view, not its type, can make this lookup fail.
      View shade = ViewBindings.findChildViewById(rootView, id);
      if (shade == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // ToolbarTitleBinding.bind resolves the toolbar's children; it is the last step before
      // construction.
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      // Arguments follow the constructor order: the root first, then the views alphabetically by
      // name. Swapping two same-typed arguments, such as two TextViews, would compile but bind the
      // wrong views.
      return new SettingsFragmentBinding((SlidingFrameLayout) rootView, changeLanguageButton,
          changeLanguageText, changePasswordButton, changePasswordText, codesButton, codesText,
          dietButton, dietText, favoritesButton, favoritesText, myInfoButton, myInfoText,
          notificationsButton, notificationsText, paymentButton, paymentText, shade,
          binding_toolbar);
    }
    // getResourceName gives the id's package:type/name form, so the exception message names the
    // missing view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
