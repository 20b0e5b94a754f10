/*
 * Collects the twelve required views of the invite screen, covering two pages that each have a
 * ScrollView, a title, a text and a button, plus three referral texts and a nested toolbar
 * binding. inflate creates the tree from its layout and hands the root to bind. bind looks up each
 * id in a fixed order, stops at the first one that is absent, and otherwise constructs the binding
 * with every reference set. Nothing is looked up again after construction; the fields stay bound
 * to the view tree that bind received.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

/**
 * Instances come only from bind, so holding an InviteBinding implies that all twelve views were
 * found in one tree.
 */
public final class InviteBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  /**
   * The page1 and page2 fields mirror each other, one set for each page; both full sets are
   * required for bind to succeed.
   */
  @NonNull
  public final Button page1Button;

  @NonNull
  public final ScrollView page1Layout;

  @NonNull
  public final TextView page1Text;

  @NonNull
  public final TextView page1Title;

  @NonNull
  public final Button page2Button;

  @NonNull
  public final ScrollView page2Layout;

  @NonNull
  public final TextView page2Text;

  @NonNull
  public final TextView page2Title;

  @NonNull
  public final TextView referralCodeText;

  @NonNull
  public final TextView referralCopyText;

  @NonNull
  public final TextView referralText;

  /**
   * Holds a ToolbarTitleBinding rather than a View, so the toolbar's inner views are reached
   * through this object.
   */
  @NonNull
  public final ToolbarTitleBinding toolbar;

  /**
   * Private and unchecked; it assumes bind has already verified every argument.
   */
  private InviteBinding(@NonNull SlidingFrameLayout rootView, @NonNull Button page1Button,
      @NonNull ScrollView page1Layout, @NonNull TextView page1Text, @NonNull TextView page1Title,
      @NonNull Button page2Button, @NonNull ScrollView page2Layout, @NonNull TextView page2Text,
      @NonNull TextView page2Title, @NonNull TextView referralCodeText,
      @NonNull TextView referralCopyText, @NonNull TextView referralText,
      @NonNull ToolbarTitleBinding toolbar) {
    this.rootView = rootView;
    this.page1Button = page1Button;
    this.page1Layout = page1Layout;
    this.page1Text = page1Text;
    this.page1Title = page1Title;
    this.page2Button = page2Button;
    this.page2Layout = page2Layout;
    this.page2Text = page2Text;
    this.page2Title = page2Title;
    this.referralCodeText = referralCodeText;
    this.referralCopyText = referralCopyText;
    this.referralText = referralText;
    this.toolbar = toolbar;
  }

  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static InviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false makes inflate return the new root itself; attaching, when requested,
    // happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InviteBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so on failure it holds the id that returned null.
    int id;
    // Every null result breaks out of this block; only the return inside it skips the exception
    // below.
    missingId: {
      id = R.id.page1Button;
      // The cast after each lookup throws ClassCastException if the id exists but belongs to a
      // view of another class.
      Button page1Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (page1Button == null) {
        break missingId;
      }

      id = R.id.page1Layout;
      ScrollView page1Layout = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (page1Layout == null) {
        break missingId;
      }

      id = R.id.page1Text;
      TextView page1Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (page1Text == null) {
        break missingId;
      }

      id = R.id.page1Title;
      TextView page1Title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (page1Title == null) {
        break missingId;
      }

      id = R.id.page2Button;
      Button page2Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (page2Button == null) {
        break missingId;
      }

      id = R.id.page2Layout;
      ScrollView page2Layout = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (page2Layout == null) {
        break missingId;
      }

      id = R.id.page2Text;
      TextView page2Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (page2Text == null) {
        break missingId;
      }

      id = R.id.page2Title;
      TextView page2Title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (page2Title == null) {
        break missingId;
      }

      // The three referral views are each typed as TextView, so any TextView subclass with these
      // ids passes the cast.
      id = R.id.referralCodeText;
      TextView referralCodeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (referralCodeText == null) {
        break missingId;
      }

      id = R.id.referralCopyText;
      TextView referralCopyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (referralCopyText == null) {
        break missingId;
      }

      id = R.id.referralText;
      TextView referralText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (referralText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View; its nested binding is created only after this null check
      // passes.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      // The cast of rootView requires a SlidingFrameLayout root and throws ClassCastException
      // otherwise.
      return new InviteBinding((SlidingFrameLayout) rootView, page1Button, page1Layout, page1Text,
          page1Title, page2Button, page2Layout, page2Text, page2Title, referralCodeText,
          referralCopyText, referralText, binding_toolbar);
    }
    // Example: if page2Title and referralText are both missing, the block is left at page2Title,
    // so the message names only page2Title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
