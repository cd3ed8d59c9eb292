/*
 * Gives typed access to the twenty-one child views of the main layout. These include an image
 * view, a card, a RecyclerView, four SeekBars each paired with a reset ImageView and a TextView,
 * and further TextViews. inflate builds the layout and passes its root to bind. bind fetches every
 * child by id in a fixed order and constructs the binding only when none is missing; otherwise it
 * throws, naming the first absent id. Callers use getRoot as the content view and reach each
 * widget through the public final fields.
 */
package com.miriren.TNEPD.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miriren.TNEPD.R;

public final class ActivityMainBinding implements ViewBinding {
    public final CardView cardView;
    /**
     * Typed as a RecyclerView; the field name follows its layout id hscv_style as it stands.
     */
    public final RecyclerView hscvStyle;
    public final ImageView image;
    /**
     * The reset ImageViews, SeekBars and TextViews come in sets sharing the suffixes contrast,
     * density, luminance and shake. Adding a fifth set means adding a view under each matching id
     * in the layout, a field here, a constructor parameter and a lookup in bind.
     */
    public final ImageView imgResetContrast;
    public final ImageView imgResetDensity;
    public final ImageView imgResetLuminance;
    public final ImageView imgResetShake;
    public final RelativeLayout rlTitle;
    /**
     * Private and reachable only through getRoot, which returns it as the ConstraintLayout the
     * constructor received.
     */
    private final ConstraintLayout rootView;
    public final SeekBar skbContrast;
    public final SeekBar skbDensity;
    public final SeekBar skbLuminance;
    public final SeekBar skbShake;
    public final TextView tvAbout;
    public final TextView tvChoosePic;
    public final TextView tvContrast;
    public final TextView tvDensity;
    public final TextView tvLuminance;
    public final TextView tvRecognizeModel;
    public final TextView tvScreenType;
    public final TextView tvSendPic;
    public final TextView tvShake;

