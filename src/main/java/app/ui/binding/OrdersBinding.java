/*
 * Inflates the fragment_orders layout and gathers its required views, plus a nested toolbar
 * binding, into one holder. The path is inflate, then bind, then the private constructor. bind
 * fails on the first absent id, so every field of a returned instance is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

public final class OrdersBinding {
  private final SlidingFrameLayout rootView;

  public final RelativeLayout empty;

  public final TextView emptyText;

  /**
   * A RecyclerView; bind casts to it, so the layout must use that class or a subclass at this id.
   */
  public final RecyclerView ordersList;

  /**
   * A SwipeRefreshLayout, also cast in bind; a plain container under this id throws
   * ClassCastException rather than the missing-view message.
   */
  public final SwipeRefreshLayout refreshLayout;

  public final ToolbarTitleBinding toolbar;

  private OrdersBinding(SlidingFrameLayout rootView, RelativeLayout empty,
      TextView emptyText, RecyclerView ordersList,
      SwipeRefreshLayout refreshLayout, ToolbarTitleBinding toolbar) {
    this.rootView = rootView;
    this.empty = empty;
    this.emptyText = emptyText;
    this.ordersList = ordersList;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  /**
   * The view is inflated with attachToRoot false and added to parent only when asked. Passing
   * attachToParent true with a null parent throws at addView.
   */
  public static OrdersBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OrdersBinding bind(View rootView) {
    // Stops at the first required child that is missing and reports its resource name.
    int id;
    // Each break lands on the throw below, which reports the last id assigned; that is why id is
    // set before every lookup.
    missingId: {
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

      id = R.id.ordersList;
      RecyclerView ordersList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (ordersList == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar child is wrapped by ToolbarTitleBinding.bind, and any exception from that call
      // escapes this method directly.
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      return new OrdersBinding((SlidingFrameLayout) rootView, empty, emptyText, ordersList,
          refreshLayout, binding_toolbar);
    }
    // With the checks in this order, if empty and ordersList are both absent, empty is the id
    // named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
