/*
 * Sizes a TextureView so that it keeps a width-to-height ratio set by the caller. setAspectRatio
 * stores the ratio and asks for a new layout, and onMeasure then fits the largest box with that
 * ratio inside the space the parent offers. Until both ratio parts are non-zero, the view takes
 * the full offered size.
 */
package com.beltatro.adas.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView
        extends TextureView {
    private int mRatioWidth = 0;

    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Zero is accepted and switches ratio fitting off. requestLayout makes onMeasure run again
     * with the new ratio.
     */
    public void setAspectRatio(int width, int height) {
        if ((width < 0) || (height < 0)) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        this.mRatioWidth = width;
        this.mRatioHeight = height;
        requestLayout();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if ((this.mRatioWidth == 0) || (this.mRatioHeight == 0)) {
            setMeasuredDimension(width, height);
            return;
        }
        // The ratio is 4:3 and the spec is 1080x1920. Since 1080 < 4*1920/3 = 2560, width is the
        // limit, so the view is 1080 x 3*1080/4 = 810. With a 1920x1080 spec, 1920 is not below
        // 1440, so the view becomes 1440x1080. Integer division truncates.
        if (width < this.mRatioWidth * height / this.mRatioHeight) {
            setMeasuredDimension(width, this.mRatioHeight * width / this.mRatioWidth);
            return;
        }
        setMeasuredDimension(height * this.mRatioWidth / this.mRatioHeight, height);
    }
}
