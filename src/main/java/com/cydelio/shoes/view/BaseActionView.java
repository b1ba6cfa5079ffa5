/*
 * Inflates the view_action_bar layout into itself and keeps its title and right-hand text views.
 * The back button finishes the activity whose context created the view. tvRight is protected so
 * subclasses can fill and show it; this class never changes it.
 */
package com.cydelio.shoes.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydelio.shoes.R;

/**
 * Title bar: a back button that closes the hosting activity and a centred title.
 */
public class BaseActionView extends FrameLayout {
    private final TextView tvTitle;
    protected final TextView tvRight;

    public BaseActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_action_bar, this, true);
        tvTitle = findViewById(R.id.action_title);
        tvRight = findViewById(R.id.action_right);
        findViewById(R.id.action_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context may not be an activity, for example an application context, and then
                // back does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
