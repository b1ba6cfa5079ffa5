package com.cydelio.shoes.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelio.shoes.R;

/**
 * A filter selector: its current choice (android:text in XML at first) and a down arrow. A
 * chosen filter shows highlighted (focusText), the placeholder grey (unFocusText).
 */
public class SelectView extends LinearLayout {
    private final TextView tvSelect;

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_select, this, true);
        tvSelect = findViewById(R.id.select_text);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        tvSelect.setText(a.getText(0));
        a.recycle();
        unFocusText();
    }

    public void setSelectText(String text) {
        tvSelect.setText(text);
    }

    public void focusText() {
        tvSelect.setTextColor(ContextCompat.getColor(getContext(), R.color._ff3366));
    }

    public void unFocusText() {
        tvSelect.setTextColor(0xFF333333);
    }
}
