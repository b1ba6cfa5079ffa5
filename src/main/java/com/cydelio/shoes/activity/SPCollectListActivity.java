/*
 * Shows the signed-in user's favorites as a swipeable list. After the views are bound, initData
 * fetches the collect list for the user's uid and appends it to mCollects, or shows an empty
 * state. Swiping a row away or tapping its red delete item removes the entry locally first.
 * onServerRemove then asks the goods repo to delete it and, on success, posts a "DEL" CollectEvent
 * on the default EventBus. mCollects is the one list shared by the adapter, both removal paths and
 * the empty-state check. Tapping a row with goods opens the product detail screen for that goods
 * id.
 */
package com.cydelio.shoes.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.CollectInfo;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.manager.GoodsRepoManager;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.person_collect_list)
public class SPCollectListActivity extends SimpleActionActivity {

    private String TAG = "SPCollectListActivity";
    @ViewById(R.id.product_listv)
    SwipeMenuRecyclerView productListv;
    /**
     * Backs the adapter directly. Fetched pages are appended and rows are removed by adapter
     * position, so every change must be followed by a matching notify call.
     */
    private final List<CollectInfo> mCollects = new ArrayList<>();
    SPCollectListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("收藏");
    }

    /**
     * Runs once productListv has been bound (the generated subclass calls it from onViewChanged),
     * so the field is non-null here.
     */
    @AfterViews
    public void initData() {
        mAdapter = new SPCollectListAdapter();
        productListv.setLayoutManager(new LinearLayoutManager(this));
        // This listener serves only swipe dismissal; its onItemMove refuses every drag.
        productListv.setOnItemMoveListener(new SwipeListener());
        productListv.setSwipeMenuCreator(new SwipeMenus());
        productListv.setSwipeMenuItemClickListener(new SwipeMenuItemListener());
        productListv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        showProgress();
        // Needs a logged-in user: the result of getUserInfo() is dereferenced without a null
        // check.
        int uid = UserManager.getInstance().getUserInfo().getUid();
        // Paging cursor is 0 while nothing is loaded, otherwise the favorite id of the last entry.
        // For example, entries with favorite ids 9 and 7 give lastId 7.
        int lastId = 0;
        if (mCollects.size() > 0) {
            lastId = mCollects.get(mCollects.size() - 1).getFavoriteId();
        }
        RepoDataSource.getInstance().getCollectList(uid, lastId, new SimpleCallback<List<CollectInfo>>(this) {
            @Override
            public void onSuccess(List<CollectInfo> collectInfos) {
                // With no results, a toast is shown, and the empty image appears only if no
                // earlier rows exist.
                if (AppUtils.isEmpty(collectInfos)) {
                    showToast("还没有任何收藏");
                    hideProgress();
                    onRefreshComplete();
                } else {
                    // Appends rather than replaces, so a repeated call adds another page after the
                    // existing rows.
                    mCollects.addAll(collectInfos);
                    mAdapter.notifyDataSetChanged();
                    onRefreshComplete();
                    hideProgress();
                }
            }

            @Override
            public void onError(Exception e) {
                // On error only the progress is hidden; onRefreshComplete is not called, so no
                // empty image appears.
                showToast(e);
                hideProgress();
            }
        });
    }


    /**
     * Only turns the empty state on once the list has become empty; nothing here hides it again
     * when rows come back.
     */
    private void onRefreshComplete() {
        if (mCollects.size() == 0) {
            showEmpty(R.drawable.collect_empty, "暂无收藏");
        }
    }


    private class SwipeMenuItemListener implements com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();

            // The entry is removed from mCollects and the adapter is notified at the same index
            // before the server call. The row therefore disappears even if the server delete later
            // fails.
            final int position = menuBridge.getAdapterPosition();
            CollectInfo info = mCollects.remove(position);
            mAdapter.notifyItemRemoved(position);
            onRefreshComplete();
            onServerRemove(info);
        }
    }

    /**
     * Every row, whatever its viewType, gets one right-side red "删除" item of width 220 and full
     * row height.
     */
    private class SwipeMenus implements SwipeMenuCreator {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(SPCollectListActivity.this)
                    .setBackgroundColor(Color.RED)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(14)
                    .setWidth(220)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    }

    private class SwipeListener implements OnItemMoveListener {

        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Returning false refuses every drag move between rows.
            return false;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
            // Same local-first removal as the menu delete, for a row swiped out of the list.
            final int position = viewHolder.getAdapterPosition();
            CollectInfo collectInfo = mCollects.remove(position);
            mAdapter.notifyItemRemoved(position);
            onRefreshComplete();
            onServerRemove(collectInfo);
        }
    }

    /**
     * Null info is ignored. On success a CollectEvent with action "DEL" carries the removed info
     * to EventBus subscribers; on failure only a toast is shown and the row is not restored.
     */
    private void onServerRemove(final CollectInfo info) {
        if (info == null) {
            return;
        }
        // The uid here comes from UserManager.getUid(), not from the user info object used when
        // loading.
        int uid = UserManager.getInstance().getUid();
        int cid = info.getFavoriteId();
        GoodsRepoManager.getInstance().removeCollectionInfo(uid, cid, info.getGoods(), new SimpleCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                AppEvent.CollectEvent event = new AppEvent.CollectEvent();
                event.info = info;
                event.action = "DEL";
                EventBus.getDefault().post(event);
                showToast("取消收藏成功");
            }

            @Override
            public void onError(Exception e) {
                showToast(e);
            }
        });
    }

    /**
     * The adapter itself is the click listener for every row; each row's goods travels to onClick
     * as the view tag.
     */
    private class SPCollectListAdapter extends RecyclerView.Adapter<CollectHolder> implements View.OnClickListener{

        @Override
        public CollectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(SPCollectListActivity.this)
                    .inflate(R.layout.person_collect_list_item, parent, false);
            return new CollectHolder(contentView);
        }

        @Override
        public void onBindViewHolder(CollectHolder holder, int position) {
            CollectInfo collectInfo = mCollects.get(position);
            Goods goods = collectInfo.getGoods();
            if (goods != null) {
                ResourceManager.getInstance().displayImage(holder.picIngv, goods.getGoodsLogo(), ResourceManager.getInstance().getGoodsImageOptions());
                holder.nameTxtv.setText(goods.getGoodsName());
                holder.priceTxtv.setText("单价：" + AppUtils.getPriceSpan(goods));
                // The tag must be set on each bind because holders are recycled across positions.
                holder.contentView.setTag(goods);
                holder.contentView.setOnClickListener(this);
            } else {
                // A row without goods shows and opens nothing of the goods it showed before.
                ResourceManager.getInstance().displayImage(holder.picIngv, null, ResourceManager.getInstance().getGoodsImageOptions());
                holder.nameTxtv.setText("");
                holder.priceTxtv.setText("");
                holder.contentView.setTag(null);
            }
        }

        @Override
        public int getItemCount() {
            return mCollects.size();
        }

        @Override
        public void onClick(View v) {
            // Rows bound without goods carry a null tag and do nothing when tapped.
            Goods goods = (Goods) v.getTag();
            if (goods == null) {
                return;
            }
            Intent intent = new Intent(SPCollectListActivity.this, SPProductDetailActivity_.class);
            // The detail screen receives the goods id under the key "goodsID".
            intent.putExtra("goodsID", goods.getGoodsId());
            startActivity(intent);
        }
    }

    /**
     * Looks up the row's image and two text views once per inflated row, so binding does no
     * further findViewById calls.
     */
    private class CollectHolder extends RecyclerView.ViewHolder {

        View contentView;
        ImageView picIngv;
        TextView nameTxtv;
        TextView priceTxtv;

        public CollectHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            picIngv = contentView.findViewById(R.id.product_pic_imgv);
            nameTxtv = contentView.findViewById(R.id.product_name_txtv);
            priceTxtv = contentView.findViewById(R.id.product_price_txtv);
        }
    }

}
