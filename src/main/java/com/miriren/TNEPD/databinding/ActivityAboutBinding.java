/*
 * Gives typed references to the eleven child views of the about layout, so callers avoid repeated
 * lookups by id. inflate creates the layout and hands its root to bind. bind looks up every
 * required child by id and builds the binding only if all are found; otherwise it throws. getRoot
 * returns the top-level ConstraintLayout, which callers pass to setContentView.
 */
package com.miriren.TNEPD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miriren.TNEPD.R;

public final class ActivityAboutBinding implements ViewBinding {
    public final ImageView imgBack;
    public final ImageView imgIcon;
    public final RelativeLayout llTitle;
    public final RelativeLayout rlHotline;
    /**
     * Kept private and exposed only through getRoot, typed as the layout's ConstraintLayout root.
     */
    private final ConstraintLayout rootView;
    public final TextView tvAppName;
    public final TextView tvCompany;
    public final TextView tvCopyright;
    public final TextView tvHotline;
    public final TextView tvPrivacy;
    public final TextView tvSoftware;
    public final TextView tvVersion;

    /**
     * Private, so instances come only from bind, which has already checked that every view
     * argument is non-null.
     */
    private ActivityAboutBinding(ConstraintLayout rootView, ImageView img_back, ImageView img_icon, RelativeLayout ll_title, RelativeLayout rl_hotline, TextView tv_app_name, TextView tv_company, TextView tv_copyright, TextView tv_hotline, TextView tv_privacy, TextView tv_software, TextView tv_version) {
        this.rootView = rootView;
        this.imgBack = img_back;
        this.imgIcon = img_icon;
        this.llTitle = ll_title;
        this.rlHotline = rl_hotline;
        this.tvAppName = tv_app_name;
        this.tvCompany = tv_company;
        this.tvCopyright = tv_copyright;
        this.tvHotline = tv_hotline;
        this.tvPrivacy = tv_privacy;
        this.tvSoftware = tv_software;
        this.tvVersion = tv_version;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater) {
        // Uses no parent and no attachment, which is the form AboutActivity calls before handing
        // the root to setContentView.
        return inflate(inflater, null, false);
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachment off even when the caller asked to attach, so the parent only
        // supplies layout parameters; the view is added by hand below.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAboutBinding bind(View rootView) {
        // id always holds the id currently being looked up, so when a lookup returns null, the
        // exception below names exactly that view.
        int id = R.id.img_back;
        ImageView img_back = ViewBindings.findChildViewById(rootView, id);
        // Each lookup runs only if the previous one succeeded, in alphabetical order of the ids.
        // The first missing view stops the chain: a layout lacking both tv_company and tv_hotline
        // reports only tv_company.
        if (img_back != null) {
            id = R.id.img_icon;
            ImageView img_icon = ViewBindings.findChildViewById(rootView, id);
            if (img_icon != null) {
                id = R.id.ll_title;
                RelativeLayout ll_title = ViewBindings.findChildViewById(rootView, id);
                if (ll_title != null) {
                    id = R.id.rl_hotline;
                    RelativeLayout rl_hotline = ViewBindings.findChildViewById(rootView, id);
                    if (rl_hotline != null) {
                        id = R.id.tv_app_name;
                        TextView tv_app_name = ViewBindings.findChildViewById(rootView, id);
                        if (tv_app_name != null) {
                            id = R.id.tv_company;
                            TextView tv_company = ViewBindings.findChildViewById(rootView, id);
                            if (tv_company != null) {
                                id = R.id.tv_copyright;
                                TextView tv_copyright = ViewBindings.findChildViewById(rootView, id);
                                if (tv_copyright != null) {
                                    id = R.id.tv_hotline;
                                    TextView tv_hotline = ViewBindings.findChildViewById(rootView, id);
                                    if (tv_hotline != null) {
                                        id = R.id.tv_privacy;
                                        TextView tv_privacy = ViewBindings.findChildViewById(rootView, id);
                                        if (tv_privacy != null) {
                                            id = R.id.tv_software;
                                            TextView tv_software = ViewBindings.findChildViewById(rootView, id);
                                            if (tv_software != null) {
                                                id = R.id.tv_version;
                                                TextView tv_version = ViewBindings.findChildViewById(rootView, id);
                                                if (tv_version != null) {
                                                    // The cast assumes the given root is a
                                                    // ConstraintLayout; a root of any other type throws
                                                    // ClassCastException here rather than the
                                                    // missing-view error.
                                                    return new ActivityAboutBinding((ConstraintLayout) rootView, img_back, img_icon, ll_title, rl_hotline, tv_app_name, tv_company, tv_copyright, tv_hotline, tv_privacy, tv_software, tv_version);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the numeric id left
        // in id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
