/*
 * Gives typed, non-null access to the views of the statistics layout: three TogglableTag period
 * buttons, four circles each paired with a label and a value text, a busy shade with its loading
 * indicator, an info text and a toolbar. inflate builds the tree detached, attaches it only on
 * request, and passes the root to bind. bind looks up every required id in a fixed order, wraps
 * the toolbar in its own ToolbarTitleBinding, and either returns the finished binding or throws
 * with the resource name of the first id it could not find. The root is exposed through getRoot as
 * a SlidingFrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;
import club.calravo.android.ui.components.TogglableTag;

import com.wang.avi.AVLoadingIndicatorView;

import androidx.viewbinding.ViewBindings;

public final class StatsBinding {
  /**
   * Private and exposed only through getRoot; the cast to SlidingFrameLayout happens at the end of
   * bind, after all child lookups have passed.
   */
  private final SlidingFrameLayout rootView;

  public final TogglableTag allTimeButton;

  public final RelativeLayout busyIndicatorShade;

  public final RelativeLayout co2Circle;

  public final TextView co2Text;

  public final TextView co2ValueText;

  public final AVLoadingIndicatorView indicator;

  public final TextView infoText;

  public final RelativeLayout moneyCircle;

  public final TextView moneyText;

  public final TextView moneyValueText;

  public final TogglableTag monthButton;

  public final RelativeLayout portionsCircle;

  public final TextView portionsText;

  public final TextView portionsValueText;

  public final RelativeLayout timeCircle;

  public final TextView timeText;

  public final TextView timeValueText;

  public final ToolbarTitleBinding toolbar;

  public final TogglableTag yearButton;

  /**
   * Private so instances come only from bind, which calls it only after every lookup passed its
   * null check, so each of the public fields is non-null.
   */
  private StatsBinding(SlidingFrameLayout rootView, TogglableTag allTimeButton,
      RelativeLayout busyIndicatorShade, RelativeLayout co2Circle, TextView co2Text,
      TextView co2ValueText, AVLoadingIndicatorView indicator, TextView infoText,
      RelativeLayout moneyCircle, TextView moneyText, TextView moneyValueText,
      TogglableTag monthButton, RelativeLayout portionsCircle, TextView portionsText,
      TextView portionsValueText, RelativeLayout timeCircle, TextView timeText,
      TextView timeValueText, ToolbarTitleBinding toolbar, TogglableTag yearButton) {
    this.rootView = rootView;
    this.allTimeButton = allTimeButton;
    this.busyIndicatorShade = busyIndicatorShade;
    this.co2Circle = co2Circle;
    this.co2Text = co2Text;
    this.co2ValueText = co2ValueText;
    this.indicator = indicator;
    this.infoText = infoText;
    this.moneyCircle = moneyCircle;
    this.moneyText = moneyText;
    this.moneyValueText = moneyValueText;
    this.monthButton = monthButton;
    this.portionsCircle = portionsCircle;
    this.portionsText = portionsText;
    this.portionsValueText = portionsValueText;
    this.timeCircle = timeCircle;
    this.timeText = timeText;
    this.timeValueText = timeValueText;
    this.toolbar = toolbar;
    this.yearButton = yearButton;
  }

  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  public static StatsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false and added by hand afterwards, so bind always receives the layout
    // root itself; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StatsBinding bind(View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Every step sets id before its lookup and breaks out on null, so the throw below names
    // exactly the lookup that failed; if monthButton and timeText were both absent, monthButton is
    // reported because it comes first.
    missingId: {
      id = R.id.allTimeButton;
      // Casting null succeeds in Java, so a missing view reaches the null check, while a view of
      // another class under this id throws ClassCastException here.
      TogglableTag allTimeButton = (TogglableTag) ViewBindings.findChildViewById(rootView, id);
      if (allTimeButton == null) {
        break missingId;
      }

      id = R.id.busyIndicatorShade;
      RelativeLayout busyIndicatorShade = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (busyIndicatorShade == null) {
        break missingId;
      }

      id = R.id.co2Circle;
      RelativeLayout co2Circle = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (co2Circle == null) {
        break missingId;
      }

      id = R.id.co2Text;
      TextView co2Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (co2Text == null) {
        break missingId;
      }

      id = R.id.co2ValueText;
      TextView co2ValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (co2ValueText == null) {
        break missingId;
      }

      id = R.id.indicator;
      // Needs the AVLoadingIndicatorView type from the loading-indicator library under this id; a
      // different view class fails the cast.
      AVLoadingIndicatorView indicator = (AVLoadingIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.moneyCircle;
      RelativeLayout moneyCircle = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (moneyCircle == null) {
        break missingId;
      }

      id = R.id.moneyText;
      TextView moneyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (moneyText == null) {
        break missingId;
      }

      id = R.id.moneyValueText;
      TextView moneyValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (moneyValueText == null) {
        break missingId;
      }

      id = R.id.monthButton;
      TogglableTag monthButton = (TogglableTag) ViewBindings.findChildViewById(rootView, id);
      if (monthButton == null) {
        break missingId;
      }

      id = R.id.portionsCircle;
      RelativeLayout portionsCircle = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (portionsCircle == null) {
        break missingId;
      }

      id = R.id.portionsText;
      TextView portionsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (portionsText == null) {
        break missingId;
      }

      id = R.id.portionsValueText;
      TextView portionsValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (portionsValueText == null) {
        break missingId;
      }

      id = R.id.timeCircle;
      RelativeLayout timeCircle = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (timeCircle == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.timeValueText;
      TextView timeValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeValueText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is bound before yearButton is looked up, so a failure inside
      // ToolbarTitleBinding.bind is raised before yearButton is ever checked.
      ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

      id = R.id.yearButton;
      // Last lookup in the order; if it is the only missing view, the message names yearButton
      // after all earlier views and the toolbar binding have been built.
      TogglableTag yearButton = (TogglableTag) ViewBindings.findChildViewById(rootView, id);
      if (yearButton == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, with the toolbar binding placed just before
      // yearButton.
      return new StatsBinding((SlidingFrameLayout) rootView, allTimeButton, busyIndicatorShade,
          co2Circle, co2Text, co2ValueText, indicator, infoText, moneyCircle, moneyText,
          moneyValueText, monthButton, portionsCircle, portionsText, portionsValueText, timeCircle,
          timeText, timeValueText, binding_toolbar, yearButton);
    }
    // getResourceName gives the package:type/entry form, so the message ends in a name such as
    // id/co2Text instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
