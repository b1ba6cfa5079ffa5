/*
 * Lets ImageView measure normally, then replaces the height with the measured width, so a cell 200
 * pixels wide becomes 200 by 200 whatever height its parent offered.
 */
package com.cydelio.shoes.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView whose height always equals its measured width.
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
