/*
 * Maps the views of the favorites screen onto typed final fields: a content area, three
 * TogglableTag controls, an empty state with its text, a RecyclerView list, a ProgressBar, and a
 * nested toolbar binding. inflate creates the tree from its layout and passes the root to bind.
 * bind resolves nine ids in a fixed order and builds the toolbar's own binding from the last view
 * it finds. The instance is constructed only when every lookup succeeds; otherwise bind throws,
 * naming the first id in that order that was not found.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;
import club.calravo.android.ui.components.TogglableTag;

/**
 * All public fields are final and non-null, so code holding a binding can read any view without
 * null checks.
 */
public final class FavoritesBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TogglableTag distanceButton;

  @NonNull
  public final RelativeLayout empty;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView favoritesList;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TogglableTag nameButton;

  @NonNull
  public final TogglableTag offersButton;

  /**
   * Unlike the other fields, this holds a ToolbarTitleBinding built over the toolbar view rather
   * than the view itself, so the toolbar's children are reached through it.
   */
  @NonNull
  public final ToolbarTitleBinding toolbar;

  private FavoritesBinding(@NonNull SlidingFrameLayout rootView, @NonNull LinearLayout content,
      @NonNull TogglableTag distanceButton, @NonNull RelativeLayout empty,
      @NonNull TextView emptyText, @NonNull RecyclerView favoritesList,
      @NonNull ProgressBar loading, @NonNull TogglableTag nameButton,
      @NonNull TogglableTag offersButton, @NonNull ToolbarTitleBinding toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.distanceButton = distanceButton;
    this.empty = empty;
    this.emptyText = emptyText;
    this.favoritesList = favoritesList;
    this.loading = loading;
    this.nameButton = nameButton;
    this.offersButton = offersButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Here parent is declared non-null, which matches the addView call made when attachToParent is
   * true.
   */
  @NonNull
  public static FavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root instead of parent; the root still
    // receives layout parameters from parent.
    View root = inflater.inflate(R.layout.fragment_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoritesBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the exception below can name whichever id failed.
    int id;
    // Lookups run in this fixed order, so when several views are missing, only the first in this
    // order is reported.
    missingId: {
      id = R.id.content;
      LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.distanceButton;
      // The three TogglableTag lookups each cast the found view, so a view of another class with
      // one of these ids throws ClassCastException.
      TogglableTag distanceButton = (TogglableTag) ViewBindings.findChildViewById(rootView, id);
      if (distanceButton == null) {
        break missingId;
      }

      id = R.id.empty;
      RelativeLayout empty = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.favoritesList;
      RecyclerView favoritesList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesList == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.nameButton;
      TogglableTag nameButton = (TogglableTag) ViewBindings.findChildViewById(rootView, id);
      if (nameButton == null) {
        break missingId;
      }

      id = R.id.offersButton;
      TogglableTag offersButton = (TogglableTag) ViewBindings.findChildViewById(rootView, id);
      if (offersButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is first checked here as a plain View; a null result takes the same missing-id
      // path as every other lookup.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested binding is built only after the toolbar view is known to exist.
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      // The root cast requires that bind received a SlidingFrameLayout; any other root class
      // throws ClassCastException here.
      return new FavoritesBinding((SlidingFrameLayout) rootView, content, distanceButton, empty,
          emptyText, favoritesList, loading, nameButton, offersButton, binding_toolbar);
    }
    // Example: if favoritesList and loading are both absent, the label block is left at
    // favoritesList, so the message names only favoritesList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
