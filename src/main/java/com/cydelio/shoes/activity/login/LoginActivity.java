/*
 * Signs the user in, either with a username and password or through a QQ, Sina Weibo or WeChat
 * account obtained via ShareSDK. Both paths pass the JPush registration id to UserManager. On
 * success they post a LoginEvent, set the "register" push tag and close the screen. When a
 * third-party login fails, the platform user id and the login type are passed on to
 * ThirdLoginBindPhoneActivity. Between onCreate and onDestroy the screen also listens on EventBus
 * for a RegisterEvent that carries credentials.
 */
package com.cydelio.shoes.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.BaseActivity;
import com.cydelio.shoes.activity.FindPasswordActivity;
import com.cydelio.shoes.activity.RegisterActivity;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.data.ThirdUserInfo;
import com.cydelio.shoes.data.UserInfo;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.utils.ShareSDKUtils;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements PlatformActionListener, View.OnClickListener {

    private static final int REQUEST_READ_CONTACTS = 0;
    private EditText editUsername;
    private EditText editPassword;
    /**
     * These values are stored in type and sent to the server as the third-party login type.
     */
    public static final String THIRD_LOGIN_TYPE_QQ = "qq";
    public static final String THIRD_LOGIN_TYPE_WX = "weixin";
    public static final String THIRD_LOGIN_TYPE_SINA = "xinlang";
    /**
     * Login type of the latest third-party attempt. onClick sets it before the platform login
     * starts, onLogin clears it, and onComplete and toBindPhone read it.
     */
    private String type = "";
    /**
     * Platform user id from the last completed platform login. toBindPhone needs it to be
     * non-empty.
     */
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // Pairs with the unregister in onDestroy. Without this call, onEvent never receives a
        // RegisterEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        editUsername = findViewById(R.id.login_edit_username);
        editPassword = findViewById(R.id.login_edit_password);
        findViewById(R.id.login_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogin();
            }
        });
        findViewById(R.id.login_btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegister();
            }
        });
        findViewById(R.id.login_image_password_visible).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView imageView = (ImageView)v;
                // The tag records the state. It starts null, so the first tap takes the else
                // branch, which stores TRUE and input type 0x90. The next tap stores FALSE and
                // 0x81, and the two keep alternating. The reference comparison works because this
                // code stores only the Boolean constants.
                Object tag = imageView.getTag();
                if (tag != null && tag != Boolean.FALSE) {
                    imageView.setImageResource(R.drawable.biyan);
                    imageView.setTag(Boolean.FALSE);
                    editPassword.setInputType(0x81);
                } else {
                    imageView.setImageResource(R.drawable.zheng_yan);
                    imageView.setTag(Boolean.TRUE);
                    editPassword.setInputType(0x90);
                }
                // Puts the cursor after the last character once the input type has changed.
                editPassword.setSelection(editPassword.getText().toString().length());
            }
        });
        findViewById(R.id.action_find_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(LoginActivity.this, FindPasswordActivity.class);
                startActivity(newIntent);
            }
        });
        findViewById(R.id.login_btn_qq).setOnClickListener(this);
        findViewById(R.id.login_btn_wx).setOnClickListener(this);
        findViewById(R.id.login_btn_wb).setOnClickListener(this);
    }

    private void onRegister() {
        Intent newIntent = new Intent(this, RegisterActivity.class);
        startActivity(newIntent);
    }

    /**
     * An empty username or password stops with a toast before any request is sent. Neither value
     * is trimmed.
     */
    private void onLogin() {
        String username = editUsername.getText().toString();
        String password = editPassword.getText().toString();

        if (AppUtils.isEmpty(username)) {
            showToast("用户名不能为空");
            return;
        }
        if (AppUtils.isEmpty(password)) {
            showToast("密码不能空");
            return;
        }

        UserManager.getInstance().login(username, password,
        JPushInterface.getRegistrationID(getApplicationContext()), new LoginCallback(this));
        // Cleared after the request is sent, so the type from any earlier third-party attempt is
        // dropped.
        type = "";
    }

    /**
     * Only success closes the screen. A failure only shows the exception through showToast.
     */
    private class LoginCallback extends SimpleCallback<UserInfo> {

        public LoginCallback(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(UserInfo userInfo) {
            EventBus.getDefault().post(new AppEvent.LoginEvent());
            XGPushManager.setTag(getApplicationContext(),"register");
            finish();
        }

        @Override
        public void onError(Exception e) {
            showToast(e);
        }
    }

    /**
     * Delivered on the main thread, so the fields can be set directly. When both credentials are
     * non-empty, the fields are filled and the screen finishes without logging in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent.RegisterEvent event) {
        if (!AppUtils.isEmpty(event.username) && !AppUtils.isEmpty(event.password)) {
            editUsername.setText(event.username);
            editPassword.setText(event.password);
            finish();
        }
    }

    /**
     * Entry point used by other screens, for example the banner list when a guest taps the cart
     * icon.
     */
    public static void startLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public void onClick(View view) {
        // Each button records its type before the platform login starts, because onComplete reads
        // type when the platform reports back. Other ids are ignored.
        switch (view.getId()){
            case R.id.login_btn_qq:
                type = THIRD_LOGIN_TYPE_QQ;
                ShareSDKUtils.Login(QQ.NAME,this);
                break;
            case R.id.login_btn_wb:
                type = THIRD_LOGIN_TYPE_SINA;
                ShareSDKUtils.Login(SinaWeibo.NAME,this);
                break;
            case R.id.login_btn_wx:
                type = THIRD_LOGIN_TYPE_WX;
                ShareSDKUtils.Login(Wechat.NAME,this);
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Builds the third-party profile from the platform's local data. The platform user id
        // becomes the open id. The profile also gets the nickname, the icon, the recorded type, a
        // fixed system type of "1" and the JPush registration id.
        PlatformDb db = platform.getDb();//获取数平台数据DB
        mUserId = db.getUserId();
        ThirdUserInfo info = new ThirdUserInfo();

        info.setOpenId(mUserId);
        info.setType(type);
        info.setNickName(db.getUserName());
        info.setHead(db.getUserIcon());
        info.setSystemtype("1");
        info.setRegistration(JPushInterface.getRegistrationID(this.getApplicationContext()));

        UserManager.getInstance().thirdLogin(info,new ThirdLoginCallback(this));

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Platform failures and cancels only show a toast. type keeps its value until the next
        // click or password login.
        showToast("登录错误：" + throwable.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int i) {
        showToast("登录取消");
    }

    /**
     * Needs both a login type and a platform user id. If either is empty, it returns without a
     * message and the screen stays open. Otherwise the bind-phone screen replaces this one and
     * receives them as "openId" and "type".
     */
    private void toBindPhone() {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(mUserId)) {
            return;
        }
        Intent newIntent = new Intent(this, ThirdLoginBindPhoneActivity.class);
        newIntent.putExtra("openId", mUserId);
        newIntent.putExtra("type", type);
        startActivity(newIntent);
        finish();
    }

    private class ThirdLoginCallback extends SimpleCallback<UserInfo> {

        public ThirdLoginCallback(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(UserInfo userInfo) {
            EventBus.getDefault().post(new AppEvent.LoginEvent());
            XGPushManager.setTag(getApplicationContext(),"register");
            finish();
        }

        @Override
        public void onError(Exception e) {
            // Every failure of the third-party login leads here, whatever the exception.
            LoginActivity.this.toBindPhone();
        }
    }
}
