/*
 * Holds typed references to the views of the fragment_main layout, whose root is a DrawerLayout.
 * inflate builds the hierarchy and hands it to bind. bind looks up each required child by resource
 * ID in a fixed order, casts it to its expected class, and throws a NullPointerException naming
 * the first ID it cannot find. Only when every lookup succeeds does bind call the private
 * constructor, so each view field of a returned instance is non-null. The provider sheet is
 * wrapped in its own nested binding rather than kept as a bare view, and drawerLayout is the root
 * itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import club.calravo.android.R;
import club.calravo.android.ui.components.BubbleTextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

/**
 * Instances come only from bind, because the constructor is private. The fields are final, so a
 * binding keeps pointing at the views it was built with even if the hierarchy changes later.
 */
public final class MainFragmentBinding {
    /**
     * The top view of the bound hierarchy, exposed through getRoot; it is the same object that
     * drawerLayout refers to, because bind passes rootView for both.
     */
    private final DrawerLayout root;

    public final RecyclerView autocompleteList;

    public final CoordinatorLayout bottomSheet;

    public final RelativeLayout busyIndicator;

    public final LinearLayout drawerAboutButton;

    public final TextView drawerAboutTitle;

    public final Button drawerCreditsButton;

    public final LinearLayout drawerInviteButton;

    public final View drawerInviteButtonSeparator;

    public final TextView drawerInviteTitle;

    /**
     * Not looked up by ID: bind casts rootView itself, so this field and getRoot return one
     * object.
     */
    public final DrawerLayout drawerLayout;

    public final LinearLayout drawerLoggedInLayout;

    public final LinearLayout drawerLoggedOutAboutButton;

    public final TextView drawerLoggedOutAboutTitle;

    public final LinearLayout drawerLoggedOutLayout;

    public final LinearLayout drawerLoginButton;

    public final TextView drawerLoginTitle;

    public final LinearLayout drawerLogoutButton;

    public final TextView drawerLogoutTitle;

    public final LinearLayout drawerOrdersButton;

    public final TextView drawerOrdersTitle;

    public final LinearLayout drawerSettingsButton;

    public final TextView drawerSettingsTitle;

    public final LinearLayout drawerStatsButton;

    public final View drawerStatsSeparator;

    public final TextView drawerStatsTitle;

    public final LinearLayout drawerSupportButton;

    public final TextView drawerSupportTitle;

    public final TextView drawerSupportUnreadCount;

    public final TextView drawerUserEmail;

    public final TextView drawerUserName;

    public final LinearLayout fabLayout;

    public final BubbleTextView feedBubble;

    public final CardView feedMoreButton;

    public final TextView feedMoreText;

    public final RecyclerView feedSheet;

    public final FloatingActionButton myLocationButton;

    public final NavigationView navigationView;

    public final BubbleTextView notificationsBubble;

    public final FloatingActionButton notificationsButton;

    public final BubbleTextView providerBubble;

    public final RelativeLayout providerBubbleLayout;

    /**
     * A nested binding over the view found under R.id.providerSheet, built by
     * ProviderDetailsBinding.bind; the raw view itself is not kept in this class.
     */
    public final ProviderDetailsBinding providerSheet;

    public final FrameLayout providerSheetContainer;

    public final RelativeLayout searchAutocomplete;

    public final BubbleTextView searchBubble;

    public final RelativeLayout searchBubbleLayout;

    public final Toolbar toolbar;

    public final ImageView toolbarLogo;

