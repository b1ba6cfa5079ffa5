/*
 * Shows the tracking steps for one shipment number in a vertical step view. startTrackActivity
 * puts the number into the launching Intent under the key "mDeliverNo", and getIntentData reads it
 * back under the same key in onCreate. reqData queries RepoDataSource with that number. When the
 * reply carries a track list, initStepView turns each entry into one step. A missing number, a
 * failed query or an empty list leaves the step view unconfigured.
 */
package com.cydelio.shoes.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.baoyachi.stepview.VerticalStepView;
import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.SimpleActionActivity;
import com.cydelio.shoes.data.DataCallback;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.bean.QueryTrackBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:物流详情
 */
public class TrackActivity extends SimpleActionActivity {

    private VerticalStepView mStepViewTrack;
    private List<QueryTrackBean.TrackListBean.TracklistBean> mTracklistBeanList;
    private String mDeliverNo;

    /**
     * The extra key must match the one read in getIntentData; otherwise mDeliverNo stays null and
     * no query is sent.
     */
    public static void startTrackActivity(Context context, String logCode) {
        Intent intent = new Intent(context, TrackActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mDeliverNo",logCode);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        setTitle("物流详情");
        // The order matters: mDeliverNo is read and the step view is found before reqData, which
        // needs the number and, through initStepView, the view.
        getIntentData();
        mStepViewTrack = findViewById(R.id.step_view_track);
        reqData();
    }

    private void reqData() {
        // A null or empty number sends no query, and the step view is never set up.
        if (!TextUtils.isEmpty(mDeliverNo)) {
            RepoDataSource.getInstance().queryTrack(mDeliverNo, new DataCallback<QueryTrackBean>() {
                @Override
                public void onDataLoading(int status) {
                }

                @Override
                public void onDataSuccess(QueryTrackBean data) {
                    if (data != null) {
                        QueryTrackBean.TrackListBean trackList = data.getTrackList();
                        if (trackList != null) {
                            // Replaces any earlier list; a reply without a track list skips
                            // initStepView entirely.
                            mTracklistBeanList = trackList.getTracklist();
                            initStepView();
                        }
                    }
                }

                @Override
                public void onDataError(Exception e) {
                }
            });
        }
    }

    private void initStepView() {
        List<String> words = new ArrayList<>();
        if (mTracklistBeanList != null && mTracklistBeanList.size() > 0) {
            for (int i = 0; i < mTracklistBeanList.size(); i++) {
                QueryTrackBean.TrackListBean.TracklistBean tracklistBean = mTracklistBeanList.get(i);
                // Each step's text is the event on one line and its time on the next.
                String word = tracklistBean.getEvent() + "\n" + tracklistBean.getTime();
                words.add(word);
            }

            // Passes the last index as the completing position, for example 2 for three events.
            // Completed and uncompleted lines and texts all get the same color, so steps differ
            // only by icon: track_delivered for complete, and track_undeliver for both the default
            // and the attention icon.
            mStepViewTrack
                    .setStepsViewIndicatorComplectingPosition(words.size() - 1)//设为已完成运送物
                    .reverseDraw(false)
                    .setTextSize(14)
                    .setStepViewTexts(words)//总步骤
                    .setStepsViewIndicatorCompletedLineColor(Color.parseColor("#707070"))//StepsViewIndicator底线选中颜色
                    .setStepsViewIndicatorUnCompletedLineColor(Color.parseColor("#707070"))//StepsViewIndicator底线未选中颜色
                    .setStepViewComplectedTextColor(Color.parseColor("#707070"))//已完成的文字颜色
                    .setStepViewUnComplectedTextColor(Color.parseColor("#707070"))//未完成的文字颜色
                    .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.drawable.track_delivered))//StepsViewIndicator完成时用的图标
                    .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.drawable.track_undeliver))//StepsViewIndicator正在进行中用的图标
                    .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.drawable.track_undeliver));//StepsViewIndicator注意的地方用的图标
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Without an Intent or extras, mDeliverNo stays null and reqData sends nothing.
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mDeliverNo = extras.getString("mDeliverNo");

        }
    }
}
