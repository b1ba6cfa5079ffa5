/*
 * Gives subclasses toast and loading-dialog helpers that can be called from any thread. Each
 * helper only posts a message to a handler, and the handler does the UI work on the main thread. A
 * single loading dialog is created lazily, reused across show and hide, and dismissed when the
 * activity is destroyed.
 */
package com.cydelio.shoes.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.cydelio.shoes.data.RepoException;
import com.cydelio.shoes.utils.AppDialog;

/**
 * Activity的基类
 * <p>
 */

public class BaseActivity extends AppCompatActivity {
    private static final int UI_TOAST = 1;
    private static final int UI_PROGRESS_SHOW = 2;
    private static final int UI_PROGRESS_HIDE = 3;
    Dialog progressDialog = null;

    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the activity, which is the main thread. handleMessage therefore runs the toasts and dialog
     * calls there.
     */
    private Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UI_TOAST:
                    Toast.makeText(BaseActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case UI_PROGRESS_SHOW:
                    UIShowProgress(true);
                    break;
                case UI_PROGRESS_HIDE:
                    UIHideProgress();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void showToast(String message) {
        baseHandler.obtainMessage(UI_TOAST, message).sendToTarget();
    }

    /**
     * A null exception shows nothing. Both branches post the same exception message, so an
     * exception without a message posts null as the toast text.
     */
    protected void showToast(Exception exception) {
        if (exception == null) {
            return;
        }
        if (exception instanceof RepoException) {
            baseHandler.obtainMessage(UI_TOAST, exception.getMessage()).sendToTarget();
        } else {
            baseHandler.obtainMessage(UI_TOAST, exception.getMessage()).sendToTarget();
        }
    }

    protected void showProgress() {
        baseHandler.obtainMessage(UI_PROGRESS_SHOW).sendToTarget();
    }

    protected void hideProgress() {
        baseHandler.obtainMessage(UI_PROGRESS_HIDE).sendToTarget();
    }

    protected void finishActivity() {
        if (!isFinishing()) {
            finish();
        }
    }

    protected void startActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    protected void startActivityForResult(Class clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    /**
     * The dialog is built once with an empty message and then reused. Cancelable is applied after
     * show on every call, and it is always true when the call comes through showProgress.
     */
    protected void UIShowProgress(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = AppDialog.createLoadingDialog(this, "");
        }
        progressDialog.show();
        progressDialog.setCancelable(cancelable);
    }

    /**
     * hide keeps the dialog attached so it can be shown again, unlike dismiss. A hide before any
     * show does nothing.
     */
    private void UIHideProgress() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.hide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog that was only hidden is still attached to the window. It must be dismissed
        // here, or the window leaks after the activity is destroyed. A show still queued would
        // open a new one on the destroyed window, so it is dropped.
        baseHandler.removeMessages(UI_PROGRESS_SHOW);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