    /**
     * Only stores the references and performs no checks, so non-null values rely on bind having
     * tested each lookup first. Parameter order must match the argument order in bind's return
     * statement: many parameters share a type, such as LinearLayout or TextView, and a swap would
     * still compile but wire the wrong view to a field.
     */
    private MainFragmentBinding(DrawerLayout rootView, RecyclerView autocompleteList,
            CoordinatorLayout bottomSheet, RelativeLayout busyIndicator,
            LinearLayout drawerAboutButton, TextView drawerAboutTitle, Button drawerCreditsButton,
            LinearLayout drawerInviteButton, View drawerInviteButtonSeparator,
            TextView drawerInviteTitle, DrawerLayout drawerLayout,
            LinearLayout drawerLoggedInLayout, LinearLayout drawerLoggedOutAboutButton,
            TextView drawerLoggedOutAboutTitle, LinearLayout drawerLoggedOutLayout,
            LinearLayout drawerLoginButton, TextView drawerLoginTitle,
            LinearLayout drawerLogoutButton, TextView drawerLogoutTitle,
            LinearLayout drawerOrdersButton, TextView drawerOrdersTitle,
            LinearLayout drawerSettingsButton, TextView drawerSettingsTitle,
            LinearLayout drawerStatsButton, View drawerStatsSeparator, TextView drawerStatsTitle,
            LinearLayout drawerSupportButton, TextView drawerSupportTitle,
            TextView drawerSupportUnreadCount, TextView drawerUserEmail, TextView drawerUserName,
            LinearLayout fabLayout, BubbleTextView feedBubble, CardView feedMoreButton,
            TextView feedMoreText, RecyclerView feedSheet, FloatingActionButton myLocationButton,
            NavigationView navigationView, BubbleTextView notificationsBubble,
            FloatingActionButton notificationsButton, BubbleTextView providerBubble,
            RelativeLayout providerBubbleLayout, ProviderDetailsBinding providerSheet,
            FrameLayout providerSheetContainer, RelativeLayout searchAutocomplete,
            BubbleTextView searchBubble, RelativeLayout searchBubbleLayout, Toolbar toolbar,
            ImageView toolbarLogo) {
        this.root = rootView;
        this.autocompleteList = autocompleteList;
        this.bottomSheet = bottomSheet;
        this.busyIndicator = busyIndicator;
        this.drawerAboutButton = drawerAboutButton;
        this.drawerAboutTitle = drawerAboutTitle;
        this.drawerCreditsButton = drawerCreditsButton;
        this.drawerInviteButton = drawerInviteButton;
        this.drawerInviteButtonSeparator = drawerInviteButtonSeparator;
        this.drawerInviteTitle = drawerInviteTitle;
        this.drawerLayout = drawerLayout;
        this.drawerLoggedInLayout = drawerLoggedInLayout;
        this.drawerLoggedOutAboutButton = drawerLoggedOutAboutButton;
        this.drawerLoggedOutAboutTitle = drawerLoggedOutAboutTitle;
        this.drawerLoggedOutLayout = drawerLoggedOutLayout;
        this.drawerLoginButton = drawerLoginButton;
        this.drawerLoginTitle = drawerLoginTitle;
        this.drawerLogoutButton = drawerLogoutButton;
        this.drawerLogoutTitle = drawerLogoutTitle;
        this.drawerOrdersButton = drawerOrdersButton;
        this.drawerOrdersTitle = drawerOrdersTitle;
        this.drawerSettingsButton = drawerSettingsButton;
        this.drawerSettingsTitle = drawerSettingsTitle;
        this.drawerStatsButton = drawerStatsButton;
        this.drawerStatsSeparator = drawerStatsSeparator;
        this.drawerStatsTitle = drawerStatsTitle;
        this.drawerSupportButton = drawerSupportButton;
        this.drawerSupportTitle = drawerSupportTitle;
        this.drawerSupportUnreadCount = drawerSupportUnreadCount;
        this.drawerUserEmail = drawerUserEmail;
        this.drawerUserName = drawerUserName;
        this.fabLayout = fabLayout;
        this.feedBubble = feedBubble;
        this.feedMoreButton = feedMoreButton;
        this.feedMoreText = feedMoreText;
        this.feedSheet = feedSheet;
        this.myLocationButton = myLocationButton;
        this.navigationView = navigationView;
        this.notificationsBubble = notificationsBubble;
        this.notificationsButton = notificationsButton;
        this.providerBubble = providerBubble;
        this.providerBubbleLayout = providerBubbleLayout;
        this.providerSheet = providerSheet;
        this.providerSheetContainer = providerSheetContainer;
        this.searchAutocomplete = searchAutocomplete;
        this.searchBubble = searchBubble;
        this.searchBubbleLayout = searchBubbleLayout;
        this.toolbar = toolbar;
        this.toolbarLogo = toolbarLogo;
    }

