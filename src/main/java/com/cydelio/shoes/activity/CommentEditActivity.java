/*
 * Screen for writing a product comment. The right action button first checks the network, then
 * asks the server whether this user may comment on the product, and posts the text only if that
 * check succeeds. A successful post broadcasts AppEvent.Comment, which CommentActivity uses to
 * reload its list, and closes the screen. The goodsId and goodsType fields are filled from the
 * launching intent's extras.
 */
package com.cydelio.shoes.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.OutputInfo;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_comment_edit)
public class CommentEditActivity extends SimpleActionActivity {

    @ViewById(R.id.comment_edit_content)
    EditText editContent;

    @Extra("goodsId")
    int goodsId;

    @Extra("goodsType")
    String goodsType;

    @AfterViews
    void onLoad() {
        setTitle("评论商品");
        setActionRight("发布", 0xFFFF3366);
    }

    @Override
    public void onAction() {
        super.onAction();
        if (!AppUtils.isNetworkAvailable(this)) {
            showToast("请连接网络");
            return;
        }
        checkAllowComment();
    }

    /**
     * 判断是否有权利去评论
     */
    private void checkAllowComment() {
        showProgress();
        int uid = UserManager.getInstance().getUid();
        // The returned OutputInfo is not inspected; reaching onSuccess alone counts as permission.
        // The progress indicator stays up into sendComment, which hides it on each of its exit
        // paths.
        RepoDataSource.getInstance().commentAllowCheck(uid, goodsId, new SimpleCallback<OutputInfo>(this){
            @Override
            public void onSuccess(OutputInfo data) {
                sendComment();
            }

            @Override
            public void onError(Exception e) {
                showToast(e);
                hideProgress();
            }
        });
    }

    private void sendComment() {
        String content = editContent.getText().toString();
        if (AppUtils.isEmpty(content)) {
            showToast("请输入内容");
            hideProgress();
            return;
        }
        showProgress();
        int uid = UserManager.getInstance().getUid();
        RepoDataSource.getInstance().commentAdd(goodsId, goodsType, uid, content, new SimpleCallback<String>(this) {
            @Override
            public void onSuccess(String data) {
                showToast("评论成功！");
                // Posting the event lets CommentActivity refresh its list; finish then returns to
                // it.
                EventBus.getDefault().post(new AppEvent.Comment());
                finish();
                hideProgress();
            }
            @Override
            public void onError(Exception e) {
                showToast(e);
                hideProgress();
            }
        });
    }


    public static void startCommentEditActivity(Context context, int goodId, String goodType) {
        if (UserManager.getInstance().toLogin(context)) return;
        Intent intent = new Intent(context, CommentEditActivity_.class);
        // These keys must match the @Extra names above, "goodsId" and "goodsType", or the fields
        // keep their defaults.
        intent.putExtra("goodsId", goodId);
        intent.putExtra("goodsType", goodType);
        context.startActivity(intent);
    }
}