    /**
     * Private, so only bind creates instances, after proving every argument non-null. Parameters
     * arrive in bind's lookup order, so the call at the end of bind must list them in exactly this
     * order.
     */
    private ActivityMainBinding(ConstraintLayout rootView, CardView card_view, RecyclerView hscv_style, ImageView image, ImageView img_reset_contrast, ImageView img_reset_density, ImageView img_reset_luminance, ImageView img_reset_shake, RelativeLayout rl_title, SeekBar skb_contrast, SeekBar skb_density, SeekBar skb_luminance, SeekBar skb_shake, TextView tv_about, TextView tv_choose_pic, TextView tv_contrast, TextView tv_density, TextView tv_luminance, TextView tv_recognize_model, TextView tv_screen_type, TextView tv_send_pic, TextView tv_shake) {
        this.rootView = rootView;
        this.cardView = card_view;
        this.hscvStyle = hscv_style;
        this.image = image;
        this.imgResetContrast = img_reset_contrast;
        this.imgResetDensity = img_reset_density;
        this.imgResetLuminance = img_reset_luminance;
        this.imgResetShake = img_reset_shake;
        this.rlTitle = rl_title;
        this.skbContrast = skb_contrast;
        this.skbDensity = skb_density;
        this.skbLuminance = skb_luminance;
        this.skbShake = skb_shake;
        this.tvAbout = tv_about;
        this.tvChoosePic = tv_choose_pic;
        this.tvContrast = tv_contrast;
        this.tvDensity = tv_density;
        this.tvLuminance = tv_luminance;
        this.tvRecognizeModel = tv_recognize_model;
        this.tvScreenType = tv_screen_type;
        this.tvSendPic = tv_send_pic;
        this.tvShake = tv_shake;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Convenience form with no parent and no attachment, for callers that will pass the root
        // to setContentView themselves.
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attachment is always off during inflation; the parent, when given, only supplies layout
        // parameters, and attaching happens by hand below so that both cases share one path into
        // bind.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent set to true throws NullPointerException on this
            // call.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        // id is reassigned before each lookup, so at any failure it still holds the id that came
        // back empty, and the final throw can report it.
        int id = R.id.card_view;
        CardView card_view = ViewBindings.findChildViewById(rootView, id);
        // The nested checks run the lookups in alphabetical order of the ids, card_view first and
        // tv_shake last. Each searches the hierarchy under rootView, and a null result ends the
        // chain at once.
        if (card_view != null) {
            id = R.id.hscv_style;
            RecyclerView hscv_style = ViewBindings.findChildViewById(rootView, id);
            if (hscv_style != null) {
                id = R.id.image;
                ImageView image = ViewBindings.findChildViewById(rootView, id);
                if (image != null) {
                    id = R.id.img_reset_contrast;
                    ImageView img_reset_contrast = ViewBindings.findChildViewById(rootView, id);
                    if (img_reset_contrast != null) {
                        id = R.id.img_reset_density;
                        ImageView img_reset_density = ViewBindings.findChildViewById(rootView, id);
                        if (img_reset_density != null) {
                            id = R.id.img_reset_luminance;
                            ImageView img_reset_luminance = ViewBindings.findChildViewById(rootView, id);
                            if (img_reset_luminance != null) {
                                id = R.id.img_reset_shake;
                                ImageView img_reset_shake = ViewBindings.findChildViewById(rootView, id);
                                if (img_reset_shake != null) {
                                    id = R.id.rl_title;
                                    RelativeLayout rl_title = ViewBindings.findChildViewById(rootView, id);
                                    if (rl_title != null) {
                                        id = R.id.skb_contrast;
                                        SeekBar skb_contrast = ViewBindings.findChildViewById(rootView, id);
                                        if (skb_contrast != null) {
                                            id = R.id.skb_density;
                                            SeekBar skb_density = ViewBindings.findChildViewById(rootView, id);
                                            if (skb_density != null) {
                                                id = R.id.skb_luminance;
                                                SeekBar skb_luminance = ViewBindings.findChildViewById(rootView, id);
                                                if (skb_luminance != null) {
                                                    id = R.id.skb_shake;
                                                    SeekBar skb_shake = ViewBindings.findChildViewById(rootView, id);
                                                    // If several views are missing, only the earliest in
                                                    // this order is reported. A layout lacking skb_shake
                                                    // and tv_about fails on skb_shake, and fixing that
                                                    // reveals tv_about on the next run.
                                                    if (skb_shake != null) {
                                                        id = R.id.tv_about;
                                                        TextView tv_about = ViewBindings.findChildViewById(rootView, id);
                                                        if (tv_about != null) {
                                                            id = R.id.tv_choose_pic;
                                                            TextView tv_choose_pic = ViewBindings.findChildViewById(rootView, id);
                                                            if (tv_choose_pic != null) {
                                                                id = R.id.tv_contrast;
                                                                TextView tv_contrast = ViewBindings.findChildViewById(rootView, id);
                                                                if (tv_contrast != null) {
                                                                    id = R.id.tv_density;
                                                                    TextView tv_density = ViewBindings.findChildViewById(rootView, id);
                                                                    if (tv_density != null) {
                                                                        id = R.id.tv_luminance;
                                                                        TextView tv_luminance = ViewBindings.findChildViewById(rootView, id);
                                                                        if (tv_luminance != null) {
                                                                            id = R.id.tv_recognize_model;
                                                                            TextView tv_recognize_model = ViewBindings.findChildViewById(rootView, id);
                                                                            if (tv_recognize_model != null) {
                                                                                id = R.id.tv_screen_type;
                                                                                TextView tv_screen_type = ViewBindings.findChildViewById(rootView, id);
                                                                                if (tv_screen_type != null) {
                                                                                    id = R.id.tv_send_pic;
                                                                                    TextView tv_send_pic = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (tv_send_pic != null) {
                                                                                        id = R.id.tv_shake;
                                                                                        TextView tv_shake = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (tv_shake != null) {
                                                                                            // The cast requires the root to be a
                                                                                            // ConstraintLayout, or ClassCastException is thrown
                                                                                            // here. Arguments must line up with the
                                                                                            // constructor's order: neighbours of the same type,
                                                                                            // such as the four SeekBars or the four reset
                                                                                            // ImageViews, would compile if swapped and then bind
                                                                                            // the wrong widget to each field.
                                                                                            return new ActivityMainBinding((ConstraintLayout) rootView, card_view, hscv_style, image, img_reset_contrast, img_reset_density, img_reset_luminance, img_reset_shake, rl_title, skb_contrast, skb_density, skb_luminance, skb_shake, tv_about, tv_choose_pic, tv_contrast, tv_density, tv_luminance, tv_recognize_model, tv_screen_type, tv_send_pic, tv_shake);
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
        // Reached whenever any lookup returned null. For example, with skb_contrast found but
        // skb_density missing, id holds skb_density's id, and the message ends with that view's
        // resource name as returned by getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
