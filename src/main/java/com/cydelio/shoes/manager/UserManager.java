/*
 * Holds the signed-in user in memory and mirrors it to preferences as JSON under user_login_info;
 * a null userInfo means signed out. Each successful login, registration, third-party login or
 * profile update replaces userInfo with a new object and saves it. That also makes
 * GoodsRepoManager and ShopCartManager drop their caches on their next use. autoLogin restores the
 * saved record at start-up and logs in again with its stored username and password.
 */
package com.cydelio.shoes.manager;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.data.DataCallback;
import com.cydelio.shoes.data.EmptyCallback;
import com.cydelio.shoes.data.RepoCallback;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.data.ThirdUserInfo;
import com.cydelio.shoes.data.UserInfo;
import com.cydelio.shoes.utils.AppUtils;

/**
 * 用户管理
 */
public class UserManager {
    private static UserManager instance = new UserManager();

    private UserInfo userInfo = null;

    public static UserManager getInstance(){
        return instance;
    }

    private UserManager(){

    }

    public boolean isLogin(){
        return userInfo != null;
    }

    public void login(final String username, final String password,
                      String appName, DataCallback<UserInfo> dataCallback){
        // An empty username or password fails through the callback without a server call; the
        // username is checked first.
        if(AppUtils.isEmpty(username)){
            dataCallback.onDataError(new Exception("用户名不能空"));
            return;
        }

        if(AppUtils.isEmpty(password)){
            dataCallback.onDataError(new Exception("密码不能空"));
            return;
        }


        RepoDataSource.getInstance().login(username, password, "1", appName,
                new RepoCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // A null reply still counts as success. An empty UserInfo is filled with the typed
                // credentials so autoLogin can reuse them.
                if(data == null) data = new UserInfo();
                data.setUsername(username);
                data.setPassword(password);
                userInfo = data;
                saveLocalUserInfo();
                // The callback runs before the address list request is sent, and that request's
                // result is dropped by EmptyCallback.
                dataCallback.onDataSuccess(userInfo);

                // 提前获取下用户的地址信息
                RepoDataSource.getInstance().getReceiveAddressList(data.getUid(), new EmptyCallback());
            }

            @Override
            public void onError(Exception e) {
                dataCallback.onDataError(e);
            }
        });
    }

    public int getUid(){
        // 0 stands for no signed-in user.
        return userInfo == null ? 0 : userInfo.getUid();
    }

    public UserInfo getUserInfo(){
        return userInfo;
    }
    public void exit(){
        // Clears memory first, then overwrites the saved record with an empty string through the
        // String overload of put.
        userInfo = null;
        clearLocal();
    }

    public void register(final String username, final String password, String appName,
                         final SimpleCallback callback){
        // Unlike login, no empty-field check is done first; a null reply is handled the same way
        // as in login.
        RepoDataSource.getInstance().registerUser(username, password, "1", appName,
                new RepoCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        if(data == null) data = new UserInfo();
                        data.setUsername(username);
                        data.setPassword(password);

                        userInfo = data;
                        saveLocalUserInfo();
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(Exception e) {
                        callback.onDataError(e);
                    }
                });
    }


    public void updateUserInfo(UserInfo userInfo, SimpleCallback callback){
        // The local copy and the saved record change before the server is asked, and they stay
        // changed whatever the server answers.
        this.userInfo = userInfo;
        saveLocalUserInfo();

        RepoDataSource.getInstance().saveUserInfo(userInfo, callback);
    }

    public boolean toLogin(Context context){
        // Returns true only when the user was not signed in and the login screen has been started.
        if(isLogin()){
            return false;
        }else{
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            context.startActivity(new Intent(context, LoginActivity.class));
            return true;
        }
    }

    public void autoLogin(String appName){
        // userInfo is set from preferences at once, so isLogin is true before the server has
        // answered. A failed re-login leaves the saved record in place.
        userInfo = getLocalUserInfo();
        if(userInfo != null){
            // Re-login goes through login, which on success replaces userInfo and saves it again.
            login(userInfo.getUsername(), userInfo.getPassword(), appName, new RepoCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo data) {
                    if(data != null && data.getUid() <= 0){
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    private void saveLocalUserInfo(){
        PrefManager.getInstance().put("user_login_info", userInfo);
    }

    private UserInfo getLocalUserInfo(){
        return PrefManager.getInstance().getObject("user_login_info", UserInfo.class);
    }

    private void clearLocal(){
        PrefManager.getInstance().put("user_login_info","");
    }

    public void thirdLogin(ThirdUserInfo thirdUserInfo, final SimpleCallback<UserInfo> callback){
        RepoDataSource.getInstance().thirdLogin(thirdUserInfo, new RepoCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // The server reply is stored as it is, without the null fallback that login uses.
                userInfo = data;
                saveLocalUserInfo();
                callback.onDataSuccess(userInfo);
            }

            @Override
            public void onError(Exception e) {
                callback.onDataError(e);
            }
        });

    }


    public void thirdLoginBindPhone(ThirdUserInfo thirdUserInfo, final SimpleCallback<UserInfo> callback) {
        RepoDataSource.getInstance().thirdLoginBindPhone(thirdUserInfo, new RepoCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                userInfo = data;
                saveLocalUserInfo();
                callback.onDataSuccess(data);
            }

            @Override
            public void onError(Exception e) {
                callback.onDataError(e);
            }
        });

    }
}
