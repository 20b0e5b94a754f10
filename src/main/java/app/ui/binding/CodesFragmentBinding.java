/*
 * Gives typed access to the views of R.layout.fragment_codes. inflate builds that layout and
 * passes the tree to bind. bind finds each required child by id, wraps the toolbar subtree in a
 * ToolbarTitleBinding and stores the results in final fields. If a child is missing, bind throws a
 * NullPointerException that names its id, so no instance is ever built with a looked-up view
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import club.calravo.android.R;
import androidx.viewbinding.ViewBindings;
import club.calravo.android.ui.components.SlidingFrameLayout;

public final class CodesFragmentBinding {
  private final SlidingFrameLayout root;

  public final Button addButton;

  public final RelativeLayout backgroundImage;

  public final EditText codeEditText;

  public final LinearLayout codesList;

  public final TextView titleText;

  public final ToolbarTitleBinding toolbar;

  private CodesFragmentBinding(SlidingFrameLayout root, Button addButton,
      RelativeLayout backgroundImage, EditText codeEditText,
      LinearLayout codesList, TextView titleText,
      ToolbarTitleBinding toolbar) {
    this.root = root;
    this.addButton = addButton;
    this.backgroundImage = backgroundImage;
    this.codeEditText = codeEditText;
    this.codesList = codesList;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }

  public SlidingFrameLayout getRoot() {
    return root;
  }

  public static CodesFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout parameters. parent
    // must be non-null when attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_codes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CodesFragmentBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block with id still holding the identifier that failed. For
    // example, if addButton is found but backgroundImage is not, the message names backgroundImage
    // and the later ids are never looked up.
    missingId: {
      id = R.id.addButton;
      Button addButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.backgroundImage;
      RelativeLayout backgroundImage = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.codeEditText;
      EditText codeEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.codesList;
      LinearLayout codesList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (codesList == null) {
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
      // The toolbar's own children are resolved by ToolbarTitleBinding.bind, not by the lookups
      // here.
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      // A root that is not a SlidingFrameLayout fails this cast with a ClassCastException instead
      // of the missing-view message.
      return new CodesFragmentBinding((SlidingFrameLayout) rootView, addButton, backgroundImage,
          codeEditText, codesList, titleText, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
