/*
 * Gives typed access to the permissions layout: location and notification sections, each with a
 * switch, a title label and a body label. It also holds two settings buttons, an extra
 * notifications row with its own label, a floating continue button, a shade view, a
 * statusBarMargin view and a title label. It holds no nested binding: every child, the title label
 * included, is a direct view reference. inflate builds the tree and calls bind. bind resolves all
 * fourteen children in order before the private constructor runs, so no field of a returned
 * binding is null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding for the fragment_permissions layout.
 */
public final class PermissionsBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  /**
   * The continue control is a FloatingActionButton from the material library. The layout must use
   * that class or a subclass under this id, or the cast in bind throws.
   */
  @NonNull
  public final FloatingActionButton continueButton;

  @NonNull
  public final Button huaweiSettingsButton;

  @NonNull
  public final Button locationSettingsButton;

  /**
   * This is the framework android.widget.Switch. A layout that declares a different switch class
   * under this id fails with ClassCastException at the assignment in bind, rather than with the
   * missing-view error.
   */
  @NonNull
  public final Switch locationSwitch;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView locationTitleText;

  @NonNull
  public final LinearLayout notificationsHuaweiLayout;

  @NonNull
  public final TextView notificationsHuaweiText;

  @NonNull
  public final Switch notificationsSwitch;

  @NonNull
  public final TextView notificationsText;

  @NonNull
  public final TextView notificationsTitleText;

  @NonNull
  public final View shade;

  /**
   * Held as a plain View, so only its presence under the id is checked, never its class.
   */
  @NonNull
  public final View statusBarMargin;

  @NonNull
  public final TextView titleText;

  /**
   * Parameter order must match the call at the end of bind. Nine of the fourteen children are
   * TextView, Switch or View, so a mix-up between same-typed arguments would still compile.
   */
  private PermissionsBinding(@NonNull SlidingFrameLayout rootView,
      @NonNull FloatingActionButton continueButton, @NonNull Button huaweiSettingsButton,
      @NonNull Button locationSettingsButton, @NonNull Switch locationSwitch,
      @NonNull TextView locationText, @NonNull TextView locationTitleText,
      @NonNull LinearLayout notificationsHuaweiLayout, @NonNull TextView notificationsHuaweiText,
      @NonNull Switch notificationsSwitch, @NonNull TextView notificationsText,
      @NonNull TextView notificationsTitleText, @NonNull View shade,
      @NonNull View statusBarMargin, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.huaweiSettingsButton = huaweiSettingsButton;
    this.locationSettingsButton = locationSettingsButton;
    this.locationSwitch = locationSwitch;
    this.locationText = locationText;
    this.locationTitleText = locationTitleText;
    this.notificationsHuaweiLayout = notificationsHuaweiLayout;
    this.notificationsHuaweiText = notificationsHuaweiText;
    this.notificationsSwitch = notificationsSwitch;
    this.notificationsText = notificationsText;
    this.notificationsTitleText = notificationsTitleText;
    this.shade = shade;
    this.statusBarMargin = statusBarMargin;
    this.titleText = titleText;
  }

  @NonNull
  public SlidingFrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static PermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachment off and then added by hand. When attachToParent is true, parent
    // must be non-null, or addView fails.
    View root = inflater.inflate(R.layout.fragment_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its resource name.
    int id;
    // The search stops at the first null in field order. If locationSwitch and notificationsSwitch
    // are both absent, only locationSwitch is named, because id is left holding
    // R.id.locationSwitch when the break lands.
    missingId: {
      id = R.id.continueButton;
      FloatingActionButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.huaweiSettingsButton;
      Button huaweiSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (huaweiSettingsButton == null) {
        break missingId;
      }

      id = R.id.locationSettingsButton;
      Button locationSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (locationSettingsButton == null) {
        break missingId;
      }

      id = R.id.locationSwitch;
      // The generic lookup result is cast at this assignment, so the type check for each child
      // happens here and not inside the lookup.
      Switch locationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (locationSwitch == null) {
        break missingId;
      }

      id = R.id.locationText;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.locationTitleText;
      TextView locationTitleText = ViewBindings.findChildViewById(rootView, id);
      if (locationTitleText == null) {
        break missingId;
      }

      id = R.id.notificationsHuaweiLayout;
      LinearLayout notificationsHuaweiLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationsHuaweiLayout == null) {
        break missingId;
      }

      id = R.id.notificationsHuaweiText;
      TextView notificationsHuaweiText = ViewBindings.findChildViewById(rootView, id);
      if (notificationsHuaweiText == null) {
        break missingId;
      }

      id = R.id.notificationsSwitch;
      Switch notificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationsSwitch == null) {
        break missingId;
      }

      id = R.id.notificationsText;
      TextView notificationsText = ViewBindings.findChildViewById(rootView, id);
      if (notificationsText == null) {
        break missingId;
      }

      id = R.id.notificationsTitleText;
      TextView notificationsTitleText = ViewBindings.findChildViewById(rootView, id);
      if (notificationsTitleText == null) {
        break missingId;
      }

      id = R.id.shade;
      View shade = ViewBindings.findChildViewById(rootView, id);
      if (shade == null) {
        break missingId;
      }

      id = R.id.statusBarMargin;
      View statusBarMargin = ViewBindings.findChildViewById(rootView, id);
      if (statusBarMargin == null) {
        break missingId;
      }

      // The title is looked up directly here rather than through a nested binding, and it is the
      // last child checked before the constructor runs.
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast unchecked, so bind also needs its root to be a SlidingFrameLayout.
      // Otherwise it throws ClassCastException after all fourteen lookups have passed.
      return new PermissionsBinding((SlidingFrameLayout) rootView, continueButton, huaweiSettingsButton,
          locationSettingsButton, locationSwitch, locationText, locationTitleText,
          notificationsHuaweiLayout, notificationsHuaweiText, notificationsSwitch, notificationsText,
          notificationsTitleText, shade, statusBarMargin, titleText);
    }
    // getResourceName turns the remembered id into its full resource name, so the
    // NullPointerException message points at the exact view the layout lacks.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
