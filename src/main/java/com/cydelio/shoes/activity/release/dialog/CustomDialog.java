/*
 * Builds a two-button dialog from the dialog_release_custom layout and the ActionSheetDialogStyle
 * theme. The constructor finds the four text views once, so the setters below only change text or
 * attach click handlers. Callers set the title and message, then pass each button's label and
 * listener. A click only calls the listener and does not dismiss the dialog, so each listener
 * decides whether to close it.
 */
package com.cydelio.shoes.activity.release.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydelio.shoes.R;

/**
 * A yes/no dialog with a title and a message. Its setters work before and after show().
 */
public class CustomDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvMessage;
    private final TextView tvYes;
    private final TextView tvNo;

    public CustomDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(R.layout.dialog_release_custom);
        tvTitle = findViewById(R.id.release_dialog_title);
        tvMessage = findViewById(R.id.release_dialog_message);
        tvYes = findViewById(R.id.release_dialog_yes);
        tvNo = findViewById(R.id.release_dialog_no);
    }

    /**
     * Overrides Dialog.setTitle so the text goes into the layout's own title view rather than a
     * window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setYesOnclickListener(String text, final onYesOnclickListener listener) {
        // A null label keeps whatever text the layout already gives the button.
        if (text != null) {
            tvYes.setText(text);
        }
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onYesClick();
            }
        });
    }

    public void setNoOnclickListener(String text, final onNoOnclickListener listener) {
        if (text != null) {
            tvNo.setText(text);
        }
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNoClick();
            }
        });
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
