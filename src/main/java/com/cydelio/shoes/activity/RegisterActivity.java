/*
 * Registers an account by phone number in two stages: the Mob SMS SDK sends and checks a
 * verification code, then UserManager creates the account on the server. The SDK callback relays
 * success to the main-thread Handler by message code: 2 for a code sent, which starts a 60-second
 * countdown on the send button driven by code 1, and 4 for a code accepted, which starts the
 * server call. After server success a RegisterEvent is posted on EventBus and a share coupon is
 * requested. onDestroy detaches the SDK callback and drops pending messages.
 */
package com.cydelio.shoes.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.utils.CouponUtil;
import com.mob.MobSDK;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity {

    private TextView textCode;
    private EditText editUsername;
    private EditText editPassword;
    private EditText editCode;
    private EditText editPasswordRepeat;
    private EventHandler eventHandler;
    private CouponUtil mCouponUtil;
    /**
     * This is filled when the code is submitted, so registration uses the number the code was
     * checked for even if the field is edited afterwards.
     */
    private String verifiedPhone = "";
    /**
     * This holds the seconds left on the resend countdown. Zero means no countdown is running and
     * the send button may be re-enabled.
     */
    private int mobCounter = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initListener();
        initMobSSMS();
        mCouponUtil = new CouponUtil(this, false);
    }

    private void initMobSSMS() {
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        SMSSDK.setAskPermisionOnReadContact(false);
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                // A Throwable payload means either request failed; the send button is re-enabled
                // so the user can retry, unless a countdown is still running.
                if (data instanceof Throwable) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                showToast("发送失败");
                            }
                            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                                showToast("验证码错误");
                            }
                            textCode.setEnabled(mobCounter == 0);
                        }
                    });
                    hideProgress();
                } else {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        // Work that touches views is posted to the Handler rather than done in
                        // this callback.
                        handler.sendEmptyMessage(2);
                    }
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //提交验证码成功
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
                codeRegisterProcess();
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Each tick reposts itself one second later and decrements the counter. Starting from
            // 60, the first tick shows 59s at once. The tick that shows 0s is followed one second
            // later by one that resets the button, about 60 seconds in all.
            if (msg.what == 1) {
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
                registerServerProcess();
                
            }
        }
    };

    /**
     * Checks run in order and the first failure shows its toast and returns. The checks are: phone
     * present, phone format, password present, code present, repeat matches. The server is only
     * contacted once the SDK accepts the code and message 4 arrives.
     */
    private void codeRegisterProcess() {

        String username = editUsername.getText().toString();
        String password = editPassword.getText().toString();
        String passwordRep = editPasswordRepeat.getText().toString();
        String code = editCode.getText().toString();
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
        if (AppUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        if (!password.equals(passwordRep)) {
            showToast("请重复密码");
            return;
        }

        showProgress();
        verifiedPhone = username;
        // The code is checked for the given number under country code 86. The result comes back
        // through the EventHandler.
        SMSSDK.submitVerificationCode("86", username, code);
    }

    private void registerServerProcess() {
        showProgress();
        // The phone is the one whose code was submitted; the password field is read again here.
        UserManager.getInstance().register(verifiedPhone, editPassword.getText().toString(), JPushInterface.getRegistrationID(getApplicationContext()), new SimpleCallback(RegisterActivity.this) {
            @Override
            public void onSuccess(Object result) {
                showToast("注册成功");
                hideProgress();
                // The sign-in screen underneath takes the new account's fields and closes.
                AppEvent.RegisterEvent event = new AppEvent.RegisterEvent();
                event.username = verifiedPhone;
                event.password = editPassword.getText().toString();
                EventBus.getDefault().post(event);
                // The coupon is requested only after the registration event has been posted.
                mCouponUtil.getShareCouponCard();
            }

            @Override
            public void onError(Exception e) {
                showToast(e);
                hideProgress();
            }
        });
    }

    /**
     * Only the phone field is validated here; the other fields are checked at submission.
     */
    private void sendMobSms() {
        String username = editUsername.getText().toString();
        if (AppUtils.isEmpty(username)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!AppUtils.isMobile(username)) {
            showToast("手机号码格式不正确");
            return;
        }
        // The button is disabled before the request so it cannot be pressed twice. The failure
        // callback re-enables it because the counter is still 0, and on success the countdown
        // keeps it off.
        textCode.setEnabled(false);
        SMSSDK.getVerificationCode("86", username);
    }

    private void initView() {
        textCode = findViewById(R.id.register_text_send);
        editUsername = findViewById(R.id.register_edit_username);
        editPassword = findViewById(R.id.register_edit_password);
        editCode = findViewById(R.id.register_edit_code);
        editPasswordRepeat = findViewById(R.id.register_edit_password_repeat);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SDK callbacks reaching this destroyed activity. Removing messages
        // stops countdown ticks and a queued registration from touching its views.
        SMSSDK.unregisterEventHandler(eventHandler);
        handler.removeCallbacksAndMessages(null);
    }
}
