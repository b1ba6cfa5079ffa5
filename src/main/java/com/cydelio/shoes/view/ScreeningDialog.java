package com.cydelio.shoes.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cydelio.shoes.R;

/**
 * Bottom sheet that shows the given view across the screen width; a tap outside closes it.
 */
public class ScreeningDialog extends Dialog {

    public ScreeningDialog(Context context, View view) {
        super(context, R.style.ActionSheetDialogStyle);
        // The style's window is transparent, so a view without its own background gets white.
        if (view.getBackground() == null) {
            view.setBackgroundColor(Color.WHITE);
        }
        setContentView(view);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
