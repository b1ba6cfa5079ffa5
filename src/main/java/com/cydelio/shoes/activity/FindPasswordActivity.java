/*
 * Password reset by SMS code. The user asks for a code for a mobile number and enters it with a
 * new password; once the SMS service accepts the code, the new password is sent to the server for
 * that number. SMS results arrive in the EventHandler callback and are forwarded to the handler as
 * message codes, so that view changes run on the main thread. The handler drives the 60-second
 * countdown on the send button and triggers the server reset. onDestroy unregisters the SMS
 * handler and clears pending messages, which also stops the countdown.
 */
package com.cydelio.shoes.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.utils.AppUtils;
import com.mob.MobSDK;

/**
 * 忘记密码
 */

public class FindPasswordActivity extends BaseActivity {

    private EditText editUsername;
    private EditText editPassword;
    private EditText editCode;

    private TextView textCode;

    private EventHandler eventHandler;
    /**
     * Number the code was submitted for. The server reset uses this value rather than re-reading
     * the field, so edits made after submitting don't change which account is reset.
     */
    private String verifiedPhone = "";

    /**
     * Seconds left before the send button is re-enabled; 0 means no countdown is running.
     */
    private int mobCounter = 0;

    /**
     * Created on the main thread, so its messages run there. Codes: 1 is a countdown tick, 2 means
     * the code was sent, 3 resets the button, 4 means the code was verified.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                // Each tick schedules the next one a second later, then decrements and shows the
                // value. Starting from 60, the button reads 59s, 58s, down to 0s, and the tick
                // after that re-enables it.
                if (mobCounter > 0) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                    mobCounter--;
                    textCode.setText("已发送：" + mobCounter + "s");
                } else {
                    mobCounter = 0;
                    handler.removeMessages(1);
                    textCode.setEnabled(true);
                    textCode.setText("发送");
                }
            }

            if (msg.what == 2) {
                // Setting 60 before sending the first tick starts the countdown; the button stays
                // disabled until it runs out.
                mobCounter = 60;
                textCode.setEnabled(false);
                showToast("验证码发送成功");
                handler.sendEmptyMessage(1);
            }

            if (msg.what == 3) {
                mobCounter = 0;
                textCode.setEnabled(true);
                textCode.setText("发送");
            }

            if (msg.what == 4) {
                resetServerProcess();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        initView();
        initListener();
        initMobSSMS();

    }

    private void initMobSSMS() {
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        SMSSDK.setAskPermisionOnReadContact(false);
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                // Throwable data signals failure. Views are touched from this callback only
                // through runOnUiThread or handler messages.
                if (data instanceof Throwable) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE)
                                showToast("发送失败");
                            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE)
                                showToast("验证码错误");
                            // Either failure re-enables the send button so the user can retry,
                            // unless a countdown is still running.
                            textCode.setEnabled(mobCounter == 0);
                        }
                    });
                } else {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        handler.sendEmptyMessage(2);
                    }
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        handler.sendEmptyMessage(4);
                    }
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    private void initListener() {

        textCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMobSms();
            }
        });

        findViewById(R.id.register_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeResetProcess();
            }
        });
    }

    private void codeResetProcess() {
        String username = editUsername.getText().toString();
        String password = editPassword.getText().toString();
        String codeNumber = editCode.getText().toString();

        if (AppUtils.isEmpty(username)) {
            showToast("手机号不能为空");
            return;
        }
        if (!AppUtils.isMobile(username)) {
            showToast("请填入正确手机号");
            return;
        }
        if (AppUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        if (AppUtils.isEmpty(codeNumber)) {
            showToast("请输入验证码");
            return;
        }
        verifiedPhone = username;
        // Country code 86 is passed with the number; the outcome arrives in afterEvent as
        // EVENT_SUBMIT_VERIFICATION_CODE.
        SMSSDK.submitVerificationCode("86", username, codeNumber);

    }

    private void sendMobSms() {
        String phone = editUsername.getText().toString();
        if (AppUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!AppUtils.isMobile(phone)) {
            showToast("手机号码格式不正确");
            return;
        }
        // Disabled right away to block repeat taps while the request is in flight; afterEvent
        // re-enables it on failure.
        textCode.setEnabled(false);
        SMSSDK.getVerificationCode("86", phone);
    }

    private void initView() {
        textCode = findViewById(R.id.register_text_send);
        editUsername = findViewById(R.id.register_edit_username);
        editPassword = findViewById(R.id.register_edit_password);
        editCode = findViewById(R.id.et_pwd_find_pwd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(eventHandler);
        handler.removeCallbacksAndMessages(null);
    }

    private void resetServerProcess() {
        // The password is read from the field at reset time, not at submission.
        RepoDataSource.getInstance().resetPassword(verifiedPhone, editPassword.getText().toString(), new SimpleCallback<String>(this) {
            @Override
            public void onSuccess(String data) {
                showToast("密码已重置，请登录");
                finish();
            }

            @Override
            public void onError(Exception e) {
                showToast(e);
            }
        });
    }

}
