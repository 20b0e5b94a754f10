/*
 * Binds the notification settings layout to one typed field per required view. inflate builds the
 * tree from the layout resource unattached, optionally adds it to the parent, and passes the root
 * to bind. bind looks up each id in a fixed order and stops at the first one that is absent,
 * throwing with that id's resource name; otherwise it passes every view to the private
 * constructor. The toolbar entry is itself a nested binding built from the view found under its
 * id, so its own lookups run inside this bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

/**
 * Only bind can create an instance because the constructor is private, so every field below is
 * non-null in any instance a caller receives.
 */
public final class NotificationSettingsBinding {
    /**
     * Root of the inflated tree, cast from the view bind received; it is kept private and exposed
     * through getRootView.
     */
    private final SlidingFrameLayout rootView;

    /**
     * Views looked up under the areas ids; areasLayout, areasList and areasNewButton share the
     * LinearLayout type, so the compiler cannot catch one used in place of another.
     */
    public final TextView areasInfoText;

    public final LinearLayout areasLayout;

    public final LinearLayout areasList;

    public final LinearLayout areasNewButton;

    public final TextView areasNewText;

    /**
     * Typed as the framework android.widget.Switch, as are automuteSwitch, backgroundSwitch,
     * favoriteSwitch, muteSwitch and walkbySwitch; a layout using another switch class under these
     * ids would fail at the assignment in bind.
     */
    public final Switch areasSwitch;

    public final TextView areasTitleText;

    /**
     * Each of the four automute views is required; removing any of them from the layout makes bind
     * throw rather than leave the field null.
     */
    public final TextView automuteInfoText;

    public final LinearLayout automuteLayout;

    public final Switch automuteSwitch;

    public final TextView automuteTitleText;

    /**
     * Background group: info text, layout, switch and title, checked by bind in that order.
     */
    public final TextView backgroundInfoText;

    public final LinearLayout backgroundLayout;

    public final Switch backgroundSwitch;

    public final TextView backgroundTitleText;

    /**
     * distanceText is a separate TextView from distanceTitleText, and this class updates neither
     * when the seek bar moves.
     */
    public final LinearLayout distanceLayout;

    /**
     * SeekBar range and progress come from the layout or calling code; this binding only holds the
     * reference.
     */
    public final SeekBar distanceSeekBar;

    public final TextView distanceText;

    public final TextView distanceTitleText;

    /**
     * Favorite group views, looked up between the distance and frequency groups.
     */
    public final TextView favoriteInfoText;

    public final LinearLayout favoriteLayout;

    public final Switch favoriteSwitch;

    public final TextView favoriteTitleText;

    /**
     * Frequency group: a layout, a RadioGroup and a title, plus notificationFrequencyIcon further
     * down, which bind checks only after the mute group.
     */
    public final LinearLayout frequencyLayout;

    /**
     * Only the RadioGroup is held; its individual radio buttons have no fields here and must be
     * reached through the group.
     */
    public final RadioGroup frequencyRadioGroup;

    public final TextView frequencyTitleText;

    public final LinearLayout manageFavoritesLayout;

    public final TextView manageFavoritesText;

    /**
     * Mode group holds two text views, modeTitleText and modeValueText, and no input control.
     */
    public final LinearLayout modeLayout;

    public final TextView modeTitleText;

    public final TextView modeValueText;

    /**
     * Mute group: layout, RadioGroup, muteRemainingText, switch and title, all required.
     */
    public final LinearLayout muteLayout;

    public final RadioGroup muteRadioGroup;

    public final TextView muteRemainingText;

    public final Switch muteSwitch;

    public final TextView muteTitleText;

    /**
     * The only ImageView in the binding.
     */
    public final ImageView notificationFrequencyIcon;

    /**
     * Offers group: a layout and its title text.
     */
    public final LinearLayout offersLayout;

    public final TextView offersTitle;

    /**
     * Written with its fully qualified CardView name since the class is not imported; the layout
     * must use a CardView or a subclass under this id.
     */
    public final androidx.cardview.widget.CardView subscriptionsLayout;

