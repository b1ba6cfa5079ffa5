/*
 * Wraps each subclass screen in a shared layout with a status-bar spacer and a title bar that has
 * left, centre and right areas and a bottom line. onCreate sets the base layout, and initBaseView
 * then looks up its views, sizes the spacer to the status bar height and wires the title-bar
 * clicks. It also inflates the layout id returned by the subclass's contentView into the content
 * frame. Calling setContentView again would replace the shared layout, and the title, bottom-line
 * and title-bar setters only work once onCreate has run.
 */
package com.cydelio.shoes.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.utils.SizeUtils;

public abstract class BaseHeadUiActivity extends BaseActivity {
    private LinearLayout llTitleBarRoot;
    private RelativeLayout rlStateBar;
    private RelativeLayout rlTitleBar;
    private RelativeLayout rlTitleLeft;
    private ImageView ivTitleLeftBack;
    private RelativeLayout rlTitleContent;
    private TextView tvTitle;
    private RelativeLayout rlTitleRight;
    private View vBottomLine;
    private FrameLayout flRootContent;
    /**
     * While this is false, the status-bar spacer stays visible.
     */
    private boolean isApi19Below = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_head_ui);
        initBaseView();
    }

    /**
     * Makes the status bar translucent and lets content draw beneath it. A first child of the
     * content view whose height equals the status bar height is treated as a spacer and removed.
     * Whichever child is then first has fitsSystemWindows turned off.
     */
    private void setStatusBarUpperAPI19() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup contentView = findViewById(android.R.id.content);
        View contentChild = contentView.getChildAt(0);
        if (contentChild != null && contentChild.getLayoutParams() != null) {
            // 移除高度与状态栏相同的占位视图
            if (contentChild.getLayoutParams().height == SizeUtils.getStatusBarHeight(this)) {
                contentView.removeView(contentChild);
            }
        }
        if (contentView.getChildAt(0) != null) {
            // 内容延伸到状态栏下方
            ViewCompat.setFitsSystemWindows(contentView.getChildAt(0), false);
        }
    }

    private void initBaseView() {
        llTitleBarRoot = findViewById(R.id.ll_title_bar_root);
        rlStateBar = findViewById(R.id.rl_state_bar);
        rlTitleBar = findViewById(R.id.rl_title_bar);
        rlTitleLeft = findViewById(R.id.rl_title_left);
        ivTitleLeftBack = findViewById(R.id.iv_title_left_back);
        rlTitleContent = findViewById(R.id.rl_title_content);
        tvTitle = findViewById(R.id.tv_title);
        rlTitleRight = findViewById(R.id.rl_title_right);
        vBottomLine = findViewById(R.id.v_bottom_line);
        flRootContent = findViewById(R.id.fl_root_content);

        rlStateBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.getStatusBarHeight(this)));
        rlStateBar.setVisibility(isApi19Below ? View.GONE : View.VISIBLE);
        rlTitleLeft.setOnClickListener(rootOnclickListener);
        rlTitleRight.setOnClickListener(rootOnclickListener);
        // Inflated with a null parent, so the root's own layout attributes are dropped and the
        // MATCH_PARENT params below are used in their place.
        View view = LayoutInflater.from(this).inflate(contentView(), null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flRootContent.addView(view, layoutParams);
    }

    /**
     * The cast requires the content frame's layout params to be RelativeLayout params, or it
     * throws ClassCastException. The BELOW rule then positions the content under the title bar
     * root.
     */
    protected void setContentViewToTitleBarBottem() {
        ((RelativeLayout.LayoutParams) flRootContent.getLayoutParams()).addRule(RelativeLayout.BELOW, llTitleBarRoot.getId());
    }

    protected void setBottomLineVisible(boolean visible) {
        vBottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private View.OnClickListener rootOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the left area has an action here. Clicks on the right area reach this listener
            // but do nothing.
            switch (v.getId()) {
                case R.id.rl_title_left:
                    onTitleLeftClickListener();
                    break;
            }
        }
    };

    protected void setTitleText(String text) {
        tvTitle.setText(text);
    }


    /**
     * Default back behaviour for the left title area; subclasses override this to change it.
     */
    protected void onTitleLeftClickListener() {
        finish();
    }

    protected abstract int contentView();

    protected void setTitleBarVisible(boolean visible) {
        llTitleBarRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected int setStatusBarColor() {
        return 0;
    }

}
