/*
 * Builds a confirm dialog in the ActionSheetDialogStyle theme from the dialog_sp_confirm layout.
 * The Builder collects a title, a message and up to two button texts with listeners, and create()
 * writes them into the layout's views in one pass. Each button's click goes to its
 * DialogInterface.OnClickListener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, as the
 * platform's own dialogs report it. Setters can be called in any order, and a later call replaces
 * an earlier value. Nothing is read until create(), which returns a new dialog each time without
 * showing it.
 */
package com.cydelio.shoes.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.cydelio.shoes.R;

/**
 * A title, a message and two buttons, made by its Builder.
 */
public class SPConfirmDialog extends Dialog {

    private SPConfirmDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        // The layout has to be set here, because create() looks up its views right after
        // constructing the dialog.
        setContentView(R.layout.dialog_sp_confirm);
    }

    public interface ConfirmDialogListener {
        /**
         * The user confirmed; id is the action the prompt was shown for.
         */
        void clickOk(int id);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public SPConfirmDialog create() {
            SPConfirmDialog dialog = new SPConfirmDialog(context);
            ((TextView) dialog.findViewById(R.id.confirm_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.confirm_message)).setText(message);
            // Passing the DialogInterface constants lets one listener serve both buttons by
            // checking which.
            bind(dialog, R.id.confirm_positive, positiveText, positiveListener, BUTTON_POSITIVE);
            bind(dialog, R.id.confirm_negative, negativeText, negativeListener, BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * A button without text is hidden; one without a listener just closes the dialog.
         */
        private void bind(final SPConfirmDialog dialog, int id, String text,
                          final DialogInterface.OnClickListener listener, final int which) {
            TextView button = dialog.findViewById(id);
            // Only null hides the button: setPositiveButton("", null) leaves a visible blank
            // button that still closes the dialog.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // When a listener is given, the dialog stays open unless the listener
                        // dismisses it itself.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
