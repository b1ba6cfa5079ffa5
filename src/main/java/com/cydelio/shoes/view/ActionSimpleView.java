package com.cydelio.shoes.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Title bar with a text action on the right. The action stays hidden until setActionRight names
 * it; a tap on it calls the listener's onAction.
 */
public class ActionSimpleView extends BaseActionView {
    private OnActionListener actionListener;

    public ActionSimpleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction();
                }
            }
        });
    }

    public void setActionRight(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(VISIBLE);
    }

    /**
     * color is a colour value (0xAARRGGBB), not a resource id.
     */
    public void setActionRight(String text, int color) {
        setActionRight(text);
        tvRight.setTextColor(color);
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnActionListener {
        void onAction();
    }
}
