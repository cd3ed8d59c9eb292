/*
 * Holds the splash layout's root ConstraintLayout and its version TextView. Both inflate overloads
 * inflate R.layout.activity_splash unattached and add the root to the parent only when asked. They
 * then go through bind, which looks the text view up by id.
 */
package com.miriren.TNEPD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miriren.TNEPD.R;

/**
 * View binding for the splash layout; only the version text is bound.
 */
public final class ActivitySplashBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView tvVersion;

    private ActivitySplashBinding(ConstraintLayout rootView, TextView tv_version) {
        this.rootView = rootView;
        this.tvVersion = tv_version;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the inflated root itself rather than the
        // parent, which is what bind needs; attaching is then done by hand.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySplashBinding bind(View rootView) {
        int id = R.id.tv_version;
        TextView tv_version = ViewBindings.findChildViewById(rootView, id);
        if (tv_version != null) {
            return new ActivitySplashBinding((ConstraintLayout) rootView, tv_version);
        }
        // If the layout has no tv_version, bind throws here, naming the id's resource, instead of
        // returning a binding with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
