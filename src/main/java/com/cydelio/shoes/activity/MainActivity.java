/*
 * Hosts the app's four main tabs in a pager and runs the startup work on creation: the privacy
 * consent dialogs, an update check, and saving the screen size into Config. Tab buttons go through
 * onClick to checkTab, which keeps each icon and label's selected state in step with the pager
 * page. The TAB_ constants double as page indexes into mFragments. onResume refreshes the
 * logged-in user's whitelist flag from the server and saves it back. Consent is remembered in
 * SPUtils flags so each dialog stops appearing once its flag is set, and the back key exits only
 * on a second press within three seconds.
 */
package com.cydelio.shoes.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.privacy.PrivacyActivity;
import com.cydelio.shoes.adapter.ViewPagerAdapter;
import com.cydelio.shoes.data.DataCallback;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.UserInfo;
import com.cydelio.shoes.data.settlein.QuerySettleInModel;
import com.cydelio.shoes.dialog.photoview.Config;
import com.cydelio.shoes.fragment.main.FindFragment;
import com.cydelio.shoes.fragment.main.HomePageFragment;
import com.cydelio.shoes.fragment.main.SPPersonFragment;
import com.cydelio.shoes.fragment.main.SPShopCartFragment;
import com.cydelio.shoes.manager.PrefManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.CustomDialog;
import com.cydelio.shoes.view.NoScrollViewPager;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.mob.PrivacyPolicy;
import com.pgyersdk.update.DownloadFileListener;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseHeadUiActivity implements View.OnClickListener {

    /**
     * Tab indexes, also used as pager page indexes, so they must match the order in which
     * initFragment adds fragments: 0 home, 1 find, 2 shopping cart, 3 person.
     */
    public static final int TAB_HOME_PAGE = 0;
    public static final int TAB_FIND = 1;
    public static final int TAB_SHOPPING = 2;
    public static final int TAB_ME = 3;

    private RelativeLayout rlHomePage;
    private ImageView ivHomePage;
    private TextView tvHomePage;
    private RelativeLayout rlFind;
    private ImageView ivFind;
    private TextView tvFind;
    private RelativeLayout rlShopping;
    private ImageView ivShopping;
    private TextView tvShopping;
    private RelativeLayout rlMe;
    private ImageView ivMe;
    private TextView tvMe;


    /**
     * Pager holding the four tab fragments; tabs change only through checkTab, which calls
     * setCurrentItem.
     */
    private NoScrollViewPager vpFragment;

    /**
     * Index of the tab last passed to checkTab; starts at the home tab.
     */
    private int currentTab = TAB_HOME_PAGE;

    /**
     * The first dialog shows the policy text fetched from MobSDK and the second shows the built-in
     * notice; each is kept in a field so its own button listeners can dismiss it.
     */
    private CustomDialog mPrivacyDialog;
    private CustomDialog mPrivacyDialog2;


    /**
     * Pages for the pager, filled once by initFragment before initView hands the list to the
     * adapter.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * Order matters here. Fragments must exist before initView builds the adapter, and views must
     * be bound before initListener and checkTab use them. getDeviceDensity must fill Config before
     * any update dialog reads the screen width.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(false);
        initFragment();
        initView();
        initListener();
        checkTab(TAB_HOME_PAGE);

        getDeviceDensity();
        checkUpload();

        showPrivacy();
        if (!SPUtils.getInstance().getBoolean("hasReadPrivacy2")) {
            showPrivacyDialog2();
        }

    }

    /**
     * Each time the activity resumes with a logged-in user, it asks the server for that user's
     * settle-in application, copies its pass flag into the cached UserInfo and saves the object
     * under user_login_info. The loading and error callbacks do nothing, so a failed request
     * leaves the saved flag as it was.
     */
    @Override
    public void onResume() {
        super.onResume();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            int uid = userInfo.getUid();
            RepoDataSource.getInstance().getApply(String.valueOf(uid), new DataCallback<QuerySettleInModel>() {
                @Override
                public void onDataLoading(int progress) {

                }

                @Override
                public void onDataSuccess(QuerySettleInModel model) {
                    userInfo.setWhitelist(model.getIf_pass());
                    PrefManager.getInstance().put("user_login_info", userInfo);

                }

                @Override
                public void onDataError(Exception e) {

                }
            });
        }
    }


    /**
     * Fetches the privacy policy text asynchronously and shows it in the consent dialog unless
     * hasReadPrivacy is already set; a failed fetch or empty text shows nothing, and a failure is
     * only logged.
     */
    public void showPrivacy() {
        if (SPUtils.getInstance().getBoolean("hasReadPrivacy")) {
            return;
        }
        MobSDK.getPrivacyPolicyAsync(2, new PrivacyPolicy.OnPolicyListener() {
            @Override
            public void onComplete(PrivacyPolicy privacyPolicy) {
                if (privacyPolicy != null) {
                    String content = privacyPolicy.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        Log.d("MobSDK", "onComplete==========================================" + content);
                        showPrivacyDialog(content);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.d("MobSDK", "=======================onFailure===================");
            }
        });
    }


    /**
     * Declining submits a false grant but leaves hasReadPrivacy unset, so the dialog returns on
     * the next creation; accepting submits true and sets the flag. Closing it with the back key or
     * an outside touch submits nothing and also leaves the flag unset.
     */
    private void showPrivacyDialog(String content) {

        // Html.fromHtml(content).toString() drops all markup, so the fetched policy is shown as
        // plain text.
        mPrivacyDialog = new CustomDialog.Builder(this)
                .setContentView(R.layout.dialog_privacy)
                .cancelable(true)
                .dimAmount(0.8F)
                .gravity(Gravity.CENTER)
                .canceledOnTouchOutside(true)
                .addViewOnclick(R.id.tv_double_choice_negative, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPrivacyDialog.dismiss();
                        submitPrivacyGrantResult(false);
                    }
                })
                .addViewOnclick(R.id.tv_double_choice_positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPrivacyDialog.dismiss();
                        submitPrivacyGrantResult(true);
                        SPUtils.getInstance().put("hasReadPrivacy", true);
                    }
                })
                .setText(R.id.tv_double_choice_content, Html.fromHtml(content).toString())
                .build();
        mPrivacyDialog.show();

    }

    /**
     * Builds the fixed notice as HTML, with each mention of the policy title in the highlight
     * colour, and shows it in the same dialog layout. Either button or a tap on the text sets
     * hasReadPrivacy2, so any one tap stops the notice for good; tapping the text also opens
     * PrivacyActivity.
     */
    private void showPrivacyDialog2() {
        int homeTextColor = Color.parseColor("#1890FF");

        String content2 = "<p>潮品尖货网购，尽在波鞋街APP！</p>" +
                "<p>请您仔细阅读<font color=" + homeTextColor + ">《隐私政策》</font>，我们依据国家最新法规要求，更新了<font color=" + homeTextColor + ">《隐私政策》</font>，特此向您说明如下：</p>" +
                "<p>1、为向您提供交易、服务、社区等相关功能或服务，我们会收集、使用您的必要信息；</p>" +
                "<p>2、摄像头、麦克风、相册、GPS等敏感权限均不会默认开启，只有经过您明示授权的前提下才会为实现某项功能或服务时使用；</p>" +
                "<p>3、未经您的同意，我们不会从第三方获取、共享或对外提供您的个人信息；</p>" +
                "<p>4、您可以查询、更正、删除您的个人信息、我们提供账户注销途径。</p>" +
                "<p></p>" +
                "<p>请您充分阅读并理解，点击同意即表示您已理解并同意<font color=" + homeTextColor + ">《隐私政策》</font>!</p>\n";
        Spanned spanned;
        // FROM_HTML_MODE_COMPACT needs API 24 (N); older devices use the one-argument fromHtml,
        // which works in legacy mode and separates paragraphs with blank lines.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(content2, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml(content2);
        }

        mPrivacyDialog2 = new CustomDialog.Builder(this)
                .setContentView(R.layout.dialog_privacy)
                .cancelable(true)
                .dimAmount(0.8F)
                .gravity(Gravity.CENTER)
                .canceledOnTouchOutside(true)
                .addViewOnclick(R.id.tv_double_choice_negative, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPrivacyDialog2.dismiss();
                        SPUtils.getInstance().put("hasReadPrivacy2", true);
                    }
                })
                .addViewOnclick(R.id.tv_double_choice_positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPrivacyDialog2.dismiss();
                        SPUtils.getInstance().put("hasReadPrivacy2", true);
                    }
                })
                .addViewOnclick(R.id.tv_double_choice_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPrivacyDialog2.dismiss();
                        SPUtils.getInstance().put("hasReadPrivacy2", true);
                        startActivity(new Intent(MainActivity.this, PrivacyActivity.class));
                    }
                })
                .setText(R.id.tv_double_choice_title, "隐私政策")
                .setText(R.id.tv_double_choice_content, spanned)
                .build();
        mPrivacyDialog2.show();
    }


    /**
     * Reports the user's consent choice to MobSDK; the result is only logged and does not touch
     * the hasReadPrivacy flag.
     */
    private void submitPrivacyGrantResult(boolean granted) {
        MobSDK.submitPolicyGrantResult(granted, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                Log.d("MobSDK", "隐私协议授权结果提交：成功");
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.d("MobSDK", "隐私协议授权结果提交：失败");
            }
        });
    }

    /**
     * Registers an update check with forced update, no user retry and old APKs kept. When a newer
     * version exists, the listener builds a message from its version name and release notes and
     * shows the update dialog with the download URL. Check and download failures and download
     * progress are only logged.
     */
    public void checkUpload() {

        new PgyUpdateManager.Builder()
                //设置是否开启强制更新
                .setForced(true)
                //设置用户是否可以重复尝试，false为不可以尝试
                .setUserCanRetry(false)
                //设置是否删除历史版本
                .setDeleteHistroyApk(false)
                // 设置更新监听器，监听更新信息
                .setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        Log.d("pgyer", "there is no new version");
                    }

                    @Override
                    public void onUpdateAvailable(AppBean appBean) {

                        Log.d("pgyer", "there is new version can update"
                                + "new versionCode is " + appBean.getVersionCode());
                        String desc = "有新版本v" + appBean.getVersionName() + ",更新如下：\n" + appBean.getReleaseNote() + "\n是否需要升级";
                        showUpdateDialog(desc, appBean.getDownloadURL());
                    }

                    @Override
                    public void checkUpdateFailed(Exception e) {
                        Log.e("pgyer", "check update failed ", e);

                    }
                })

                .setDownloadFileListener(new DownloadFileListener() {
                    @Override
                    public void downloadFailed() {
                        Log.e("pgyer", "download apk downloadFailed");

                    }

                    @Override
                    public void downloadSuccessful(File file) {
                        Log.e("pgyer", "download apk downloadSuccessful");
                        // Starts installing the downloaded APK as soon as the download completes.
                        PgyUpdateManager.installApk(file);
                    }

                    @Override
                    public void onProgressUpdate(Integer... integers) {
                        Log.e("pgyer", "update download apk progress" + integers[0]);
                    }
                })

                // 注册
                .register();
    }

    /**
     * Update prompt, kept in a field so its button listeners can dismiss it.
     */
    private CustomDialog mUpdateDialog;

    /**
     * Shows a non-cancelable dialog three quarters of Config.EXACT_SCREEN_WIDTH wide; on a
     * 1080-pixel-wide screen that is 1080 * 3 / 4 = 810 pixels. The negative button only closes
     * it, and the positive one starts downloading url and then closes it.
     */
    private void showUpdateDialog(String content, String url) {
        mUpdateDialog = new CustomDialog.Builder(this)
                .setContentView(R.layout.dialog_update)
                .cancelable(false)
                .dimAmount(0.8F)
                .gravity(Gravity.CENTER)
                .width(Config.EXACT_SCREEN_WIDTH * 3 / 4)
                .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                .canceledOnTouchOutside(false)
                .addViewOnclick(R.id.tv_update_negative, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mUpdateDialog.dismiss();
                    }
                })
                .addViewOnclick(R.id.tv_update_positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PgyUpdateManager.downLoadApk(url);
                        mUpdateDialog.dismiss();
                    }
                })
                .setText(R.id.tv_update_content, content)
                .build();
        mUpdateDialog.show();
    }


    /**
     * Copies the display's pixel width and height into Config's static fields, which
     * showUpdateDialog reads; getMetrics fills the passed object in place.
     */
    protected void getDeviceDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Config.EXACT_SCREEN_HEIGHT = metrics.heightPixels;
        Config.EXACT_SCREEN_WIDTH = metrics.widthPixels;
    }


    /**
     * Adds one fragment per tab, in TAB_ index order.
     */
    private void initFragment() {
        mFragments.add(new HomePageFragment());
        mFragments.add(new FindFragment());
        mFragments.add(new SPShopCartFragment());
        mFragments.add(new SPPersonFragment());
    }


    private void initView() {
        rlHomePage = findViewById(R.id.rl_home_page);
        ivHomePage = findViewById(R.id.iv_home_page);
        tvHomePage = findViewById(R.id.tv_home_page);
        rlFind = findViewById(R.id.rl_find);
        ivFind = findViewById(R.id.iv_find);
        tvFind = findViewById(R.id.tv_find);
        rlShopping = findViewById(R.id.rl_shopping);
        ivShopping = findViewById(R.id.iv_shopping);
        tvShopping = findViewById(R.id.tv_shopping);
        rlMe = findViewById(R.id.rl_me);
        ivMe = findViewById(R.id.iv_me);
        tvMe = findViewById(R.id.tv_me);
        vpFragment = findViewById(R.id.view_pager);

        vpFragment.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),
                mFragments, null));
        // A limit of 4 keeps every page alive: with four pages, no page is more than three away
        // from the current one, so switching tabs never rebuilds a fragment.
        vpFragment.setOffscreenPageLimit(4);
    }

    /**
     * All four tab containers share this activity's onClick.
     */
    private void initListener() {
        rlHomePage.setOnClickListener(this);
        rlFind.setOnClickListener(this);
        rlShopping.setOnClickListener(this);
        rlMe.setOnClickListener(this);
    }


    /**
     * Marks the chosen tab's icon and label selected and every other tab's unselected, then moves
     * the pager to the same index without animation (the false argument). For position 2, only
     * ivShopping and tvShopping end up selected and page 2 is shown.
     */
    private void checkTab(int position) {
        currentTab = position;
        ivHomePage.setSelected(position == TAB_HOME_PAGE);
        ivFind.setSelected(position == TAB_FIND);
        ivShopping.setSelected(position == TAB_SHOPPING);
        ivMe.setSelected(position == TAB_ME);
        tvHomePage.setSelected(position == TAB_HOME_PAGE);
        tvFind.setSelected(position == TAB_FIND);
        tvShopping.setSelected(position == TAB_SHOPPING);
        tvMe.setSelected(position == TAB_ME);
        vpFragment.setCurrentItem(position, false);
    }

    /**
     * Maps each tab container id to its tab index; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_home_page:
                checkTab(TAB_HOME_PAGE);
                break;
            case R.id.rl_find:
                checkTab(TAB_FIND);
                break;

            case R.id.rl_shopping:
                checkTab(TAB_SHOPPING);
                break;
            case R.id.rl_me:
                checkTab(TAB_ME);
                break;
        }
    }

    /**
     * Time of the last back press that showed the exit hint; 0 until the first press.
     */
    private long lastClickTime = 0;

    /**
     * Example: a press at t=10000 with lastClickTime 0 gives a gap of 10000, not under 3000, so it
     * shows the hint and stores 10000. A press at 11500 then gives 1500 and exits. A later press
     * only restarts the window.
     */
    @Override
    public void onBackPressed() {
        //两次按返回键间隔小于3000ms时退出
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < 3000) {
            super.onBackPressed();
        } else {
            showToast("再按一次退出");
            lastClickTime = curClickTime;
        }
    }


    /**
     * Layout id this screen hands to its base class.
     */
    @Override
    protected int contentView() {
        return R.layout.activity_main;
    }

    /**
     * Starts this activity with a plain intent that carries no extras.
     */
    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }
}
