/*
 * Rotates a view in its own plane about a fixed pivot, moving linearly from the start angle to the
 * end angle as the interpolated time goes from 0 to 1.
 */
package com.miriren.anim;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateZAnimation extends Animation {

    private float mFromDegrees;
    private float mToDegrees;

    private float mCenterX;
    private float mCenterY;

    /**
     * The pivot is given in pixels in the animated view's own coordinates.
     */
    public RotateZAnimation(float mFromDegrees, float mToDegrees, float mCenterX, float mCenterY) {
        this.mFromDegrees = mFromDegrees;
        this.mToDegrees = mToDegrees;
        this.mCenterX = mCenterX;
        this.mCenterY = mCenterY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: from 0 to 90 degrees at interpolatedTime 0.5, the angle is 0 + 90 * 0.5 = 45
        // degrees.
        final float fromDegrees = mFromDegrees;
        //interpolatedTime在0～1之间变化
        float degrees = fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime;
        float centerX = mCenterX;
        float centerY = mCenterY;
        Matrix matrix = t.getMatrix();//Matrix 变换后的结果-表示一个 3*3 的矩阵，用于图像从一个地方变换到另一个地方；
        //setRotate(float degrees);float：角度，绕原点旋转，下面的平移把旋转中心移到 (centerX, centerY)
        matrix.setRotate(degrees);

        // preTranslate runs before the rotation and postTranslate runs after it. With pivot (50,
        // 50) and 90 degrees, the point (100, 50) goes to (50, 0), then rotates to (0, 50), then
        // moves back to (50, 100), while the pivot itself stays fixed.
        float tx = -mCenterX;
        float ty = -mCenterY;
        //tx、ty 表示 x、y 轴移动的距离
        matrix.preTranslate(tx, ty);

        tx = centerX;
        ty = centerY;
        matrix.postTranslate(tx, ty);
    }

}
