/*
 * Lists the trades of one order state and gives each row the action buttons that state allows. The
 * constructor picks the button labels and message codes once, from the state. getView summarises
 * each trade's goods and quantity, then rebuilds the button row. Each button sends its code with
 * the trade to the screen's Handler, which runs the matching action. Every row shows the same
 * state text, because one adapter serves a single state.
 */
package com.cydelio.shoes.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.ShopOrder;
import com.cydelio.shoes.data.ShopTrade;
import com.cydelio.shoes.utils.AppConst;
import com.cydelio.shoes.utils.AppUtils;

import java.util.List;

/**
 * Trade rows of one order state. Each row's buttons, chosen by the state, send the handler their
 * code (666 cancel, 667 pay, 668 confirm receipt, 669 logistics, 700 rate, 701 service, 11 detail)
 * with the trade as obj.
 */
public class SPOrderListAdapter extends BaseAdapter {

    private final Context mContext;
    private final Handler mHandler;
    private final List<ShopTrade> mList;
    /**
     * The state given by the screen; it chooses the buttons and the state text for every row.
     */
    private final String orderState;
    /**
     * Paired by index with buttonCodes. In each branch the two arrays have the same length.
     */
    private final String[] buttonTexts;
    private final int[] buttonCodes;

    public SPOrderListAdapter(Context context, Handler handler, List<ShopTrade> list, String orderState) {
        mContext = context;
        mHandler = handler;
        mList = list;
        this.orderState = orderState;
        // The states are tested in this order. Any state that matches none of them, null included,
        // gets only the detail button with code 11.
        if (AppConst.typeWaitPay.equals(orderState)) {
            buttonTexts = new String[]{"取消订单", "去付款"};
            buttonCodes = new int[]{666, 667};
        } else if (AppConst.typeWaitSend.equals(orderState)) {
            buttonTexts = new String[]{"联系客服"};
            buttonCodes = new int[]{701};
        } else if (AppConst.typeWaitReceive.equals(orderState)) {
            buttonTexts = new String[]{"查看物流", "确认收货"};
            // The order inside each pair sets the buttons from left to right, here logistics
            // before confirm receipt.
            buttonCodes = new int[]{669, 668};
        } else if (AppConst.typeWaitComment.equals(orderState)) {
            buttonTexts = new String[]{"评价"};
            buttonCodes = new int[]{700};
        } else {
            buttonTexts = new String[]{"查看详情"};
            buttonCodes = new int[]{11};
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_list_item, parent, false);
        }
        final ShopTrade trade = mList.get(position);
        StringBuilder goods = new StringBuilder();
        // Total quantity across the trade's orders; a null count adds 0.
        int count = 0;
        if (trade.getOrderList() != null) {
            for (ShopOrder order : trade.getOrderList()) {
                // A newline goes before every entry except the first, giving one line per order.
                // For example, two orders give "A x2\nB x1" with a total count of 3.
                if (goods.length() > 0) {
                    goods.append('\n');
                }
                int n = order.getCount() == null ? 0 : order.getCount();
                // Missing goods leave the name blank, but the quantity still shows.
                goods.append(order.getGoods() == null ? "" : order.getGoods().getGoodsName()).append(" x").append(n);
                count += n;
            }
        }
        ((TextView) convertView.findViewById(R.id.order_sn_txtv)).setText("订单编号:" + trade.getTradeId());
        ((TextView) convertView.findViewById(R.id.order_state_txtv)).setText(AppUtils.getOrderStateText(orderState));
        ((TextView) convertView.findViewById(R.id.order_goods_txtv)).setText(goods);
        ((TextView) convertView.findViewById(R.id.order_total_txtv)).setText("共" + count + "件商品 合计:¥" + trade.getSumMoney());
        LinearLayout buttons = convertView.findViewById(R.id.order_button_gallery_lyaout);
        // Clears the buttons first, because a recycled row still holds the previous trade's
        // buttons.
        buttons.removeAllViews();
        for (int i = 0; i < buttonCodes.length; i++) {
            // Copied into final locals so each listener keeps its own code and its own trade.
            final int code = buttonCodes[i];
            Button button = (Button) inflater.inflate(R.layout.order_button_gallery_item, buttons, false);
            button.setText(buttonTexts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Handler receives what = code and obj = trade; the click does nothing
                    // else.
                    mHandler.obtainMessage(code, trade).sendToTarget();
                }
            });
            buttons.addView(button);
        }
        return convertView;
    }
}
