/*
 * Shows a cart count badge and animates a copy of a product image flying into the cart icon. The
 * constructor inflates the badge layout, asks the repository for the logged-in user's cart list
 * and shows the current count. addShopCart adds a temporary image to cartContainer and moves it
 * along a curved path to ivCart over one second. When the animation ends it raises cartCount,
 * refreshes the text and removes the copy. initData, the animation end and decCount all change
 * cartCount, and showView only writes it to tvCount.
 */
package com.cydelio.shoes.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.ShopCart;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppUtils;

import java.util.List;

public class FloatCartView extends BaseView {

    private RelativeLayout cartContainer;
    private ImageView ivCart;
    private TextView  tvCount;
    private int cartCount = 0;

    private PathMeasure mPathMeasure;
    private float[] mCurrentPosition = new float[2];

    public FloatCartView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_product_cart, this, true);
        ivCart = findViewById(R.id.product_cart_iv);
        tvCount = findViewById(R.id.product_cart_tv_count);
        cartContainer = findViewById(R.id.product_cart_container);
        initData();
        // Shows the starting count at once; initData's callback calls showView again when it gets
        // a non-empty list.
        showView();
    }

    /**
     * Replaces the layout that the flying copy is added to and measured against; call it before
     * addShopCart when the inflated container should not be used.
     */
    public void setContainer(RelativeLayout container) {
        cartContainer = container;
    }

    /**添加购物车*/
    public void addShopCart(ImageView ivProduct) {
        // The copy shares the product's drawable and is 100 by 100 pixels. With no layout rules it
        // sits at the container's top-left, so its translation equals the path position.
        final ImageView goods = new ImageView(getContext());
        goods.setImageDrawable(ivProduct.getDrawable());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        cartContainer.addView(goods, params); //将拷贝的view添加到布局中

        // Window positions are turned into coordinates inside cartContainer by subtracting the
        // container's own window position.
        int[] parentLocation = new int[2];
        cartContainer.getLocationInWindow(parentLocation);

        int[] startLocation = new int[2];
        ivProduct.getLocationInWindow(startLocation);
        int[] endLocation = new int[2];
        ivCart.getLocationInWindow(endLocation); // 购物车图片的位置

        // The path starts at the product's centre and ends a fifth of the way across the cart
        // icon, on its top edge.
        float startX = startLocation[0] - parentLocation[0] + ivProduct.getWidth() /2;
        float startY = startLocation[1] - parentLocation[1] + ivProduct.getHeight() /2;

        float toX = endLocation[0] - parentLocation[0] + ivCart.getWidth() / 5;
        float toY = endLocation[1] - parentLocation[1];

        //开始执行动画
        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point lies halfway across at the start height, so the path leaves level and
        // then bends toward the cart; start (100, 800) and end (600, 100) give control (350, 800).
        path.quadTo((startX + toX)/2, startY, toX, toY);
        mPathMeasure = new PathMeasure(path, false);

        // Animating over the path length with a linear interpolator moves the copy at constant
        // speed; each update asks PathMeasure for the point at that distance.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, mPathMeasure.getLength());
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                mPathMeasure.getPosTan(value, mCurrentPosition, null);
                goods.setTranslationX(mCurrentPosition[0]);
                goods.setTranslationY(mCurrentPosition[1]);
            }
        });
        valueAnimator.start(); //开始动画

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画完成后让购物车数量+1,显示加入购物车界面，清空刚才拷贝 动画的imageview;
                cartCount++;
                showView();
                cartContainer.removeView(goods);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void showView() {
        tvCount.setText(cartCount + "");
    }

    public void initData() {
        // Without a logged-in user the count is left as it is.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        int uid = UserManager.getInstance().getUid();
        RepoDataSource.getInstance().getShopCartList(uid, new SimpleCallback<List<ShopCart>>(getContext()) {
            @Override
            public void onSuccess(List<ShopCart> list) {
                // An empty list leaves the count unchanged; otherwise the count becomes the number
                // of entries in the list.
                if (AppUtils.isEmpty(list)) {
                    return;
                }
                cartCount = list.size();
                showView();
            }

            @Override
            public void onError(Exception ex) {
                cartCount = 0;
            }
        });
    }

    /**
     * Lowers the count by one and rewrites the text; this class makes no repository call here.
     */
    public void decCount() {
        cartCount--;
        showView();
    }
}
