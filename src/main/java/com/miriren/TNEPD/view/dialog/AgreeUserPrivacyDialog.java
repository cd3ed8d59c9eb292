/*
 * Shows an agreement dialog whose two texts contain the two agreement titles, coloured and
 * clickable, and reports the user's choice through a ChoiceResultListener set with setListener.
 * onCreate inflates the layout and calls initView, which wires the agree and disagree buttons,
 * limits the scroll area to about three tenths of the screen height, and builds the spans. A tap
 * on a title reaches the listener through static span classes that hold only a weak reference to
 * the dialog. Button taps are ignored while no listener is set.
 */
package com.miriren.TNEPD.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miriren.TNEPD.R;

import java.lang.ref.WeakReference;

public class AgreeUserPrivacyDialog extends Dialog {

    private TextView tvForward, tvNote;
    /**
     * Set by setListener. It is read by the button handlers and by both span classes.
     */
    private ChoiceResultListener listener;
    private ScrollView scrollView;

    public AgreeUserPrivacyDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Only outside touches are blocked. The back key can still cancel the dialog as usual.
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * This is protected so that a subclass can supply another layout, which must still contain
     * every id that initView looks up.
     */
    protected int getLayoutId() {
        return R.layout.layout_dialog1_agreement_note;
    }

    protected void initView() {
        findViewById(R.id.btn_agress).setOnClickListener(view -> {
            if (listener != null) {
                listener.accept();
            }
        });
        findViewById(R.id.btn_disagress).setOnClickListener(view -> {
            if (listener != null) {
                listener.reject();
            }
        });
        scrollView = findViewById(R.id.scrollView);
        // The cast requires the scroll view's parent to be a ConstraintLayout, or a
        // ClassCastException is thrown.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
        DisplayMetrics metric = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The value is divided before it is multiplied, so the remainder is dropped. For example,
        // 1925 px gives 192 * 3 = 576 px, and so does 1920.
        params.height = metric.heightPixels / 10 * 3;
        // Each pair holds the {start, length} of one title. indexList and indexList2 hold the
        // positions in the foreword, and indexList3 and indexList4 hold them in the keynote.
        int[] indexList = new int[2];
        int[] indexList2 = new int[2];
        String foreWord = getContext().getString(R.string.app_welcome_dialog1_foreword);
        String foreWord2 = getContext().getString(R.string.app_welcome_dialog1_keynote);
        String name = getContext().getString(R.string.app_use_privacy_policy_agreenment);
        String name2 = getContext().getString(R.string.app_software_license_service_agreenment);
        // indexOf finds only the first occurrence and returns -1 when the title is absent. A
        // negative start makes setSpan throw, so each text resource must contain both titles
        // verbatim.
        indexList[0] = foreWord.indexOf(name);
        indexList[1] = name.length();
        indexList2[0] = foreWord.indexOf(name2);
        indexList2[1] = name2.length();
        int[] indexList3 = new int[2];
        int[] indexList4 = new int[2];
        indexList3[0] = foreWord2.indexOf(name);
        indexList3[1] = name.length();
        indexList4[0] = foreWord2.indexOf(name2);
        indexList4[1] = name2.length();
        tvForward = findViewById(R.id.tv_forward);
        tvNote = findViewById(R.id.tv_note);
        // Each text range needs its own span instance, because setting the same span object again
        // on a text moves it rather than copying it.
        ForegroundColorSpan fSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.app_color));
        ForegroundColorSpan fSpan2 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.app_color));
        ForegroundColorSpan fSpan3 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.app_color));
        ForegroundColorSpan fSpan4 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.app_color));
        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(foreWord);
        // For example, a title at index 5 of length 6 gets the half-open range [5, 11).
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        sp.setSpan(new UserPrivacyAgreeSpan(this), indexList[0], indexList[0] + indexList[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ServiceAgreeSpan(this), indexList2[0], indexList2[0] + indexList2[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(fSpan, indexList[0], indexList[0] + indexList[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(fSpan2, indexList2[0], indexList2[0] + indexList2[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvForward.setText(sp);
        // Without LinkMovementMethod, taps never reach the ClickableSpans.
        tvForward.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder sp2 = new SpannableStringBuilder();
        sp2.append(foreWord2);
        sp2.setSpan(new UserPrivacyAgreeSpan(this), indexList3[0], indexList3[0] + indexList3[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new ServiceAgreeSpan(this), indexList4[0], indexList4[0] + indexList4[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp2.setSpan(fSpan3, indexList3[0], indexList3[0] + indexList3[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp2.setSpan(fSpan4, indexList4[0], indexList4[0] + indexList4[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNote.setText(sp2);
        tvNote.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setListener(ChoiceResultListener listener) {
        this.listener = listener;
    }

    /**
     * accept and reject are called from the two buttons. openUserUrl and openServiceUrl are called
     * from the title links.
     */
    public interface ChoiceResultListener {
        /**
         * 同意
         */
        void accept();

        /**
         * 拒绝
         */
        void reject();

        void openUserUrl();

        void openServiceUrl();

    }

    /**
     * The span is static and holds a WeakReference, so the text stored in the TextView does not
     * keep the dialog strongly reachable. onClick reads listener without a null check, so
     * setListener must be called before a title can be tapped.
     */
    public static class ServiceAgreeSpan extends ClickableSpan {
        WeakReference<AgreeUserPrivacyDialog> weakReference;

        public ServiceAgreeSpan(AgreeUserPrivacyDialog dialog) {
            weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (weakReference.get() != null) {
                weakReference.get().listener.openServiceUrl();
            }
        }
    }

    /**
     * This mirrors ServiceAgreeSpan for the privacy title, with the same weak reference and the
     * same need for a listener.
     */
    public static class UserPrivacyAgreeSpan extends ClickableSpan {
        WeakReference<AgreeUserPrivacyDialog> weakReference;

        public UserPrivacyAgreeSpan(AgreeUserPrivacyDialog dialog) {
            weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (weakReference.get() != null) {
                weakReference.get().listener.openUserUrl();
            }
        }
    }
}
