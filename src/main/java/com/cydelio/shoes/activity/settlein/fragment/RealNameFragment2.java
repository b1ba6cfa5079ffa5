/*
 * Second step of a settle-in application. A sticky EventBus event supplies the contact and
 * ID-image fields of an AddSettleInReqModel, which are copied into a local model. Four tappable
 * text views record two agree/disagree choices. The commit button then adds the user id and both
 * choices and sends the model through RepoDataSource.addApply. The event fields and the choices
 * meet only in mReqModel, so commit sends whatever has arrived by the time it runs.
 */
package com.cydelio.shoes.activity.settlein.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.cydelio.shoes.R;
import com.cydelio.shoes.data.DataCallback;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.settlein.AddSettleInReqModel;
import com.cydelio.shoes.fragment.BaseFragment;
import com.cydelio.shoes.manager.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RealNameFragment2 extends BaseFragment implements View.OnClickListener {

    private TextView mTvRealName2NoReasonAgree;
    private TextView mTvRealName2NoReasonDisagree;
    private TextView mTvRealName2SupportInvoicingAgree;
    private TextView mTvRealName2SupportInvoicingDisagree;
    private Button mBtnRealName2Commit;

    /**
     * The request built by this fragment. Events copy fields into it rather than replacing it, so
     * each value set here stays until overwritten.
     */
    private AddSettleInReqModel mReqModel = new AddSettleInReqModel();

    /**
     * Null until the user taps one option of the pair, then 1 for agree or 0 for disagree. commit
     * passes the value as it is, so an untouched pair is sent as null.
     */
    private Integer isSevenDay;
    private Integer isSupport;

    /**
     * No arguments are passed, so all data comes later from the sticky event and the user's taps.
     */
    public static RealNameFragment2 getInstance() {
        return new RealNameFragment2();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {



        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_real_name2, container, false);

        mTvRealName2NoReasonAgree =  view.findViewById(R.id.tv_real_name2_no_reason_agree);
        mTvRealName2NoReasonDisagree = view.findViewById(R.id.tv_real_name2_no_reason_disagree);
        mTvRealName2SupportInvoicingAgree = view.findViewById(R.id.tv_real_name2_support_invoicing_agree);
        mTvRealName2SupportInvoicingDisagree = view.findViewById(R.id.tv_real_name2_support_invoicing_disagree);
        mBtnRealName2Commit =  view.findViewById(R.id.btn_real_name2_commit);

        mTvRealName2NoReasonAgree.setOnClickListener(this);
        mTvRealName2NoReasonDisagree.setOnClickListener(this);
        mTvRealName2SupportInvoicingAgree.setOnClickListener(this);
        mTvRealName2SupportInvoicingDisagree.setOnClickListener(this);
        mBtnRealName2Commit.setOnClickListener(this);


        // The subscription is sticky, so the last posted AddSettleInReqModel is delivered as soon
        // as this registers, even if it was posted before the fragment existed. This registration
        // is paired with the unregister in onDestroyView, so a view made again registers again.
        EventBus.getDefault().register(this);


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery once the views are gone, so a later post does not reach a fragment
        // that has no view.
        EventBus.getDefault().unregister(this);
    }


    /**
     * MAIN delivers on the UI thread. Sticky replays the last posted model at registration, so
     * data posted before this screen opened is still received.
     */
    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onSubcribeContact(AddSettleInReqModel model) {
        System.out.println("onSubcribeContact ============================="+model.toString());
        // Only these eight fields are copied. uid, settlement rules and invoice are set in commit.
        // A later event overwrites the same fields and leaves the rest alone.
        mReqModel.setProvince(model.getProvince());
        mReqModel.setCity(model.getCity());
        mReqModel.setDistrict(model.getDistrict());
        mReqModel.setAddress(model.getAddress());
        mReqModel.setPhone(model.getPhone());
        mReqModel.setNames(model.getNames());

        mReqModel.setId_reverse(model.getId_reverse());
        mReqModel.setId_front(model.getId_front());

    }


    /**
     * View.setBackground exists only from API level 16, hence the annotation.
     */
    @RequiresApi(api = 16)
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each pair behaves like a radio group: tapping one option sets the value and swaps the
        // backgrounds, so only one of the two looks checked.
        if (id == R.id.tv_real_name2_no_reason_agree) {
            isSevenDay = 1;
            mTvRealName2NoReasonAgree.setBackground(getResources().getDrawable(R.drawable.bg_checked));
            mTvRealName2NoReasonDisagree.setBackground(getResources().getDrawable(R.drawable.bg_uncheck));

        } else if (id == R.id.tv_real_name2_no_reason_disagree) {
            isSevenDay = 0;
            mTvRealName2NoReasonAgree.setBackground(getResources().getDrawable(R.drawable.bg_uncheck));
            mTvRealName2NoReasonDisagree.setBackground(getResources().getDrawable(R.drawable.bg_checked));

        } else if (id == R.id.tv_real_name2_support_invoicing_agree) {
            isSupport = 1;
            mTvRealName2SupportInvoicingAgree.setBackground(getResources().getDrawable(R.drawable.bg_checked));
            mTvRealName2SupportInvoicingDisagree.setBackground(getResources().getDrawable(R.drawable.bg_uncheck));

        } else if (id == R.id.tv_real_name2_support_invoicing_disagree) {
            isSupport = 0;
            mTvRealName2SupportInvoicingAgree.setBackground(getResources().getDrawable(R.drawable.bg_uncheck));
            mTvRealName2SupportInvoicingDisagree.setBackground(getResources().getDrawable(R.drawable.bg_checked));

        } else if (id == R.id.btn_real_name2_commit) {
            commit();

        }


    }

    /**
     * Fills uid and both choices just before sending. On success it shows a toast and closes the
     * host activity. An error is printed and its message shown.
     */
    private void commit() {


        // The uid is read at send time, not when the fragment is created, so it reflects the user
        // logged in when commit runs.
        int uid = UserManager.getInstance().getUserInfo().getUid();

        mReqModel.setUid(uid);
        // Example: agree on the first pair and disagree on the second sends settlemen_trules 1 and
        // invoice 0.
        mReqModel.setSettlemen_trules(isSevenDay);
        mReqModel.setInvoice(isSupport);




        RepoDataSource.getInstance().addApply(mReqModel, new DataCallback() {
            @Override
            public void onDataSuccess(Object result) {

                ToastUtils.showShort("提交成功");
                // The callback can arrive after the fragment is detached, when getActivity returns
                // null, so finish is only called while a host exists.
                if (getActivity() != null) {
                    getActivity().finish();
                }


            }

            @Override
            public void onDataError(Exception exception) {
                System.out.println("addApply e========================================================="+exception.getMessage());
                // The toast shows the exception's message directly, so the user sees whatever text
                // the data layer put there.
                ToastUtils.showShort(exception.getMessage());
            }

            @Override
            public void onDataLoading(int progress) {

            }
        });
    }
}
