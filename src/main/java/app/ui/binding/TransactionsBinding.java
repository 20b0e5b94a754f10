/*
 * Gives typed access to the views of the fragment_credits_transactions layout: a RelativeLayout
 * named empty, a SwipeRefreshLayout, a RecyclerView and a titled toolbar. inflate builds the tree
 * and calls bind, which resolves every child by ID before the private constructor runs, so no
 * field is null. No adapter, layout manager or refresh listener is set here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

public final class TransactionsBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final RelativeLayout empty;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ToolbarTitleBinding toolbar;

  @NonNull
  public final RecyclerView transactionsList;

  private TransactionsBinding(@NonNull SlidingFrameLayout rootView, @NonNull RelativeLayout empty,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull ToolbarTitleBinding toolbar,
      @NonNull RecyclerView transactionsList) {
    this.rootView = rootView;
    this.empty = empty;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
    this.transactionsList = transactionsList;
  }

  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. With attachToParent true, a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_credits_transactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty;
      RelativeLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar's nested bind runs before transactionsList is checked. A toolbar lacking
      // toolbarTitle therefore throws naming toolbarTitle, even if transactionsList is missing
      // too.
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      id = R.id.transactionsList;
      RecyclerView transactionsList = ViewBindings.findChildViewById(rootView, id);
      if (transactionsList == null) {
        break missingId;
      }

      return new TransactionsBinding((SlidingFrameLayout) rootView, empty, refreshLayout,
          binding_toolbar, transactionsList);
    }
    // Example: if empty and refreshLayout are found but there is no toolbar view, id is
    // R.id.toolbar and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
