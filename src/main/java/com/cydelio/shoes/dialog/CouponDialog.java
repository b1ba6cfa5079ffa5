/*
 * Shows one message line with close and query buttons, wired in the constructor so that setMessage
 * works right after construction. onClick sends both buttons to one listener, or only dismisses
 * when none is set.
 */
package com.cydelio.shoes.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydelio.shoes.R;

/**
 * Tells the user which coupon a share earned; its query button leads to the user's coupons.
 */
public class CouponDialog extends Dialog implements View.OnClickListener {
    private final TextView tvMessage;
    private OnClickCouponListener listener;

    public CouponDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(R.layout.dialog_coupon);
        tvMessage = findViewById(R.id.coupon_message);
        findViewById(R.id.coupon_close).setOnClickListener(this);
        findViewById(R.id.coupon_query).setOnClickListener(this);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setOnClickCouponListener(OnClickCouponListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Once a listener is set, the dialog no longer dismisses itself, so onClickClose and
        // onClickQuery must do it.
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.coupon_query) {
            listener.onClickQuery();
        } else {
            // Any other clicked view, here the close button, counts as close.
            listener.onClickClose();
        }
    }

    public interface OnClickCouponListener {
        void onClickClose();

        void onClickQuery();
    }
}
