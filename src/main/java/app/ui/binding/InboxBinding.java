/*
 * Binds the inbox screen's root SlidingFrameLayout to two required children: a
 * FragmentContainerView and a toolbar wrapped in its own ToolbarTitleBinding. inflate creates the
 * tree and calls bind. bind checks both ids in order and throws, naming the first one that is
 * missing.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

public final class InboxBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final FragmentContainerView inboxFragment;

  /**
   * A nested binding, not a view; it is created in bind from the view with the toolbar id.
   */
  @NonNull
  public final ToolbarTitleBinding toolbar;

  private InboxBinding(@NonNull SlidingFrameLayout rootView,
      @NonNull FragmentContainerView inboxFragment, @NonNull ToolbarTitleBinding toolbar) {
    this.rootView = rootView;
    this.inboxFragment = inboxFragment;
    this.toolbar = toolbar;
  }

  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InboxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching returns the new root, which bind needs, rather than parent.
    View root = inflater.inflate(R.layout.fragment_inbox, parent, false);
    // When this is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InboxBinding bind(@NonNull View rootView) {
    // Keeps the id currently being looked up, so the exception can report the one that failed.
    int id;
    missingId: {
      id = R.id.inboxFragment;
      FragmentContainerView inboxFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (inboxFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after the toolbar view has been found, so the nested bind never receives null.
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      return new InboxBinding((SlidingFrameLayout) rootView, inboxFragment, binding_toolbar);
    }
    // Example: if inboxFragment is absent, the toolbar is never looked up, and the message names
    // inboxFragment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