    public final LinearLayout subscriptionsList;

    public final TextView subscriptionsTitle;

    /**
     * Nested binding rather than a View: bind finds the view under R.id.toolbar and passes it to
     * ToolbarTitleBinding.bind, so the toolbar's children are reached through this object.
     */
    public final ToolbarTitleBinding toolbar;

    /**
     * Walkby group, the last views bind checks before building the instance.
     */
    public final TextView walkbyInfoText;

    public final LinearLayout walkbyLayout;

    public final Switch walkbySwitch;

    public final TextView walkbyTitleText;

    /**
     * Parameters follow the field order; many neighbours share a type, so swapping two same-typed
     * arguments still compiles but binds the wrong views.
     */
    private NotificationSettingsBinding(SlidingFrameLayout rootView, TextView areasInfoText,
            LinearLayout areasLayout, LinearLayout areasList,
            LinearLayout areasNewButton, TextView areasNewText, Switch areasSwitch,
            TextView areasTitleText, TextView automuteInfoText,
            LinearLayout automuteLayout, Switch automuteSwitch,
            TextView automuteTitleText, TextView backgroundInfoText,
            LinearLayout backgroundLayout, Switch backgroundSwitch,
            TextView backgroundTitleText, LinearLayout distanceLayout,
            SeekBar distanceSeekBar, TextView distanceText,
            TextView distanceTitleText, TextView favoriteInfoText,
            LinearLayout favoriteLayout, Switch favoriteSwitch,
            TextView favoriteTitleText, LinearLayout frequencyLayout,
            RadioGroup frequencyRadioGroup, TextView frequencyTitleText,
            LinearLayout manageFavoritesLayout, TextView manageFavoritesText,
            LinearLayout modeLayout, TextView modeTitleText, TextView modeValueText,
            LinearLayout muteLayout, RadioGroup muteRadioGroup,
            TextView muteRemainingText, Switch muteSwitch, TextView muteTitleText,
            ImageView notificationFrequencyIcon, LinearLayout offersLayout,
            TextView offersTitle, androidx.cardview.widget.CardView subscriptionsLayout,
            LinearLayout subscriptionsList, TextView subscriptionsTitle,
            ToolbarTitleBinding toolbar, TextView walkbyInfoText,
            LinearLayout walkbyLayout, Switch walkbySwitch,
            TextView walkbyTitleText) {
        // Each argument is stored as is; the constructor makes no checks because bind has already
        // rejected any missing view.
        this.rootView = rootView;
        this.areasInfoText = areasInfoText;
        this.areasLayout = areasLayout;
        this.areasList = areasList;
        this.areasNewButton = areasNewButton;
        this.areasNewText = areasNewText;
        this.areasSwitch = areasSwitch;
        this.areasTitleText = areasTitleText;
        this.automuteInfoText = automuteInfoText;
        this.automuteLayout = automuteLayout;
        this.automuteSwitch = automuteSwitch;
        this.automuteTitleText = automuteTitleText;
        this.backgroundInfoText = backgroundInfoText;
        this.backgroundLayout = backgroundLayout;
        this.backgroundSwitch = backgroundSwitch;
        this.backgroundTitleText = backgroundTitleText;
        this.distanceLayout = distanceLayout;
        this.distanceSeekBar = distanceSeekBar;
        this.distanceText = distanceText;
        this.distanceTitleText = distanceTitleText;
        this.favoriteInfoText = favoriteInfoText;
        this.favoriteLayout = favoriteLayout;
        this.favoriteSwitch = favoriteSwitch;
        this.favoriteTitleText = favoriteTitleText;
        this.frequencyLayout = frequencyLayout;
        this.frequencyRadioGroup = frequencyRadioGroup;
        this.frequencyTitleText = frequencyTitleText;
        this.manageFavoritesLayout = manageFavoritesLayout;
        this.manageFavoritesText = manageFavoritesText;
        this.modeLayout = modeLayout;
        this.modeTitleText = modeTitleText;
        this.modeValueText = modeValueText;
        this.muteLayout = muteLayout;
        this.muteRadioGroup = muteRadioGroup;
        this.muteRemainingText = muteRemainingText;
        this.muteSwitch = muteSwitch;
        this.muteTitleText = muteTitleText;
        this.notificationFrequencyIcon = notificationFrequencyIcon;
        this.offersLayout = offersLayout;
        this.offersTitle = offersTitle;
        this.subscriptionsLayout = subscriptionsLayout;
        this.subscriptionsList = subscriptionsList;
        this.subscriptionsTitle = subscriptionsTitle;
        // Stores the nested binding object, not the toolbar view itself.
        this.toolbar = toolbar;
        this.walkbyInfoText = walkbyInfoText;
        this.walkbyLayout = walkbyLayout;
        this.walkbySwitch = walkbySwitch;
        this.walkbyTitleText = walkbyTitleText;
    }

