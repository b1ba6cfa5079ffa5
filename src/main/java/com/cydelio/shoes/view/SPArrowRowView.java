/*
 * Inflates view_arrow_row into itself and keeps its label and value views. The label's starting
 * text comes from the standard android:text attribute of the XML tag, and the two setters replace
 * either text later.
 */
package com.cydelio.shoes.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydelio.shoes.R;

/**
 * A tappable row: a label (android:text in XML, or setText), a grey value on the right
 * (setSubText) and an arrow.
 */
public class SPArrowRowView extends FrameLayout {
    private final TextView tvText;
    private final TextView tvSubText;

    public SPArrowRowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_arrow_row, this, true);
        tvText = findViewById(R.id.arrow_row_text);
        tvSubText = findViewById(R.id.arrow_row_subtext);
        // Requesting only android.R.attr.text puts it at index 0; if the attribute is absent the
        // value is null, which shows an empty label.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        tvText.setText(a.getText(0));
        // The TypedArray is recycled right after use, as the platform requires.
        a.recycle();
    }

    public void setText(CharSequence text) {
        tvText.setText(text);
    }

    public void setSubText(CharSequence text) {
        tvSubText.setText(text);
    }
}