    /**
     * Returns the top-level DrawerLayout that was passed to bind.
     */
    public DrawerLayout getRoot() {
        return root;
    }

    /**
     * Builds the fragment_main hierarchy and binds it. The inflater is always called with
     * attachToParent false, and the root is added to parent afterwards only when attaching is
     * asked for. parent must be non-null when attachToParent is true, because addView is called on
     * it; with false, a null parent is simply passed through to the inflater.
     */
    public static MainFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the return value as the inflated root. With true the inflater would
        // return parent instead, and bind would then search and cast the wrong view.
        View root = inflater.inflate(R.layout.fragment_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so if a required view is missing and bind throws, the root is
        // already attached to parent.
        return bind(root);
    }

    /**
     * Each step first records its ID in id, then searches with ViewBindings.findChildViewById,
     * which returns null when no view under rootView has that ID. A null result breaks out of the
     * labelled block to the error path, where id still holds the failing ID. Lookups run in the
     * order written, so only the first missing view is reported and later ones are never searched.
     * A view found with the right ID but the wrong class makes its cast throw ClassCastException
     * instead.
     */
    public static MainFragmentBinding bind(View rootView) {
        // Holds the ID of the lookup in progress so the error path after the block can name it.
        int id;
        // The labelled block gives every lookup one exit to the error path; the only normal way
        // out is the return at its end.
        missingId: {
            // Example: if the layout had autocompleteList but no bottomSheet, the second check
            // breaks out with id equal to R.id.bottomSheet, and the exception message ends with
            // that ID's resource name.
            id = R.id.autocompleteList;
            RecyclerView autocompleteList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (autocompleteList == null) {
                break missingId;
            }

            id = R.id.bottomSheet;
            CoordinatorLayout bottomSheet = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomSheet == null) {
                break missingId;
            }

            id = R.id.busyIndicator;
            RelativeLayout busyIndicator = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (busyIndicator == null) {
                break missingId;
            }

            id = R.id.drawerAboutButton;
            LinearLayout drawerAboutButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (drawerAboutButton == null) {
                break missingId;
            }

            id = R.id.drawerAboutTitle;
            TextView drawerAboutTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (drawerAboutTitle == null) {
                break missingId;
            }

            id = R.id.drawerCreditsButton;
            // Typed as Button, unlike the drawer entries found as LinearLayout, so the view under
            // this ID must be a Button or a subclass of it or the cast throws.
            Button drawerCreditsButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (drawerCreditsButton == null) {
                break missingId;
            }

            id = R.id.drawerInviteButton;
            LinearLayout drawerInviteButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (drawerInviteButton == null) {
                break missingId;
            }

            id = R.id.drawerInviteButtonSeparator;
            // Separators are kept as plain View, so no cast is applied and any view class with
            // this ID is accepted.
            View drawerInviteButtonSeparator = ViewBindings.findChildViewById(rootView, id);
            if (drawerInviteButtonSeparator == null) {
                break missingId;
            }

            id = R.id.drawerInviteTitle;
            TextView drawerInviteTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (drawerInviteTitle == null) {
                break missingId;
            }

            // No null check is needed because rootView is already known. This cast throws
            // ClassCastException if rootView is not a DrawerLayout, and it only runs after the
            // earlier lookups have succeeded.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.drawerLoggedInLayout;
            LinearLayout drawerLoggedInLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (drawerLoggedInLayout == null) {
                break missingId;
            }

            id = R.id.drawerLoggedOutAboutButton;
            LinearLayout drawerLoggedOutAboutButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (drawerLoggedOutAboutButton == null) {
                break missingId;
            }

            id = R.id.drawerLoggedOutAboutTitle;
            TextView drawerLoggedOutAboutTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (drawerLoggedOutAboutTitle == null) {
                break missingId;
            }

            id = R.id.drawerLoggedOutLayout;
            LinearLayout drawerLoggedOutLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (drawerLoggedOutLayout == null) {
                break missingId;
            }

            id = R.id.drawerLoginButton;
            LinearLayout drawerLoginButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (drawerLoginButton == null) {
                break missingId;
            }

            id = R.id.drawerLoginTitle;
            TextView drawerLoginTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (drawerLoginTitle == null) {
                break missingId;
            }

            id = R.id.drawerLogoutButton;
            LinearLayout drawerLogoutButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (drawerLogoutButton == null) {
                break missingId;
            }

            id = R.id.drawerLogoutTitle;
            TextView drawerLogoutTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (drawerLogoutTitle == null) {
                break missingId;
            }

            id = R.id.drawerOrdersButton;
            LinearLayout drawerOrdersButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (drawerOrdersButton == null) {
                break missingId;
            }

            id = R.id.drawerOrdersTitle;
            TextView drawerOrdersTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (drawerOrdersTitle == null) {
                break missingId;
            }

            id = R.id.drawerSettingsButton;
            LinearLayout drawerSettingsButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (drawerSettingsButton == null) {
                break missingId;
            }

            id = R.id.drawerSettingsTitle;
            TextView drawerSettingsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (drawerSettingsTitle == null) {
                break missingId;
            }

            id = R.id.drawerStatsButton;
            LinearLayout drawerStatsButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (drawerStatsButton == null) {
                break missingId;
            }

            id = R.id.drawerStatsSeparator;
            View drawerStatsSeparator = ViewBindings.findChildViewById(rootView, id);
            if (drawerStatsSeparator == null) {
                break missingId;
            }

            id = R.id.drawerStatsTitle;
            TextView drawerStatsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (drawerStatsTitle == null) {
                break missingId;
            }

            id = R.id.drawerSupportButton;
            LinearLayout drawerSupportButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (drawerSupportButton == null) {
                break missingId;
            }

            id = R.id.drawerSupportTitle;
            TextView drawerSupportTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (drawerSupportTitle == null) {
                break missingId;
            }

            id = R.id.drawerSupportUnreadCount;
            TextView drawerSupportUnreadCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (drawerSupportUnreadCount == null) {
                break missingId;
            }

            id = R.id.drawerUserEmail;
            TextView drawerUserEmail = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (drawerUserEmail == null) {
                break missingId;
            }

            id = R.id.drawerUserName;
            TextView drawerUserName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (drawerUserName == null) {
                break missingId;
            }

            id = R.id.fabLayout;
            LinearLayout fabLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (fabLayout == null) {
                break missingId;
            }

            id = R.id.feedBubble;
            // The bubble views must be BubbleTextView instances; a plain TextView with this ID
            // would fail the cast.
            BubbleTextView feedBubble = (BubbleTextView) ViewBindings.findChildViewById(rootView, id);
            if (feedBubble == null) {
                break missingId;
            }

            id = R.id.feedMoreButton;
            // Must be a CardView; its text is a separate view with its own lookup under
            // feedMoreText.
            CardView feedMoreButton = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (feedMoreButton == null) {
                break missingId;
            }

            id = R.id.feedMoreText;
            TextView feedMoreText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (feedMoreText == null) {
                break missingId;
            }

            id = R.id.feedSheet;
            RecyclerView feedSheet = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (feedSheet == null) {
                break missingId;
            }

            id = R.id.myLocationButton;
            FloatingActionButton myLocationButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (myLocationButton == null) {
                break missingId;
            }

            id = R.id.navigationView;
            NavigationView navigationView = (NavigationView) ViewBindings.findChildViewById(rootView, id);
            if (navigationView == null) {
                break missingId;
            }

            id = R.id.notificationsBubble;
            BubbleTextView notificationsBubble = (BubbleTextView) ViewBindings.findChildViewById(rootView, id);
            if (notificationsBubble == null) {
                break missingId;
            }

            id = R.id.notificationsButton;
            FloatingActionButton notificationsButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (notificationsButton == null) {
                break missingId;
            }

            id = R.id.providerBubble;
            BubbleTextView providerBubble = (BubbleTextView) ViewBindings.findChildViewById(rootView, id);
            if (providerBubble == null) {
                break missingId;
            }

            id = R.id.providerBubbleLayout;
            RelativeLayout providerBubbleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (providerBubbleLayout == null) {
                break missingId;
            }

            // The provider sheet is found as a plain View and then wrapped in
            // ProviderDetailsBinding, which does its own lookups inside that view; only the nested
            // binding is stored.
            id = R.id.providerSheet;
            View providerSheet = ViewBindings.findChildViewById(rootView, id);
            if (providerSheet == null) {
                break missingId;
            }
            // Called only after the null check, so this call never passes null. Nothing here
            // catches what it throws, so any exception from it leaves this method before
            // providerSheetContainer and the later views are checked.
            ProviderDetailsBinding binding_providerSheet = ProviderDetailsBinding.bind(providerSheet);

            id = R.id.providerSheetContainer;
            FrameLayout providerSheetContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (providerSheetContainer == null) {
                break missingId;
            }

            id = R.id.searchAutocomplete;
            RelativeLayout searchAutocomplete = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (searchAutocomplete == null) {
                break missingId;
            }

            id = R.id.searchBubble;
            BubbleTextView searchBubble = (BubbleTextView) ViewBindings.findChildViewById(rootView, id);
            if (searchBubble == null) {
                break missingId;
            }

            id = R.id.searchBubbleLayout;
            RelativeLayout searchBubbleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (searchBubbleLayout == null) {
                break missingId;
            }

            // The cast targets the androidx.appcompat Toolbar, so a platform
            // android.widget.Toolbar with this ID would fail it.
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbarLogo;
            ImageView toolbarLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (toolbarLogo == null) {
                break missingId;
            }

            // Reached only when every lookup above found its view. rootView is cast to
            // DrawerLayout again for the root argument and is also passed as drawerLayout, so both
            // fields hold the same object.
            return new MainFragmentBinding((DrawerLayout) rootView, autocompleteList, bottomSheet,
                    busyIndicator, drawerAboutButton, drawerAboutTitle, drawerCreditsButton,
                    drawerInviteButton, drawerInviteButtonSeparator, drawerInviteTitle, drawerLayout,
                    drawerLoggedInLayout, drawerLoggedOutAboutButton, drawerLoggedOutAboutTitle,
                    drawerLoggedOutLayout, drawerLoginButton, drawerLoginTitle, drawerLogoutButton,
                    drawerLogoutTitle, drawerOrdersButton, drawerOrdersTitle, drawerSettingsButton,
                    drawerSettingsTitle, drawerStatsButton, drawerStatsSeparator, drawerStatsTitle,
                    drawerSupportButton, drawerSupportTitle, drawerSupportUnreadCount,
                    drawerUserEmail, drawerUserName, fabLayout, feedBubble, feedMoreButton,
                    feedMoreText, feedSheet, myLocationButton, navigationView, notificationsBubble,
                    notificationsButton, providerBubble, providerBubbleLayout, binding_providerSheet,
                    providerSheetContainer, searchAutocomplete, searchBubble, searchBubbleLayout,
                    toolbar, toolbarLogo);
        }
        // id still holds the ID whose lookup failed. getResourceName turns it into the
        // package:type/entry form, ending in id/toolbarLogo, for example, when only that view is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is unchecked, so callers of bind and inflate need no throws
        // clause. The message is the fixed prefix followed by the resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
