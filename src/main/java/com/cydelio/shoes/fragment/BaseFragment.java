/*
 * Gives fragments toast and loading-dialog helpers that can be called from any thread. showToast,
 * showProgress and hideProgress only post messages to a handler on the main looper, and that
 * handler does the UI work. A single loading dialog is created on the first show and then reused.
 * Between uses it is hidden rather than dismissed, and it is dismissed when the view is destroyed.
 */
package com.cydelio.shoes.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.cydelio.shoes.data.RepoException;
import com.cydelio.shoes.utils.AppDialog;
import com.cydelio.shoes.utils.AppUtils;

public class BaseFragment extends Fragment {

    private final int MSG_TOAST = -1;
    private static final int UI_PROGRESS_SHOW = 2;
    private static final int UI_PROGRESS_HIDE = 3;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posted the
     * message. The what code selects a toast, a show or a hide.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TOAST:
                    String message = (String) msg.obj;
                    UIShowToast(message);
                    break;

                case UI_PROGRESS_SHOW:
                    UIShowProgress(true);
                    break;

                case UI_PROGRESS_HIDE:
                    UIHideProgress();
            }
        }
    };

    private void UIShowToast(String message) {
        // Messages that AppUtils.isEmpty rejects, or that arrive once the fragment is detached, are
        // dropped without a toast.
        if (AppUtils.isEmpty(message) || getContext() == null) {
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    protected void showToast(String message) {
        if (AppUtils.isEmpty(message)) {
            return;
        }
        Message msg = mUiHandler.obtainMessage(MSG_TOAST, message);
        msg.sendToTarget();
    }

    /**
     * Both branches post the exception's message as the toast text, so a RepoException and any
     * other exception look the same. A message that AppUtils.isEmpty rejects is dropped later in
     * UIShowToast.
     */
    protected void showToast(Exception exception) {
        if (exception == null) {
            return;
        }
        if (exception instanceof RepoException) {
            Message msg = mUiHandler.obtainMessage(MSG_TOAST, exception.getMessage());
            msg.sendToTarget();
        } else {
            Message msg = mUiHandler.obtainMessage(MSG_TOAST, exception.getMessage());
            msg.sendToTarget();
        }
    }

    protected void showProgress() {
        Message msg = mUiHandler.obtainMessage(UI_PROGRESS_SHOW);
        msg.sendToTarget();
    }

    protected void hideProgress() {
        Message msg = mUiHandler.obtainMessage(UI_PROGRESS_HIDE);
        msg.sendToTarget();
    }

    Dialog progressDialog = null;

    /**
     * The handler always calls this with cancelable true. The dialog is built once with the
     * current context and kept in progressDialog, so later calls only show it again.
     */
    protected void UIShowProgress(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = AppDialog.createLoadingDialog(getContext(), "");
        }
        progressDialog.show();
        progressDialog.setCancelable(cancelable);

    }

    private void UIHideProgress() {
        if (progressDialog == null) {
            return;
        }
        // hide keeps the dialog object for reuse; only onDestroyView dismisses it.
        progressDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A show still queued would open the dialog again after this dismissal.
        mUiHandler.removeMessages(UI_PROGRESS_SHOW);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
