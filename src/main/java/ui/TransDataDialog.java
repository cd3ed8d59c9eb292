/*
 * Dialog for a data transfer that shows a donut progress ring and a status text. In the same place
 * it shows either a Lottie animation or a success or failure icon. The view fields are bound in
 * onCreate after the layout is set, so they are null until the dialog has been created, and any
 * setter called earlier would fail. showAnimation and showResult switch which of the animation and
 * the icon is visible.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import miriren.tnepd.R;

import com.airbnb.lottie.LottieAnimationView;
import com.github.lzyzsd.circleprogress.DonutProgress;

/**
 * 说明：数据上传下载弹窗
 *
 */
public class TransDataDialog extends Dialog {
    public DonutProgress progress;
    public TextView stateText;
    public ImageView stateLogo;
    public LottieAnimationView animationView;
    public Context context;

    public TransDataDialog(Context context) {
        // Applies the R.style.TransDataDialog theme to the dialog window.
        super(context, R.style.TransDataDialog);
        this.context = context;
    }

    /**
     * 显示传输结果
     *
     * @param success 是否传输成功
     */
    public void showResult(boolean success) {
        // INVISIBLE hides the animation but keeps its layout space, so the icon and the animation
        // can swap without the layout shifting.
        this.stateLogo.setVisibility(View.VISIBLE);
        this.animationView.setVisibility(View.INVISIBLE);
        if (success) {
            this.stateLogo.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_success));
        } else {
            this.stateLogo.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_failed));

        }
    }

    /**
     * 绑定视图
     */
    public final void bindViews() {

        // Each ID must exist in layout_dialog_trans_data, otherwise findViewById returns null for
        // it.
        animationView = findViewById(R.id.animation_view);
        stateText = findViewById(R.id.tv_state);
        progress = findViewById(R.id.donut_progress);
        stateLogo = findViewById(R.id.iv_state_logo);
    }

    /**
     * 显示动画
     */
    public void showAnimation() {
        this.stateLogo.setVisibility(View.INVISIBLE);
        this.animationView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置进度
     *
     * @param progress 已完成进度
     */
    public void setProgress(int progress) {
        this.progress.setProgress(progress);
    }

    /**
     * 设置进度显示状态
     *
     * @param state 是否显示
     */
    public void setProgressVisibility(int state) {
        // Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
        this.progress.setVisibility(state);
    }

    /**
     * 设置状态文字
     *
     * @param text 状态文字
     */
    public void setStateText(String text) {
        this.stateText.setText(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_trans_data);
        // Must run after setContentView, because findViewById searches the layout set on the line
        // before.
        bindViews();
    }
}
