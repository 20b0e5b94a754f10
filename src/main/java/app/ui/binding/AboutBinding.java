/*
 * Inflates the fragment_about layout and collects its required descendant views into one object,
 * so callers use typed fields instead of repeated id lookups. Callers go through inflate, which
 * creates the view tree and hands it to bind, or call bind directly on a tree that already exists.
 * bind looks each id up in turn and fails on the first one it can't find, and only then calls the
 * private constructor. As a result, every public field of a returned instance refers to a view
 * inside the tree that getRoot returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

public final class AboutBinding {
  /**
   * Kept private and reached only through getRoot. bind casts the root to SlidingFrameLayout, so a
   * layout whose top view has another type fails there with ClassCastException rather than with
   * the missing-view message.
   */
  private final SlidingFrameLayout rootView;

  public final RelativeLayout aboutButton;

  public final TextView aboutText;

  public final ImageView image;

  public final RelativeLayout inboxButton;

  public final TextView inboxText;

  public final RelativeLayout instructionsButton;

  public final TextView instructionsText;

  public final RelativeLayout rateButton;

  public final TextView rateText;

  public final RelativeLayout termsButton;

  public final TextView termsText;

  /**
   * A nested binding, not a view: bind finds the toolbar child and wraps it with
   * ToolbarTitleBinding.bind before building this object.
   */
  public final ToolbarTitleBinding toolbar;

  public final TextView versionText;

  /**
   * Private, so bind is the only caller, and it calls this only after every lookup has returned a
   * non-null view; no field of an instance is ever null.
   */
  private AboutBinding(SlidingFrameLayout rootView, RelativeLayout aboutButton,
      TextView aboutText, ImageView image, RelativeLayout inboxButton,
      TextView inboxText, RelativeLayout instructionsButton,
      TextView instructionsText, RelativeLayout rateButton,
      TextView rateText, RelativeLayout termsButton,
      TextView termsText, ToolbarTitleBinding toolbar,
      TextView versionText) {
    this.rootView = rootView;
    this.aboutButton = aboutButton;
    this.aboutText = aboutText;
    this.image = image;
    this.inboxButton = inboxButton;
    this.inboxText = inboxText;
    this.instructionsButton = instructionsButton;
    this.instructionsText = instructionsText;
    this.rateButton = rateButton;
    this.rateText = rateText;
    this.termsButton = termsButton;
    this.termsText = termsText;
    this.toolbar = toolbar;
    this.versionText = versionText;
  }

  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated with attachToRoot false, so parent only supplies layout params; the
   * view is then added by hand when asked. Passing attachToParent true with a null parent throws
   * at addView.
   */
  public static AboutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AboutBinding bind(View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    // Each break skips the return below and lands on the throw after the block. That throw reports
    // whatever is in id, which is why id is assigned before every lookup rather than inlined into
    // the call.
    missingId: {
      id = R.id.aboutButton;
      RelativeLayout aboutButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (aboutButton == null) {
        break missingId;
      }

      id = R.id.aboutText;
      TextView aboutText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aboutText == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.inboxButton;
      RelativeLayout inboxButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (inboxButton == null) {
        break missingId;
      }

      id = R.id.inboxText;
      TextView inboxText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (inboxText == null) {
        break missingId;
      }

      id = R.id.instructionsButton;
      RelativeLayout instructionsButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (instructionsButton == null) {
        break missingId;
      }

      id = R.id.instructionsText;
      TextView instructionsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (instructionsText == null) {
        break missingId;
      }

      id = R.id.rateButton;
      RelativeLayout rateButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rateButton == null) {
        break missingId;
      }

      id = R.id.rateText;
      TextView rateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rateText == null) {
        break missingId;
      }

      id = R.id.termsButton;
      RelativeLayout termsButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      id = R.id.termsText;
      TextView termsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View with no cast, then wrapped; any exception thrown inside
      // ToolbarTitleBinding.bind leaves this method as it is.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      id = R.id.versionText;
      TextView versionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      return new AboutBinding((SlidingFrameLayout) rootView, aboutButton, aboutText, image,
          inboxButton, inboxText, instructionsButton, instructionsText, rateButton, rateText,
          termsButton, termsText, binding_toolbar, versionText);
    }
    // Lookups run in the order written, so the earliest missing id wins. If both rateText and
    // versionText are absent, the message names rateText, in the package:type/entry form that
    // getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
