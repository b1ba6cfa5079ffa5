/*
 * Form for changing the logged-in user's password. On the confirm button it checks the old, new
 * and confirm fields in that order, and the first failing check shows a toast and stops. If all
 * checks pass, it shows a progress indicator and sends the user id with the old and new passwords
 * to RepoDataSource.passwordModify. The callback hides the indicator and toasts either success or
 * the error, and the screen stays open either way.
 */
package com.cydelio.shoes.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actvity_password_modify)
public class PasswordModifyActivity extends SimpleActionActivity {
  @ViewById(R.id.password_et_old)
  EditText etOldPassword;
  @ViewById(R.id.password_et_new)
  EditText etNewPassword;
  @ViewById(R.id.password_et_confirm)
  EditText etConfirm;

  @ViewById(R.id.password_btn_ok)
  Button btnOk;

  @Click(R.id.password_btn_ok)
  void onClick() {
    // The text is read exactly as typed, with no trimming, so surrounding spaces become part of
    // the password sent.
    String oldPassword = etOldPassword.getText().toString();
    String newPassword = etNewPassword.getText().toString();
    String confirm = etConfirm.getText().toString();
    if (AppUtils.isEmpty(oldPassword)) {
      showToast("请输入旧密码");
      return;
    }
    if (AppUtils.isEmpty(newPassword)) {
      showToast("请输入新密码");
      return;
    }
    if (AppUtils.isEmpty(confirm)) {
      showToast("请输入确认密码");
      return;
    }
    // The comparison is exact and case-sensitive. For example, "Abc1" against "abc1" fails and
    // shows the mismatch toast.
    if (!newPassword.equals(confirm)) {
      showToast("确认密码与新密码不匹配");
      return;
    }

    // The indicator is shown only after every check has passed, so the early returns above never
    // leave it visible.
    showProgress();
    int userId = UserManager.getInstance().getUid();
    // The callback is built with this activity as its argument. Both of its outcomes below hide
    // the progress indicator, so a failed request does not leave the indicator spinning.
    RepoDataSource.getInstance().passwordModify(userId, oldPassword, newPassword, new SimpleCallback<String>(this) {
      @Override
      public void onSuccess(String result) {
        PasswordModifyActivity.this.hideProgress();
        PasswordModifyActivity.this.showToast("修改成功！");
      }



      @Override
      public void onError(Exception e) {
        PasswordModifyActivity.this.hideProgress();
        PasswordModifyActivity.this.showToast(e);
      }
    });

  }



  /**
   * Users who are not logged in are sent to login and no intent for this screen is created. Others
   * get PasswordModifyActivity_, the subclass that binds the views.
   */
  public static void startPasswordModifyActivity(Context context){
    if (!UserManager.getInstance().isLogin()) {
      LoginActivity.startLogin(context);
      return;
    }
    Intent intent = new Intent(context, PasswordModifyActivity_.class);
    context.startActivity(intent);
  }
}