    /**
     * Returns the SlidingFrameLayout that bind cast the root to, so callers get the concrete root
     * type.
     */
    public SlidingFrameLayout getRootView() {
        return rootView;
    }

    /**
     * Only this three-argument form is offered; parent must be non-null whenever attachToParent is
     * true.
     */
    public static NotificationSettingsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false, so when parent is non-null the layout params come from it
        // but the tree is not yet added; adding happens only below, under the caller's flag.
        View root = inflater.inflate(R.layout.fragment_notification_settings, parent, false);
        // When true, parent.addView runs before bind, so a bind failure leaves the root already
        // attached to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a SlidingFrameLayout and must contain every id looked up below.
     */
    public static NotificationSettingsBinding bind(View rootView) {
        // Updated before every lookup so that, after a break, it names the view that was missing.
        int id;
        // Labelled block: each failed lookup breaks to the error path after it, and only a
        // complete set reaches the return inside.
        missingId: {
            id = R.id.areasInfoText;
            // findChildViewById searches rootView's children for the id and returns null when none
            // matches; the result is cast to the declared type on assignment.
            TextView areasInfoText = ViewBindings.findChildViewById(rootView, id);
            if (areasInfoText == null) {
                break missingId;
            }

            // Lookups continue in alphabetical order of their ids, matching the field order above.
            id = R.id.areasLayout;
            LinearLayout areasLayout = ViewBindings.findChildViewById(rootView, id);
            if (areasLayout == null) {
                break missingId;
            }

            id = R.id.areasList;
            LinearLayout areasList = ViewBindings.findChildViewById(rootView, id);
            if (areasList == null) {
                break missingId;
            }

            id = R.id.areasNewButton;
            LinearLayout areasNewButton = ViewBindings.findChildViewById(rootView, id);
            if (areasNewButton == null) {
                break missingId;
            }

            id = R.id.areasNewText;
            TextView areasNewText = ViewBindings.findChildViewById(rootView, id);
            if (areasNewText == null) {
                break missingId;
            }

            // A view found under this id that is not a Switch makes the assignment throw
            // ClassCastException instead of taking the missing-view path.
            id = R.id.areasSwitch;
            Switch areasSwitch = ViewBindings.findChildViewById(rootView, id);
            if (areasSwitch == null) {
                break missingId;
            }

            id = R.id.areasTitleText;
            TextView areasTitleText = ViewBindings.findChildViewById(rootView, id);
            if (areasTitleText == null) {
                break missingId;
            }

            id = R.id.automuteInfoText;
            TextView automuteInfoText = ViewBindings.findChildViewById(rootView, id);
            if (automuteInfoText == null) {
                break missingId;
            }

            id = R.id.automuteLayout;
            LinearLayout automuteLayout = ViewBindings.findChildViewById(rootView, id);
            if (automuteLayout == null) {
                break missingId;
            }

            id = R.id.automuteSwitch;
            Switch automuteSwitch = ViewBindings.findChildViewById(rootView, id);
            if (automuteSwitch == null) {
                break missingId;
            }

            id = R.id.automuteTitleText;
            TextView automuteTitleText = ViewBindings.findChildViewById(rootView, id);
            if (automuteTitleText == null) {
                break missingId;
            }

            id = R.id.backgroundInfoText;
            TextView backgroundInfoText = ViewBindings.findChildViewById(rootView, id);
            if (backgroundInfoText == null) {
                break missingId;
            }

            id = R.id.backgroundLayout;
            LinearLayout backgroundLayout = ViewBindings.findChildViewById(rootView, id);
            if (backgroundLayout == null) {
                break missingId;
            }

            id = R.id.backgroundSwitch;
            Switch backgroundSwitch = ViewBindings.findChildViewById(rootView, id);
            if (backgroundSwitch == null) {
                break missingId;
            }

            id = R.id.backgroundTitleText;
            TextView backgroundTitleText = ViewBindings.findChildViewById(rootView, id);
            if (backgroundTitleText == null) {
                break missingId;
            }

            id = R.id.distanceLayout;
            LinearLayout distanceLayout = ViewBindings.findChildViewById(rootView, id);
            if (distanceLayout == null) {
                break missingId;
            }

            id = R.id.distanceSeekBar;
            SeekBar distanceSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (distanceSeekBar == null) {
                break missingId;
            }

            id = R.id.distanceText;
            TextView distanceText = ViewBindings.findChildViewById(rootView, id);
            if (distanceText == null) {
                break missingId;
            }

            id = R.id.distanceTitleText;
            TextView distanceTitleText = ViewBindings.findChildViewById(rootView, id);
            if (distanceTitleText == null) {
                break missingId;
            }

            id = R.id.favoriteInfoText;
            TextView favoriteInfoText = ViewBindings.findChildViewById(rootView, id);
            if (favoriteInfoText == null) {
                break missingId;
            }

            id = R.id.favoriteLayout;
            LinearLayout favoriteLayout = ViewBindings.findChildViewById(rootView, id);
            if (favoriteLayout == null) {
                break missingId;
            }

            id = R.id.favoriteSwitch;
            Switch favoriteSwitch = ViewBindings.findChildViewById(rootView, id);
            if (favoriteSwitch == null) {
                break missingId;
            }

            id = R.id.favoriteTitleText;
            TextView favoriteTitleText = ViewBindings.findChildViewById(rootView, id);
            if (favoriteTitleText == null) {
                break missingId;
            }

            id = R.id.frequencyLayout;
            LinearLayout frequencyLayout = ViewBindings.findChildViewById(rootView, id);
            if (frequencyLayout == null) {
                break missingId;
            }

            // Checked after frequencyLayout; if both are missing, the reported id is
            // frequencyLayout, since the first absent view ends the search.
            id = R.id.frequencyRadioGroup;
            RadioGroup frequencyRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (frequencyRadioGroup == null) {
                break missingId;
            }

            id = R.id.frequencyTitleText;
            TextView frequencyTitleText = ViewBindings.findChildViewById(rootView, id);
            if (frequencyTitleText == null) {
                break missingId;
            }

            id = R.id.manageFavoritesLayout;
            LinearLayout manageFavoritesLayout = ViewBindings.findChildViewById(rootView, id);
            if (manageFavoritesLayout == null) {
                break missingId;
            }

            id = R.id.manageFavoritesText;
            TextView manageFavoritesText = ViewBindings.findChildViewById(rootView, id);
            if (manageFavoritesText == null) {
                break missingId;
            }

            id = R.id.modeLayout;
            LinearLayout modeLayout = ViewBindings.findChildViewById(rootView, id);
            if (modeLayout == null) {
                break missingId;
            }

            id = R.id.modeTitleText;
            TextView modeTitleText = ViewBindings.findChildViewById(rootView, id);
            if (modeTitleText == null) {
                break missingId;
            }

            id = R.id.modeValueText;
            TextView modeValueText = ViewBindings.findChildViewById(rootView, id);
            if (modeValueText == null) {
                break missingId;
            }

            id = R.id.muteLayout;
            LinearLayout muteLayout = ViewBindings.findChildViewById(rootView, id);
            if (muteLayout == null) {
                break missingId;
            }

            id = R.id.muteRadioGroup;
            RadioGroup muteRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (muteRadioGroup == null) {
                break missingId;
            }

            id = R.id.muteRemainingText;
            TextView muteRemainingText = ViewBindings.findChildViewById(rootView, id);
            if (muteRemainingText == null) {
                break missingId;
            }

            id = R.id.muteSwitch;
            Switch muteSwitch = ViewBindings.findChildViewById(rootView, id);
            if (muteSwitch == null) {
                break missingId;
            }

            id = R.id.muteTitleText;
            TextView muteTitleText = ViewBindings.findChildViewById(rootView, id);
            if (muteTitleText == null) {
                break missingId;
            }

            id = R.id.notificationFrequencyIcon;
            ImageView notificationFrequencyIcon = ViewBindings.findChildViewById(rootView, id);
            if (notificationFrequencyIcon == null) {
                break missingId;
            }

            id = R.id.offersLayout;
            LinearLayout offersLayout = ViewBindings.findChildViewById(rootView, id);
            if (offersLayout == null) {
                break missingId;
            }

            id = R.id.offersTitle;
            TextView offersTitle = ViewBindings.findChildViewById(rootView, id);
            if (offersTitle == null) {
                break missingId;
            }

            id = R.id.subscriptionsLayout;
            androidx.cardview.widget.CardView subscriptionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionsLayout == null) {
                break missingId;
            }

            id = R.id.subscriptionsList;
            LinearLayout subscriptionsList = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionsList == null) {
                break missingId;
            }

