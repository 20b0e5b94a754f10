/*
 * Gives typed access to the views of R.layout.fragment_problem: text views, TogglableTag views,
 * layouts, an image, a progress bar, a scroll view and a toolbar. inflate builds the layout and
 * hands the tree to bind. bind finds twenty required children by id in a fixed order, wraps the
 * toolbar subtree in a ToolbarBinding and passes everything to the private constructor. Each
 * reference is set once there and never changes afterwards. If a child cannot be found, bind stops
 * with a NullPointerException naming the first missing id, so callers get either a full binding or
 * none.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import club.calravo.android.R;
import androidx.viewbinding.ViewBindings;
import club.calravo.android.ui.components.SlidingFrameLayout;
import club.calravo.android.ui.components.TogglableTag;

public final class ProblemFragmentBinding {
  /**
   * The view given to bind, cast to SlidingFrameLayout; it is read only through getRoot.
   */
  private final SlidingFrameLayout root;

  public final TextView addressText;

  public final ProgressBar busyIndicator;

  public final Button closeButton;

  public final EditText editText;

  public final ImageView image;

  public final LinearLayout itemsList;

  public final LinearLayout mainLayout;

  public final TogglableTag notAvailableTag;

  public final TextView providerText;

  public final ScrollView scrollView;

  /**
   * Typed as RelativeLayout to match its cast in bind. If the layout element changes to another
   * type, that cast throws ClassCastException.
   */
  public final RelativeLayout sendButton;

  public final TextView sendText;

  public final TogglableTag shopClosedTag;

  public final TextView subTitleText;

  public final RelativeLayout thanksLayout;

  public final TextView thanksText;

  public final TextView thanksTitleText;

  public final TextView titleText;

  /**
   * A nested binding rather than a plain view, so the toolbar's children are reached through this
   * object.
   */
  public final ToolbarBinding toolbar;

  public final TogglableTag wrongItemTag;

  private ProblemFragmentBinding(SlidingFrameLayout root, TextView addressText,
      ProgressBar busyIndicator, Button closeButton, EditText editText,
      ImageView image, LinearLayout itemsList, LinearLayout mainLayout,
      TogglableTag notAvailableTag, TextView providerText,
      ScrollView scrollView, RelativeLayout sendButton,
      TextView sendText, TogglableTag shopClosedTag,
      TextView subTitleText, RelativeLayout thanksLayout,
      TextView thanksText, TextView thanksTitleText,
      TextView titleText, ToolbarBinding toolbar,
      TogglableTag wrongItemTag) {
    this.root = root;
    this.addressText = addressText;
    this.busyIndicator = busyIndicator;
    this.closeButton = closeButton;
    this.editText = editText;
    this.image = image;
    this.itemsList = itemsList;
    this.mainLayout = mainLayout;
    this.notAvailableTag = notAvailableTag;
    this.providerText = providerText;
    this.scrollView = scrollView;
    this.sendButton = sendButton;
    this.sendText = sendText;
    this.shopClosedTag = shopClosedTag;
    this.subTitleText = subTitleText;
    this.thanksLayout = thanksLayout;
    this.thanksText = thanksText;
    this.thanksTitleText = thanksTitleText;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.wrongItemTag = wrongItemTag;
  }

  /**
   * Returns the same view bind received, which is the top of the bound tree.
   */
  public SlidingFrameLayout getRoot() {
    return root;
  }

  public static ProblemFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout parameters. When
    // attachToParent is true, parent must be non-null because addView is then called on it; when
    // it is false, the caller adds getRoot itself.
    View root = inflater.inflate(R.layout.fragment_problem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProblemFragmentBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block with id holding the identifier that failed, and the
    // constructor is skipped. For example, if every lookup through scrollView succeeds and
    // sendButton returns null, id is R.id.sendButton at the break, the message names it, and
    // sendText onward are never searched.
    missingId: {
      id = R.id.addressText;
      TextView addressText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.busyIndicator;
      ProgressBar busyIndicator = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (busyIndicator == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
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

      id = R.id.notAvailableTag;
      TogglableTag notAvailableTag = (TogglableTag) ViewBindings.findChildViewById(rootView, id);
      if (notAvailableTag == null) {
        break missingId;
      }

      id = R.id.providerText;
      TextView providerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (providerText == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sendButton;
      RelativeLayout sendButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.sendText;
      TextView sendText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sendText == null) {
        break missingId;
      }

      id = R.id.shopClosedTag;
      TogglableTag shopClosedTag = (TogglableTag) ViewBindings.findChildViewById(rootView, id);
      if (shopClosedTag == null) {
        break missingId;
      }

      id = R.id.subTitleText;
      TextView subTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subTitleText == null) {
        break missingId;
      }

      id = R.id.thanksLayout;
      RelativeLayout thanksLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (thanksLayout == null) {
        break missingId;
      }

      id = R.id.thanksText;
      TextView thanksText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thanksText == null) {
        break missingId;
      }

      id = R.id.thanksTitleText;
      TextView thanksTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thanksTitleText == null) {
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
      // ToolbarBinding.bind runs before wrongItemTag is checked, so it is still called when bind
      // then fails on that last lookup.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.wrongItemTag;
      TogglableTag wrongItemTag = (TogglableTag) ViewBindings.findChildViewById(rootView, id);
      if (wrongItemTag == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order: the root first, then the views
      // alphabetically by name. Swapping two arguments of the same type, such as two TextViews,
      // would still compile but would bind the wrong views to fields.
      return new ProblemFragmentBinding((SlidingFrameLayout) rootView, addressText, busyIndicator,
          closeButton, editText, image, itemsList, mainLayout, notAvailableTag, providerText,
          scrollView, sendButton, sendText, shopClosedTag, subTitleText, thanksLayout, thanksText,
          thanksTitleText, titleText, binding_toolbar, wrongItemTag);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows a
    // readable name and not a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
