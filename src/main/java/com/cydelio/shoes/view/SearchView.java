package com.cydelio.shoes.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The search box of the home page: a rounded field with a search icon and a hint. It takes no
 * input itself; its click opens the search screen.
 */
public class SearchView extends TextView {

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        if (getHint() == null) {
            setHint("搜索你想要的鞋子");
        }
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine();
        setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        setPadding((int) (10 * density), 0, (int) (10 * density), 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF2F2F2);
        background.setCornerRadius(18 * density);
        setBackground(background);
    }
}
