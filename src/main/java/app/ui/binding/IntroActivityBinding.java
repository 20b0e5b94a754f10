/*
 * Binds the intro screen layout to typed fields. inflate builds the view tree from the layout
 * resource and hands its root to bind. bind looks up each required child by id and fails with that
 * id's resource name when any child is missing, so a returned binding holds every view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import club.calravo.android.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import me.relex.circleindicator.CircleIndicator3;

public final class IntroActivityBinding {
    private final RelativeLayout rootView;

    public final FrameLayout contentFrame;

    public final FloatingActionButton nextButton;

    public final CircleIndicator3 pageIndicator;

    public final ViewPager2 pager;

    private IntroActivityBinding(RelativeLayout rootView, FrameLayout contentFrame,
            FloatingActionButton nextButton, CircleIndicator3 pageIndicator,
            ViewPager2 pager) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.nextButton = nextButton;
        this.pageIndicator = pageIndicator;
        this.pager = pager;
    }

    public RelativeLayout getRootView() {
        return rootView;
    }

    public static IntroActivityBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no parent layout parameters and is not
        // attached.
        return inflate(inflater, null, false);
    }

    public static IntroActivityBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and adds the root manually; parent must be non-null whenever
        // attachToParent is true, or addView fails with a NullPointerException.
        View root = inflater.inflate(R.layout.activity_intro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IntroActivityBinding bind(View rootView) {
        int id;
        // Lookups run in order and id holds the one being tried, so breaking out reports the first
        // missing view.
        missingId: {
            id = R.id.contentFrame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = R.id.nextButton;
            FloatingActionButton nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.pageIndicator;
            CircleIndicator3 pageIndicator = ViewBindings.findChildViewById(rootView, id);
            if (pageIndicator == null) {
                break missingId;
            }

            id = R.id.pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, otherwise this cast throws ClassCastException.
            return new IntroActivityBinding((RelativeLayout) rootView, contentFrame, nextButton,
                    pageIndicator, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
