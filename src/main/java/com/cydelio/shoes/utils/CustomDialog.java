/*
 * Builder collects a layout view and window settings, and build() creates the dialog, sets the
 * view with its own layout params, then writes gravity, size and dim into the window attributes.
 * The private constructor leaves the Builder as the only way to get one. setContentView must also
 * come before build, since build reads the view.
 */
package com.cydelio.shoes.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydelio.shoes.R;

/**
 * A dialog over a given layout, put together by its Builder.
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    public static class Builder {
        private final Context context;
        private View view;
        /**
         * Defaults: cancelable by back and by a touch outside, half dim, centered, and sized to
         * the content.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private float dimAmount = 0.5f;
        private int gravity = Gravity.CENTER;
        /**
         * Width and height take pixels or LayoutParams constants such as MATCH_PARENT.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Call first: addViewOnclick and setText act on the views of this layout.
         */
        public Builder setContentView(int layoutId) {
            // Inflated against a parent so the root keeps its own layout size.
            view = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder dimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            // The id must exist in the layout, or findViewById gives null and this throws.
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        /**
         * The view must be a TextView, or the cast throws ClassCastException.
         */
        public Builder setText(int viewId, CharSequence text) {
            ((TextView) view.findViewById(viewId)).setText(text);
            return this;
        }

        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(context);
            // A view can sit in only one parent, so building twice from one Builder throws,
            // because the view already has a parent.
            dialog.setContentView(view, view.getLayoutParams());
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            Window window = dialog.getWindow();
            // These attributes size and place the window itself, apart from the root view's own
            // size.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = gravity;
            lp.width = width;
            lp.height = height;
            lp.dimAmount = dimAmount;
            window.setAttributes(lp);
            // Without FLAG_DIM_BEHIND the window ignores dimAmount.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            return dialog;
        }
    }
}
