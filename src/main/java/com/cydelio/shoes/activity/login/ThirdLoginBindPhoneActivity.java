/*
 * Binds a phone number to a third-party account after the third-party login has failed. The open
 * id and login type arrive as intent extras. The user requests an SMS code through SMSSDK and
 * types it in, and SMSSDK verifies the code before the bind request goes to UserManager. One
 * registered EventHandler receives SMSSDK results: it starts the resend timer with 60 after a code
 * is sent, and calls reqBindPhone after a code is verified. A bind with error code "0" posts a
 * LoginEvent, sets the "register" push tag and closes the screen.
 */
package com.cydelio.shoes.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.blankj.utilcode.util.ToastUtils;
import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.BaseActivity;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.data.ThirdUserInfo;
import com.cydelio.shoes.data.UserInfo;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.utils.timer.ITimerCallBack;
import com.cydelio.shoes.utils.timer.TimerUtil;
import com.mob.MobSDK;
import com.tencent.android.tpush.XGPushManager;

import org.greenrobot.eventbus.EventBus;

public class ThirdLoginBindPhoneActivity extends BaseActivity implements ITimerCallBack {

    private static final String TAG = "ThirdLoginBindPhoneActivity";

    private EditText mThirdLoginEditUsername;
    private TextView mThirdLoginMsgTv;
    private EditText mThirdLoginMsgEt;
    private Button mThirdLoginBtnBind;
    /**
     * Drives the resend link through timerFireCallBack and timerFinishCallBack. It is stopped in
     * onDestroy.
     */
    private TimerUtil mTimerUtil;
    /**
     * Registered in initSmsSdk and unregistered in onDestroy.
     */
    private EventHandler mEventHandler;
    private Intent mIntent;
    private String mOpenId;
    private String mType;
    /**
     * The phone number as entered when bindPhone ran. reqBindPhone reuses it after verification,
     * so later edits to the field do not change the bound number.
     */
    private String mPhoneNum;
    private String mSmsCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_third_login_bind_phone);
        mThirdLoginEditUsername = findViewById(R.id.third_login_edit_username);
        mThirdLoginBtnBind = findViewById(R.id.third_login_btn_bind);
        mThirdLoginBtnBind.setOnClickListener(mOnClickListener);
        mThirdLoginMsgEt = findViewById(R.id.third_login_msg_et);
        mThirdLoginMsgTv = findViewById(R.id.third_login_msg_tv);
        mThirdLoginMsgTv.setOnClickListener(mOnClickListener);
        mTimerUtil = new TimerUtil(this);

        mIntent = getIntent();
        // Missing extras leave the open id and type null, and reqBindPhone then leaves them out of
        // the request.
        if (mIntent != null) {
            mOpenId = mIntent.getStringExtra("openId");
            mType = mIntent.getStringExtra("type");
        }

        // Must run after mTimerUtil is created, because the handler starts the timer.
        initSmsSdk();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(mEventHandler);
        mTimerUtil.stop();
    }

    private void initSmsSdk() {
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        SMSSDK.setAskPermisionOnReadContact(false);
        mEventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                // All handling is posted to the main thread, because it shows toasts, changes the
                // link and starts the timer, whichever thread delivers the event.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            //回调完成
                            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                                reqBindPhone();
                            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                mTimerUtil.start(60);//启动定时器
                                showToast("验证码发送成功");
                            }
                        } else {
                            // A failure is reported only when data is a Throwable. Other results
                            // and other events pass silently.
                            if (data instanceof Throwable) {
                                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                                    showToast("验证码错误");
                                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                    showToast("发送失败");
                                }
                            }
                        }
                    }
                });
            }
        };
        SMSSDK.registerEventHandler(mEventHandler);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.third_login_msg_tv) {
                sendMobSms();
            } else if (id == R.id.third_login_btn_bind) {
                bindPhone();
            }
        }
    };

    /**
     * Validates the number before asking SMSSDK for a code. The link is disabled only when the
     * send succeeds, so taps before then can request again.
     */
    private void sendMobSms() {
        String phone = mThirdLoginEditUsername.getText().toString().trim();
        if (AppUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!isMobileNO(phone)) {
            showToast("手机号码格式不正确");
            return;
        }
        // 国家号码，中国为86
        String country = "86";
        SMSSDK.getVerificationCode(country, phone);
    }

    /**
     * Checks that the phone is present, then its format, then the code, and stops at the first
     * failure. The bind request itself waits for the handler's verification event.
     */
    private void bindPhone() {
        mPhoneNum = mThirdLoginEditUsername.getText().toString().trim();
        mSmsCode = mThirdLoginMsgEt.getText().toString().trim();
        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtils.showShort("手机号码不能为空");
            return;
        } else if (!isMobileNO(mPhoneNum)) {
            ToastUtils.showShort("手机号码格式不正确");
            return;
        } else if (TextUtils.isEmpty(mSmsCode)) {
            ToastUtils.showShort("请输入短信验证码");
            return;
        }
        // 国家号码，中国为86
        String country = "86";
        SMSSDK.submitVerificationCode(country, mPhoneNum, mSmsCode);
    }

    /**
     * Only the phone, open id and type are set. An empty open id or type is left unset rather than
     * sent empty.
     */
    private void reqBindPhone() {
        ThirdUserInfo info = new ThirdUserInfo();
        info.setPhone(mPhoneNum);
        if (!TextUtils.isEmpty(mOpenId)) {
            info.setOpenId(mOpenId);
        }
        if (!TextUtils.isEmpty(mType)) {
            info.setType(mType);
        }
        UserManager.getInstance().thirdLoginBindPhone(info, new ThirdLoginBindPhoneCallback(this));
    }

    @Override
    public void timerFireCallBack(int secondsLeft) {
        // secondsLeft is shown, for example as "42s", on a dimmed, disabled link.
        mThirdLoginMsgTv.setEnabled(false);
        mThirdLoginMsgTv.setText(secondsLeft + "s");
        mThirdLoginMsgTv.setAlpha(0.5f);
    }

    @Override
    public void timerFinishCallBack() {
        // Re-enables the link with resend text at full opacity, undoing timerFireCallBack.
        mThirdLoginMsgTv.setEnabled(true);
        mThirdLoginMsgTv.setText("重新获取");
        mThirdLoginMsgTv.setAlpha(1.0f);
    }

    public boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // The whole string must match: 11 digits starting with 1, then 3, 4, 5, 7 or 8. For
        // example 13812345678 passes, 16012345678 fails on its second digit, and a 10-digit number
        // fails on length.
        return mobiles.matches("[1][34578]\\d{9}");
    }

    private class ThirdLoginBindPhoneCallback extends SimpleCallback<UserInfo> {

        public ThirdLoginBindPhoneCallback(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(UserInfo userInfo) {
            // A success callback still needs error code "0". Any other code leaves the screen open
            // and only logs the response.
            if (!TextUtils.isEmpty(userInfo.getErrorCode()) && userInfo.getErrorCode().equals("0")) {
                EventBus.getDefault().post(new AppEvent.LoginEvent());
                XGPushManager.setTag(getApplicationContext(), "register");
                finish();
            } else {
                Log.e(TAG, "==========================" + userInfo);
            }
        }

        @Override
        public void onError(Exception e) {
            // Every failure of the bind request shows the same toast, saying the number is not
            // registered.
            ToastUtils.showShort("该手机号码未注册");
        }
    }
}
