/*
 * Lists the delivery types passed in the launch intent with the current one marked, and reports a
 * different choice by posting that DeliverType on EventBus and closing.
 * startChooseLogisticActivity is the entry point and launches the SPChooseLogisticActivity_
 * subclass, which calls init once the list view is bound.
 */
package com.cydelio.shoes.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.adapter.SPLogisticAdapter;
import com.cydelio.shoes.data.DeliverType;
import com.cydelio.shoes.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.order_choose_logistic)
public class SPChooseLogisticActivity extends SimpleActionActivity {

    private String targetAddress = "";
    private final List<DeliverType> deliverTypeList = new ArrayList<>();

    @ViewById(R.id.order_choose_logistic_listv)
    ListView listView;
    SPLogisticAdapter mAdapter;
    private DeliverType selectedDeliverType;


    @AfterViews
    public void init() {
        setTitle("配送方式");
        // Both extras are set by startChooseLogisticActivity. A missing list makes addAll throw,
        // and a missing selection makes the comparison on tap throw.
        List<DeliverType> list = (List<DeliverType>) getIntent().getSerializableExtra("list");
        selectedDeliverType = (DeliverType) getIntent().getSerializableExtra("selected");
        deliverTypeList.addAll(list);
        initData();
        initEvent();
    }

    public void initData() {
        mAdapter = new SPLogisticAdapter(this);
        listView.setAdapter(mAdapter);
        mAdapter.setSelectedDeliverType(selectedDeliverType);
        mAdapter.setData(deliverTypeList);
    }

    public void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Types are matched by their getDeliverType value. Tapping the one already
                // selected returns without posting and leaves the screen open.
                if (deliverTypeList.get(position).getDeliverType().equals(selectedDeliverType.getDeliverType())) {
                    return;
                } else {
                    EventBus.getDefault().post(deliverTypeList.get(position));
                    finish();
                }

            }
        });
    }

    /**
     * An empty list launches nothing. A null selection defaults to the first entry, so the screen
     * always receives a selection.
     */
    public static void startChooseLogisticActivity(Context context, List<DeliverType> list, DeliverType selectedDeliverType) {
        if (AppUtils.isEmpty(list)) {
            return;
        }
        Intent intent = new Intent(context, SPChooseLogisticActivity_.class);
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("selected", selectedDeliverType == null ? list.get(0) : selectedDeliverType);
        context.startActivity(intent);
    }
}
