/*
 * Lets the user type or tap a keyword and shows matching goods in a two-column list that can load
 * further pages. Typing switches between a tag panel of past and fixed keywords and the result
 * panel, and the text watcher keeps the keyword field current. Each search is scheduled as message
 * 0 on a main-thread handler with a 200 ms delay, so rapid requests collapse into one. When that
 * message runs, it resets the paging cursor, fetches the first page and rebuilds the tags, which
 * also saves the deduplicated keyword list to shared preferences. Load-more reuses the same
 * filter, with the last shown item's id as the cursor.
 */
package com.cydelio.shoes.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lankton.flowlayout.FlowLayout;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cydelio.shoes.R;
import com.cydelio.shoes.adapter.CommodityInfoAdapter;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.GoodsFilter;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.utils.AppUtils;
import com.google.gson.reflect.TypeToken;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseHeadUiActivity implements View.OnClickListener,
                                                                  SuperRecyclerView.LoadingListener {
   /**
    * Preferences key under which the keyword list is stored as a JSON array of strings.
    */
   private static final String SEARCH_KEYWORD = "search_keyword";

   private EditText mEdtSearchText;//输入框搜索
   private LinearLayout llHotSearch;//搜索内容为空的时候显示该layout
   private FlowLayout flowLayout;//热门搜索
   private ArrayList<String> hotSearchDatas;
   private LinearLayout llSearchContent;
   private TextView mTvSearchResultHint;
   private SuperRecyclerView mRvContent;
   /**
    * Single list shared with the adapter. It is cleared and refilled in place, so the adapter
    * keeps the same reference and only needs notifying.
    */
   private final List<Goods> goodsList = new ArrayList<>();
   private CommodityInfoAdapter mAdapter;

   /**
    * One filter reused by every request. The fixed fields set in onCreate stay, while the keyword
    * and the paging id change per request.
    */
   private GoodsFilter filter = new GoodsFilter();

   /**
    * Mirrors the input text and is updated after every edit. The handler reads it when the delayed
    * search runs, not when the search was scheduled.
    */
   private String keyword = "";

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setTitleBarVisible(false);

      filter.setGoodsType("common");
      filter.setBrandType("");
      filter.setGoodsId(0);
      filter.setPersonType("");

      initView();
      initListener();

      String hotSearchDatasJson = SPUtils.getInstance().getString(SEARCH_KEYWORD);
      // If parsing yields null, the check below starts an empty list, so the tag code can rely on
      // a non-null list.
      hotSearchDatas = GsonUtils.fromJson(hotSearchDatasJson, new TypeToken<ArrayList<String>>() {
      }.getType());
      if (hotSearchDatas == null) {
         hotSearchDatas = new ArrayList<>();
      }
      initHotSearch();

      mEdtSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Returning true consumes the search key; any other action falls through to default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               if (TextUtils.isEmpty(keyword)) {
                  Toast.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                  return true;
               }

               requestRefresh();

               // The keyword is added before the scheduled search runs 200 ms later, so the tag
               // rebuild in that run shows it and saves it.
               if (hotSearchDatas != null && !TextUtils.isEmpty(keyword)
                   && !hotSearchDatas.contains(keyword)) {
                  hotSearchDatas.add(keyword);
               }

               KeyboardUtils.hideSoftInput(SearchActivity.this);

               return true;
            }
            return false;
         }
      });
   }

   private void initView() {
      findViewById(R.id.tv_cancle).setOnClickListener(this);
      mEdtSearchText = findViewById(R.id.edt_search_text);
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

      llHotSearch = findViewById(R.id.ll_hot_search);
      flowLayout = findViewById(R.id.flowLayout);

      llSearchContent = findViewById(R.id.ll_search_content);
      mTvSearchResultHint = findViewById(R.id.tv_search_result_hint);
      initRecyclerView();
   }

   private void initListener() {
      mEdtSearchText.addTextChangedListener(mEdtSearchTextWatcher);
   }

   private void initRecyclerView() {
      mRvContent = findViewById(R.id.rv_content);
      mAdapter = new CommodityInfoAdapter(this, goodsList);
      mRvContent.setLayoutManager(new GridLayoutManager(this, 2));
      mRvContent.setRefreshEnabled(false);
      mRvContent.setLoadMoreEnabled(true);
      mRvContent.setRefreshProgressStyle(22);
      mRvContent.setLoadingMoreProgressStyle(2);
      mRvContent.setAdapter(mAdapter);
      mRvContent.setLoadingListener(this);
      mRvContent.setRefreshing(true);
   }

   /**
    * Puts the four fixed keywords in front of the saved ones, drops repeats keeping the first
    * occurrence, then recreates one tag view per entry and saves the list. For example, saved [x,
    * f1] with fixed [f1, f2, f3, f4] becomes [f1, f2, f3, f4, x], so repeated calls do not grow
    * it. The Observable has no scheduler, so the distinct pass finishes before the loop reads the
    * list.
    */
   private void initHotSearch() {
      if (hotSearchDatas != null) {
         ArrayList<String> hotdatas = new ArrayList<>();
         hotdatas.add("阿迪达斯");
         hotdatas.add("耐克");
         hotdatas.add("贵人鸟");
         hotdatas.add("安踏");
         hotSearchDatas.addAll(0, hotdatas);

         Observable.fromIterable(hotSearchDatas)
             .distinct()
             .toList()
             .subscribe(new Consumer<List<String>>() {
                           @Override
                           public void accept(List<String> stringList) throws Exception {
                              hotSearchDatas = new ArrayList<>(stringList);
                           }
                        }
             );

      }

      // Tags are rebuilt from scratch on each call, so the old views are removed first.
      if (flowLayout != null && flowLayout.getChildCount() > 0) {
         flowLayout.removeAllViews();
      }
      for (int i = 0; i < hotSearchDatas.size(); i++) {
         TextView textView = (TextView) View.inflate(this, R.layout.hot_search_item, null);
         // Each tag is 25 dp high with a 10 dp right gap, converted to pixels for the current
         // screen density.
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
             RelativeLayout.LayoutParams.WRAP_CONTENT,
             (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                                             getResources().getDisplayMetrics()));
         params.rightMargin =
             (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                                             getResources().getDisplayMetrics());
         textView.setLayoutParams(params);
         textView.setText(hotSearchDatas.get(i));
         textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               String keywords = ((TextView) view).getText().toString();
               // Setting the text fires the watcher, which updates keyword before the search is
               // scheduled, so the search uses the tapped tag. The cursor is then placed at the
               // end.
               mEdtSearchText.setText(keywords);
               mEdtSearchText.setSelection(keywords.length());
               requestRefresh();
            }
         });
         flowLayout.addView(textView);
      }
      SPUtils.getInstance().put(SEARCH_KEYWORD, GsonUtils.toJson(hotSearchDatas));
   }

   private TextWatcher mEdtSearchTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         // Any edit cancels a pending search, so a search never runs with text that is about to
         // change.
         handler.removeMessages(0);
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
         mTvSearchResultHint.setText("搜索到 " + "\"" + s.toString() + "\"" + " 相关内容");
         // Non-empty text shows the result panel. Empty text returns to the tags and empties the
         // results at once.
         if (s.toString().length() > 0) {
            llHotSearch.setVisibility(View.GONE);
            llSearchContent.setVisibility(View.VISIBLE);
         }
         else {
            llHotSearch.setVisibility(View.VISIBLE);
            llSearchContent.setVisibility(View.GONE);
            goodsList.clear();
            loadComplete();
         }
      }

      @Override
      public void afterTextChanged(Editable s) {
         keyword = mEdtSearchText.getText().toString();
      }
   };

   /**
    * Restarts the 200 ms timer, so several calls within that window end in a single search.
    */
   private void requestRefresh() {
      handler.removeMessages(0);
      handler.sendEmptyMessageDelayed(0, 200);
   }

   private void requestRefreshNoDelay() {
      handler.removeMessages(0);
      handler.sendEmptyMessageDelayed(0, 200);
   }

   private void getSearchDatasFromNetwork(String keyword) {
      // When AppUtils.isEmpty reports the keyword empty, no request is made and the list stays as
      // it is.
      if (AppUtils.isEmpty(keyword)) return;

      filter.setKeyStr(keyword);

      RepoDataSource.getInstance().getGoodsList(filter, new SimpleCallback<List<Goods>>(this) {
         @Override
         public void onSuccess(List<Goods> value) {
            List<Goods> list = value == null ? new ArrayList<Goods>() : value;

            // A search replaces the list while load-more appends to it. A null result counts as no
            // goods.
            goodsList.clear();
            goodsList.addAll(list);
            loadComplete();
         }

         @Override
         public void onError(Exception e) {
            showToast(e);
            loadComplete();
         }
      });
   }

   private Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
         // Skips the network request and tag rebuild once the screen is finishing.
         if (SearchActivity.this.isFinishing()) return;
         super.handleMessage(msg);
         switch (msg.what) {
            case 0:
               // Resets the paging cursor so the search starts from the first page instead of
               // after the last loaded item.
               filter.setGoodsId(0);
               getSearchDatasFromNetwork(keyword);
               initHotSearch();
               break;
         }
      }
   };

   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.tv_cancle:
            finish();
            break;
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (mEdtSearchText != null && mEdtSearchTextWatcher != null) {
         mEdtSearchText.removeTextChangedListener(mEdtSearchTextWatcher);
      }
   }

   @Override
   public void onRefresh() {

   }

   @Override
   public void onLoadMore() {
      // The id of the last loaded item is the cursor for the next page. For example, with 10 items
      // whose last id is 57, the request carries 57; with no items it carries 0.
      int goodsId = 0;
      if (goodsList.size() > 0) {
         goodsId = goodsList.get(goodsList.size() - 1).getGoodsId();
      }

      filter.setGoodsId(goodsId);
      RepoDataSource.getInstance().getGoodsList(filter, new SimpleCallback<List<Goods>>(this) {
         @Override
         public void onSuccess(List<Goods> value) {
            List<Goods> temp = value;
            // An empty page shows a toast and appends nothing, keeping the current list.
            if (AppUtils.isEmpty(temp)) {
               temp = new ArrayList<>();
               showToast("已经没有了");
            }
            goodsList.addAll(temp);

            loadComplete();
         }

         @Override
         public void onError(Exception e) {
            showToast(e);
            loadComplete();
         }
      });
   }

   /**
    * Ends both the refresh and load-more indicators and redraws the list. Every success and error
    * path calls it.
    */
   private void loadComplete() {
      mRvContent.completeRefresh();
      mRvContent.completeLoadMore();
      mAdapter.notifyDataSetChanged();
   }

   @Override
   protected int contentView() {
      return R.layout.activity_search;
   }
}