            id = R.id.subscriptionsTitle;
            TextView subscriptionsTitle = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionsTitle == null) {
                break missingId;
            }

            // The toolbar view is only required to exist here; its type is left to
            // ToolbarTitleBinding.bind.
            id = R.id.toolbar;
            // Kept as a plain View because only the nested binding uses it.
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // Runs the nested binding's own checks now; any exception it throws leaves this method
            // directly instead of reaching the error path below.
            ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

            // If a walkby view is missing, the toolbar binding already built is dropped along with
            // everything else.
            id = R.id.walkbyInfoText;
            TextView walkbyInfoText = ViewBindings.findChildViewById(rootView, id);
            if (walkbyInfoText == null) {
                break missingId;
            }

            id = R.id.walkbyLayout;
            LinearLayout walkbyLayout = ViewBindings.findChildViewById(rootView, id);
            if (walkbyLayout == null) {
                break missingId;
            }

            id = R.id.walkbySwitch;
            Switch walkbySwitch = ViewBindings.findChildViewById(rootView, id);
            if (walkbySwitch == null) {
                break missingId;
            }

            id = R.id.walkbyTitleText;
            TextView walkbyTitleText = ViewBindings.findChildViewById(rootView, id);
            if (walkbyTitleText == null) {
                break missingId;
            }

            // The cast happens only after every lookup has succeeded, so a wrongly typed root
            // fails with ClassCastException, not the missing-view message.
            return new NotificationSettingsBinding((SlidingFrameLayout) rootView, areasInfoText,
                    areasLayout, areasList, areasNewButton, areasNewText, areasSwitch,
                    areasTitleText, automuteInfoText, automuteLayout, automuteSwitch,
                    automuteTitleText, backgroundInfoText, backgroundLayout, backgroundSwitch,
                    backgroundTitleText, distanceLayout, distanceSeekBar, distanceText,
                    distanceTitleText, favoriteInfoText, favoriteLayout, favoriteSwitch,
                    favoriteTitleText, frequencyLayout, frequencyRadioGroup, frequencyTitleText,
                    manageFavoritesLayout, manageFavoritesText, modeLayout, modeTitleText,
                    modeValueText, muteLayout, muteRadioGroup, muteRemainingText, muteSwitch,
                    muteTitleText, notificationFrequencyIcon, offersLayout, offersTitle,
                    subscriptionsLayout, subscriptionsList, subscriptionsTitle, binding_toolbar,
                    walkbyInfoText, walkbyLayout, walkbySwitch, walkbyTitleText);
        }
        // id still holds the lookup that failed, so the message names its resource, for example
        // the full name of R.id.areasLayout when that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException with the resource name appended, which ends inflate or
        // bind for the caller.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
