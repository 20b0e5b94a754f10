/*
 * Holds typed references to the views of the fragment_my_info layout, whose root is a
 * SlidingFrameLayout. inflate creates the hierarchy and passes it to bind. bind checks thirteen
 * IDs in a fixed order, casts each view it finds, and throws a NullPointerException naming the
 * first absent one. Only a complete set reaches the private constructor. The toolbar is exposed as
 * a nested ToolbarTitleBinding built from the included view rather than as a bare View.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import club.calravo.android.R;
import club.calravo.android.ui.components.SlidingFrameLayout;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class MyInfoFragmentBinding {
    private final SlidingFrameLayout root;

    public final Spinner countrySpinner;

    public final TextView countryTitle;

    /**
     * Declared as TextView, so the view under this ID may be a TextView or any subclass of it,
     * Button included.
     */
    public final TextView deleteAccountButton;

    /**
     * Each edit text and its TextInputLayout wrapper are separate fields found by separate IDs,
     * and bind requires both.
     */
    public final TextInputEditText emailEditText;

    public final TextInputLayout emailEditTextLayout;

    public final TextInputEditText firstNameEditText;

    public final TextInputLayout firstNameEditTextLayout;

    public final TextInputEditText lastNameEditText;

    public final TextInputLayout lastNameEditTextLayout;

    public final TextInputEditText phoneEditText;

    public final TextInputLayout phoneEditTextLayout;

    public final Button submitButton;

    public final ToolbarTitleBinding toolbar;

    /**
     * Stores references without checks. Parameter order must match the return statement in bind,
     * since several parameters share the TextInputEditText or TextInputLayout type and a swap
     * would still compile.
     */
    private MyInfoFragmentBinding(SlidingFrameLayout rootView, Spinner countrySpinner,
            TextView countryTitle, TextView deleteAccountButton, TextInputEditText emailEditText,
            TextInputLayout emailEditTextLayout, TextInputEditText firstNameEditText,
            TextInputLayout firstNameEditTextLayout, TextInputEditText lastNameEditText,
            TextInputLayout lastNameEditTextLayout, TextInputEditText phoneEditText,
            TextInputLayout phoneEditTextLayout, Button submitButton, ToolbarTitleBinding toolbar) {
        this.root = rootView;
        this.countrySpinner = countrySpinner;
        this.countryTitle = countryTitle;
        this.deleteAccountButton = deleteAccountButton;
        this.emailEditText = emailEditText;
        this.emailEditTextLayout = emailEditTextLayout;
        this.firstNameEditText = firstNameEditText;
        this.firstNameEditTextLayout = firstNameEditTextLayout;
        this.lastNameEditText = lastNameEditText;
        this.lastNameEditTextLayout = lastNameEditTextLayout;
        this.phoneEditText = phoneEditText;
        this.phoneEditTextLayout = phoneEditTextLayout;
        this.submitButton = submitButton;
        this.toolbar = toolbar;
    }

    public SlidingFrameLayout getRoot() {
        return root;
    }

    public static MyInfoFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // false keeps the inflated root as the return value. Attaching, when requested, is done
        // through addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_my_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MyInfoFragmentBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out here with id set to its ID. For example, without
        // lastNameEditText the sequence stops at that step and the message names it, leaving the
        // phone fields, submitButton and toolbar unchecked.
        missingId: {
            id = R.id.countrySpinner;
            Spinner countrySpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (countrySpinner == null) {
                break missingId;
            }

            id = R.id.countryTitle;
            TextView countryTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (countryTitle == null) {
                break missingId;
            }

            id = R.id.deleteAccountButton;
            TextView deleteAccountButton = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (deleteAccountButton == null) {
                break missingId;
            }

            id = R.id.emailEditText;
            TextInputEditText emailEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (emailEditText == null) {
                break missingId;
            }

            id = R.id.emailEditTextLayout;
            TextInputLayout emailEditTextLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (emailEditTextLayout == null) {
                break missingId;
            }

            id = R.id.firstNameEditText;
            TextInputEditText firstNameEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (firstNameEditText == null) {
                break missingId;
            }

            id = R.id.firstNameEditTextLayout;
            TextInputLayout firstNameEditTextLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (firstNameEditTextLayout == null) {
                break missingId;
            }

            id = R.id.lastNameEditText;
            TextInputEditText lastNameEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (lastNameEditText == null) {
                break missingId;
            }

            id = R.id.lastNameEditTextLayout;
            TextInputLayout lastNameEditTextLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (lastNameEditTextLayout == null) {
                break missingId;
            }

            id = R.id.phoneEditText;
            TextInputEditText phoneEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (phoneEditText == null) {
                break missingId;
            }

            id = R.id.phoneEditTextLayout;
            TextInputLayout phoneEditTextLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (phoneEditTextLayout == null) {
                break missingId;
            }

            id = R.id.submitButton;
            Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // Reached only with a non-null toolbar view. The nested binding does its own lookups
            // within that view, and its exceptions pass straight out of this method.
            ToolbarTitleBinding binding_toolbar = ToolbarTitleBinding.bind(toolbar);

            // rootView is cast to SlidingFrameLayout only here, after every lookup has succeeded;
            // a root of another class throws ClassCastException at this point.
            return new MyInfoFragmentBinding((SlidingFrameLayout) rootView, countrySpinner,
                    countryTitle, deleteAccountButton, emailEditText, emailEditTextLayout,
                    firstNameEditText, firstNameEditTextLayout, lastNameEditText,
                    lastNameEditTextLayout, phoneEditText, phoneEditTextLayout, submitButton,
                    binding_toolbar);
        }
        // id holds the ID of the failed lookup, converted to a package:type/entry resource name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
