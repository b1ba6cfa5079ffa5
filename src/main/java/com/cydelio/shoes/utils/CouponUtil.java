/*
 * getShareCouponCard asks RepoDataSource for the share coupon of the current uid, and on success
 * showCouponDialog turns the first granted coupon into text and shows it. One CouponDialog is made
 * lazily and reused. Its listener closes it, finishing the activity when finishOnClose is set, or
 * opens MineCouponActivity. Errors and progress are ignored, so a failed request shows nothing.
 */
package com.cydelio.shoes.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cydelio.shoes.activity.mine.MineCouponActivity;
import com.cydelio.shoes.data.DataCallback;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.bean.ShareAcquireCouponBean;
import com.cydelio.shoes.dialog.CouponDialog;
import com.cydelio.shoes.manager.UserManager;

import java.util.List;

/**
 * Claims the share coupon for the signed-in user and shows it in a CouponDialog, as ExploreView
 * does after a share.
 */
public class CouponUtil {
    /**
     * Owns the dialog, and when finishOnClose is set and it is an Activity, it is the one finished
     * on close.
     */
    private final Context context;
    private final boolean finishOnClose;
    private CouponDialog couponDialog;

    /**
     * finishOnClose: closing the dialog also finishes the activity that context is.
     */
    public CouponUtil(Context context, boolean finishOnClose) {
        this.context = context;
        this.finishOnClose = finishOnClose;
    }

    public void getShareCouponCard() {
        // Read at call time, so the request goes out with the uid of whoever is signed in then.
        int uid = UserManager.getInstance().getUid();
        RepoDataSource.getInstance().getShareCouponCard(String.valueOf(uid), new DataCallback<ShareAcquireCouponBean>() {
            @Override
            public void onDataSuccess(ShareAcquireCouponBean data) {
                showCouponDialog(data);
            }

            @Override
            public void onDataError(Exception e) {
            }

            @Override
            public void onDataLoading(int progress) {
            }
        });
    }

    /**
     * discountType "1" and "3" show the value in 元, "2" shows (100 - value) / 10 in 折, the value
     * being the percent off (15 is "8.5折");
     * anything else leaves the message empty.
     */
    private void showCouponDialog(ShareAcquireCouponBean bean) {
        // The answer comes back later, and if the activity is finishing by then, no dialog is
        // shown on it.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        String couponValue = "";
        // A null bean, a null or empty list, or a null first item leaves couponValue empty, and
        // the dialog still shows.
        List<ShareAcquireCouponBean.ListBean> listBeans = bean == null ? null : bean.getList();
        if (listBeans != null && listBeans.size() > 0 && listBeans.get(0) != null) {
            String discountType = listBeans.get(0).getDiscountType();
            int discountValue = listBeans.get(0).getDiscountValue();
            if ("1".equals(discountType) || "3".equals(discountType)) {
                couponValue = discountValue + "元";
            } else if ("2".equals(discountType)) {
                // Dividing by 10.0 keeps the fraction: 20 percent off gives 80 / 10.0 = 8.0, shown
                // as 8.0折.
                couponValue = ((100 - discountValue) / 10.0) + "折";
            }
        }
        // Reused on later calls so that dialogs do not stack, and setMessage below refreshes its
        // text each time.
        if (couponDialog == null) {
            couponDialog = new CouponDialog(context);
            couponDialog.setOnClickCouponListener(new CouponDialog.OnClickCouponListener() {
                @Override
                public void onClickClose() {
                    couponDialog.dismiss();
                    if (finishOnClose && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }

                @Override
                public void onClickQuery() {
                    context.startActivity(new Intent(context, MineCouponActivity.class));
                    couponDialog.dismiss();
                }
            });
        }
        couponDialog.setMessage(couponValue);
        couponDialog.show();
    }
}
