/*
 * Gives typed access to the views of the append-order layout: two progress indicators, a continue
 * row with its label, an offers container, provider name and address labels, a total price label
 * and a nested toolbar binding. inflate builds the tree and passes it to bind. bind resolves all
 * nine children in a fixed order and only then calls the private constructor, so every public
 * field of a returned instance is set. Fields are final and assigned once, so a binding stays tied
 * to the tree it was built from, and a new tree needs a new bind call.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

/**
 * View binding for the fragment_append_order layout.
 */
public final class AppendOrderBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final ProgressBar busyIndicator;

  @NonNull
  public final ProgressBar continueBusyIndicator;

  @NonNull
  public final RelativeLayout continueButton;

  @NonNull
  public final TextView continueText;

  @NonNull
  public final LinearLayout offersList;

  @NonNull
  public final TextView providerAddress;

  @NonNull
  public final TextView providerName;

  @NonNull
  public final ToolbarTitleBinding toolbar;

  @NonNull
  public final TextView totalPriceText;

  /**
   * Arguments must arrive in the same order bind passes them. Several share a type, such as the
   * two ProgressBars and the TextViews, so a swap would still compile but would bind the wrong
   * view to a field.
   */
  private AppendOrderBinding(@NonNull SlidingFrameLayout rootView,
      @NonNull ProgressBar busyIndicator, @NonNull ProgressBar continueBusyIndicator,
      @NonNull RelativeLayout continueButton, @NonNull TextView continueText,
      @NonNull LinearLayout offersList, @NonNull TextView providerAddress,
      @NonNull TextView providerName, @NonNull ToolbarTitleBinding toolbar,
      @NonNull TextView totalPriceText) {
    this.rootView = rootView;
    this.busyIndicator = busyIndicator;
    this.continueBusyIndicator = continueBusyIndicator;
    this.continueButton = continueButton;
    this.continueText = continueText;
    this.offersList = offersList;
    this.providerAddress = providerAddress;
    this.providerName = providerName;
    this.toolbar = toolbar;
    this.totalPriceText = totalPriceText;
  }

  @NonNull
  public SlidingFrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static AppendOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView keeps the parent's layout parameters for the root
    // while leaving attachment to the caller's flag. A null parent with the flag set to true fails
    // at addView.
    View root = inflater.inflate(R.layout.fragment_append_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppendOrderBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its resource name.
    int id;
    // Lookups run in field order, and the first null stops the search. If both continueText and
    // offersList are absent, only continueText is named in the error.
    missingId: {
      id = R.id.busyIndicator;
      ProgressBar busyIndicator = ViewBindings.findChildViewById(rootView, id);
      if (busyIndicator == null) {
        break missingId;
      }

      id = R.id.continueBusyIndicator;
      ProgressBar continueBusyIndicator = ViewBindings.findChildViewById(rootView, id);
      if (continueBusyIndicator == null) {
        break missingId;
      }

      id = R.id.continueButton;
      RelativeLayout continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.continueText;
      TextView continueText = ViewBindings.findChildViewById(rootView, id);
      if (continueText == null) {
        break missingId;
      }

      id = R.id.offersList;
      LinearLayout offersList = ViewBindings.findChildViewById(rootView, id);
      if (offersList == null) {
        break missingId;
      }

      id = R.id.providerAddress;
      TextView providerAddress = ViewBindings.findChildViewById(rootView, id);
      if (providerAddress == null) {
        break missingId;
      }

      id = R.id.providerName;
      TextView providerName = ViewBindings.findChildViewById(rootView, id);
      if (providerName == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is found as a plain View and wrapped in its own binding only after its null
      // check. The wrapping also happens before totalPriceText is looked up.
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      id = R.id.totalPriceText;
      TextView totalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceText == null) {
        break missingId;
      }

      return new AppendOrderBinding((SlidingFrameLayout) rootView, busyIndicator,
          continueBusyIndicator, continueButton, continueText, offersList, providerAddress,
          providerName, binding_toolbar, totalPriceText);
    }
    // getResourceName gives the full package:type/entry form, so the message reads like "Missing
    // required view with ID: <package>:id/continueText". The local variable shares the label's
    // name, which Java allows because labels and variables live in separate namespaces.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
