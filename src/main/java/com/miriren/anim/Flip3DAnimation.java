/*
 * Turns a view about its vertical axis from mFromDegrees to mToDegrees using a Camera. As it
 * turns, the view moves along the depth axis, giving a 3D flip. initialize creates the Camera, and
 * applyTransformation reuses it on every frame.
 */
package com.miriren.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Flip3DAnimation extends Animation {

    private float mFromDegrees;
    private float mToDegrees;

    private float mCenterX;
    private float mCenterY;
    private float mDepthZ;
    private boolean mReverse;
    private Camera mCamera;

    public Flip3DAnimation(float mFromDegrees, float mToDegrees, float mCenterX, float mCenterY, float mDepthZ, boolean mReverse) {
        this.mFromDegrees = mFromDegrees;
        this.mToDegrees = mToDegrees;
        this.mCenterX = mCenterX;
        this.mCenterY = mCenterY;
        this.mDepthZ = mDepthZ;
        this.mReverse = mReverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear blend of the two angles: from 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
        float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // The same Camera serves every frame, so save and restore stop each frame's translate and
        // rotate from adding onto the last one.
        mCamera.save();
        // Depth goes from 0 to mDepthZ when reversed, else from mDepthZ back to 0.
        if (mReverse) {
            mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        } else {
            mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        }
        // Turn about the vertical axis, then move the pivot to the centre.
        mCamera.rotateY(degrees);
        // Writes the camera's transform straight into the Transformation's own matrix, which the
        // animation framework then applies to the view.
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }

}
