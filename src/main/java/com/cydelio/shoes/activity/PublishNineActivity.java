/*
 * Goods publishing screen built with AndroidAnnotations: the generated PublishNineActivity_
 * injects the annotated views and calls onLoad once the layout exists. Pictures sit in a
 * three-column RecyclerView backed by PostArticleImgAdapter over imageList, which ends with the
 * PATH_ADD placeholder. Tapping the placeholder opens the album picker and tapping a picture opens
 * a preview. Long-pressing a picture starts an ItemTouchHelper drag, and MyCallBack reports delete
 * state, drag state and removals back through DragListener. adjustInfoView moves the info block
 * below the grid when the picture count changes. onAction validates the form, uploads the
 * pictures, merges URLs and adds the goods, restoring the placeholder if either request fails.
 */
package com.cydelio.shoes.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.adapter.PostArticleImgAdapter;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.GoodsProperty;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.dialog.photoview.ShowImagesDialog;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppDialog;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.utils.MyCallBack;
import com.cydelio.shoes.utils.OnRecyclerItemClickListener;
import com.cydelio.shoes.view.ActionSimpleView;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_publish_nine)
public class PublishNineActivity extends BaseActivity implements ActionSimpleView.OnActionListener {

    private static final String PATH_ADD = "add";
    /**
     * Base for the text-edit request codes: 200 is the goods number and 201 the goods name.
     */
    private static final int ACTIVITY_REQUEST_SELECT_PHOTO = 100;

    @ViewById(R.id.publish_action)
    protected ActionSimpleView actionSimpleView;
    @ViewById(R.id.publish_edit)
    protected EditText editContent;
    @ViewById(R.id.rcv_img)
    protected RecyclerView rcvImg;
    @ViewById(R.id.publish_goods_price)
    protected TextView tvGoodsPrice;
    @ViewById(R.id.publish_goods_number)
    protected TextView tvGoodsNumber;
    @ViewById(R.id.publish_goods_name)
    protected TextView tvGoodsName;
    @ViewById(R.id.publish_info_container)
    protected LinearLayout infoContainer;
    @ViewById(R.id.tv)
    protected TextView tv;
    /**
     * The same list object is handed to PostArticleImgAdapter and MyCallBack. After a drag,
     * clearView redraws the adapter and recomputes the info block position.
     */
    private final List<String> imageList = new ArrayList<>();
    private final List<GoodsProperty> goodsPropertyList = new ArrayList<>();
    private String goodsNumber = "";
    private String goodsName = "";
    private PostArticleImgAdapter postArticleImgAdapter;
    private ItemTouchHelper itemTouchHelper;

    @AfterViews
    protected void onLoad() {
        actionSimpleView.setActionListener(this);
        actionSimpleView.setActionRight("发布");

        // A missing extra leaves only the placeholder, so the grid starts with the plus tile
        // alone.
        List<String> dataList = getIntent().getStringArrayListExtra("imageList");
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Appended last so that picks can be inserted before it and it stays the final cell.
        dataList.add(PATH_ADD);
        imageList.addAll(dataList);
        postArticleImgAdapter = new PostArticleImgAdapter(this, imageList);
        // Three columns, matching the divide-by-3 row count in adjustInfoView.
        rcvImg.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        rcvImg.setAdapter(postArticleImgAdapter);
        // MyCallBack gets both the adapter and the list, so it can move or remove entries during a
        // drag.
        MyCallBack myCallBack = new MyCallBack(postArticleImgAdapter, imageList);
        itemTouchHelper = new ItemTouchHelper(myCallBack);
        itemTouchHelper.attachToRecyclerView(rcvImg);
        tvGoodsPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialog.showGoodsPriceDialog(PublishNineActivity.this, goodsPropertyList, new GoodsPriceChangeListener());
            }
        });
        tvGoodsNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 200 returns the edited goods number to onActivityResult.
                SPTextFieldViewActivity.startTextEditActivity(PublishNineActivity.this, ACTIVITY_REQUEST_SELECT_PHOTO + 100, goodsNumber);
            }
        });
        tvGoodsName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 201 returns the edited goods name to onActivityResult.
                SPTextFieldViewActivity.startTextEditActivity(PublishNineActivity.this, ACTIVITY_REQUEST_SELECT_PHOTO + 101, goodsName);
            }
        });
        rcvImg.addOnItemTouchListener(new OnRecyclerItemClickListener(rcvImg) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Tap uses the adapter position and long-press the layout position. Both index
                // imageList directly, so the list must match what the adapter shows.
                int position = vh.getAdapterPosition();
                if (PATH_ADD.equals(imageList.get(position))) {
                    onPhoto();
                } else {
                    showPhoto(position);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                int position = vh.getLayoutPosition();
                // The placeholder never starts a drag; only real pictures can be dragged.
                if (!PATH_ADD.equals(imageList.get(position))) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
        myCallBack.setDragListener(new MyCallBack.DragListener() {
            @Override
            public void deleteState(boolean isDelete) {
                // Switches the bar's text and colour between the two delete strings as the drag
                // enters or leaves the delete state.
                if (isDelete) {
                    tv.setBackgroundResource(R.color.holo_red_dark);
                    tv.setText(getResources().getString(R.string.post_delete_tv_s));
                } else {
                    tv.setText(getResources().getString(R.string.post_delete_tv_d));
                    tv.setBackgroundResource(R.color.holo_red_light);
                }
            }

            @Override
            public void dragState(boolean isStart) {
                // The delete bar is visible only while a drag is in progress.
                if (isStart) {
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }
            }

            @Override
            public void clearView() {
                // Once a drag ends the order may have changed, so the info block is repositioned
                // and the whole grid is redrawn.
                adjustInfoView();
                postArticleImgAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRemoved() {
                // A removal shrinks the list and may remove a row, so the info block is moved up
                // if needed.
                adjustInfoView();
            }
        });
    }

    private void showPhoto(int currentIndex) {
        // Fewer than two entries means only the placeholder remains, so there is nothing to
        // preview.
        if (imageList.size() < 2) {
            return;
        }
        ArrayList<String> pathList = new ArrayList<>();
        for (String path : imageList) {
            if (PATH_ADD.equals(path)) {
                continue;
            }
            pathList.add("file://" + path);
        }
        new ShowImagesDialog(this, pathList, currentIndex).show();
    }

    // Moves the info block below the image grid, at most three rows high
    private void adjustInfoView() {
        int pathSize = imageList.size();
        float marginTop = getResources().getDimension(R.dimen.publish_info_margin_top);
        float sideMargin = getResources().getDimension(R.dimen.dp_15);
        // Rows of three, counting the placeholder: 1-3 entries give 1 row, 4-6 give 2, and 7 or
        // more are capped at 3. For example, 5 entries give (5-1)/3+1 = 2.
        int row = (pathSize - 1) / 3 + 1;
        if (row > 3) {
            row = 3;
        }
        // Each row after the first adds one image height plus one 10dp gap to the base top margin.
        marginTop = marginTop + (row - 1) * getResources().getDimension(R.dimen.article_post_image_size) + (row - 1) *
                getResources().getDimension(R.dimen.dp_10);
        // The cast requires infoContainer's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) infoContainer.getLayoutParams();
        lp.setMargins((int) sideMargin, (int) marginTop, (int) sideMargin, 0);
        infoContainer.setLayoutParams(lp);
    }

    public void onPhoto() {
        // Leaves out the placeholder: 4 entries allow 9 - 3 = 6 more picks.
        int maxCount = 9 - (imageList.size() - 1);
        Album.image(this)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(maxCount)
                .widget(Widget.newDarkBuilder(this)
                        .title("选择图片")
                        .build())
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        // Maps each picked AlbumFile to its path and emits the whole selection as
                        // one list.
                        Observable<List<String>> pathMap = Observable.fromIterable(result).map(new Function<AlbumFile, String>() {
                            @Override
                            public String apply(AlbumFile albumFile) throws Exception {
                                return albumFile.getPath();
                            }
                        }).toList().toObservable();
                        pathMap.subscribe(new Consumer<List<String>>() {
                            @Override
                            public void accept(List<String> paths) throws Exception {
                                if (AppUtils.isEmpty(paths)) {
                                    return;
                                }
                                // Inserting at size - 1 puts the picks just before the
                                // placeholder, which stays last. Index 0 covers an empty list.
                                int index = 0;
                                if (imageList.size() > 0) {
                                    index = imageList.size() - 1;
                                }
                                imageList.addAll(index, paths);
                                postArticleImgAdapter.notifyDataSetChanged();
                                // More pictures can add a row, so the info block is moved down
                                // afterwards.
                                adjustInfoView();
                            }
                        });
                    }
                })
                // 取消按钮，不需要可以不写。
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                    }
                })
                .start();
    }

    @Override
    public void onAction() {
        // The checks run in order and stop at the first failure. The description is required here
        // and the goods name is not checked.
        if (AppUtils.isEmpty(editContent.getText().toString())) {
            showToast("请输入商品描述");
            return;
        }
        if (AppUtils.isEmpty(goodsPropertyList)) {
            showToast("缺少商品信息");
            return;
        }
        if (AppUtils.isEmpty(goodsNumber)) {
            showToast("请输入货号");
            return;
        }
        // Size under 2 means the list holds only the placeholder and no picture.
        if (imageList.size() < 2) {
            showToast("请选择图片");
            return;
        }
        final int uid = UserManager.getInstance().getUid();
        final Goods goods = new Goods();
        goods.setPropertyList(goodsPropertyList);
        goods.setUid(uid);
        goods.setGoodsId(null);
        goods.setGoodsType("special");
        // Description, name and number all pass through filterCharToNormal before they are sent.
        goods.setGoodsDesc(AppUtils.filterCharToNormal(editContent.getText().toString()));
        goods.setGoodsName(AppUtils.filterCharToNormal(goodsName));
        goods.setGoodsNumber(AppUtils.filterCharToNormal(goodsNumber));

        UIShowProgress(false);
        // The placeholder is removed so it is not passed to the upload; a failure puts it back.
        if (imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                String s = imageList.get(i);
                if (!TextUtils.isEmpty(s) && s.equals(PATH_ADD)) {
                    // remove(Object) drops the first "add" entry by value, so after this the list
                    // holds only picture entries.
                    imageList.remove(PATH_ADD);
                }
            }
        }
        // imageList itself, now without the placeholder, is what gets uploaded, and onSuccess
        // reads it again.
        RepoDataSource.getInstance().uploadImage(imageList, new SimpleCallback<List<String>>(this) {
            @Override
            public void onSuccess(List<String> result) {
                //获取原来的网络图片地址
                List<String> imgs = new ArrayList<>();
                // Entries already starting with http are kept as remote URLs, ahead of the newly
                // uploaded ones. For example, a remote entry H and a local path P with upload
                // result [U] give [H, U]; P is not carried over.
                if (imageList.size() > 0) {
                    for (int i = 0; i < imageList.size(); i++) {
                        String s = imageList.get(i);
                        if (!TextUtils.isEmpty(s)) {
                            if (s.startsWith("http") || s.startsWith("https")) {
                                imgs.add(s);
                            }
                        }
                    }
                }
                //添加新上传的图片的地址
                for (int j = 0; j < result.size(); j++) {
                    String s = result.get(j);
                    // Empty strings in the upload result are skipped, so they never reach the
                    // goods image list.
                    if (!TextUtils.isEmpty(s)) {
                        imgs.add(s);
                    }
                }
                goods.setGoodsImageList(imgs);
                RepoDataSource.getInstance().addGoods(uid, goods, new SimpleCallback<String>(PublishNineActivity.this) {
                    @Override
                    public void onSuccess(String result) {
                        showToast("已经上传");
                        // Notifies EventBus subscribers that a special goods was added, before
                        // this screen closes.
                        EventBus.getDefault().post(new AppEvent.GoodsSpecial());
                        finish();
                    }

                    @Override
                    public void onError(Exception ex) {
                        // Appends the placeholder at the end again and redraws, so the plus tile
                        // is back and the user can retry.
                        imageList.add(PATH_ADD);
                        postArticleImgAdapter.notifyDataSetChanged();
                        showToast(ex);
                        hideProgress();
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                // Same restore as for a failed add: placeholder back at the end, grid redrawn,
                // progress hidden.
                imageList.add(PATH_ADD);
                postArticleImgAdapter.notifyDataSetChanged();
                showToast(ex);
                hideProgress();
            }
        });
    }

    private class GoodsPriceChangeListener implements AppDialog.OnOkListener<List<GoodsProperty>> {

        /**
         * Copies the dialog's entries into the activity's own list. A null or empty result clears
         * every property.
         */
        @Override
        public void onOk(List<GoodsProperty> goodsPropertyList) {
            PublishNineActivity.this.goodsPropertyList.clear();
            if (!AppUtils.isEmpty(goodsPropertyList)) {
                PublishNineActivity.this.goodsPropertyList.addAll(goodsPropertyList);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves the current value and label unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == ACTIVITY_REQUEST_SELECT_PHOTO + 100) {          //商品货号
            if (data != null) {
                // The label is updated together with the field, so the screen shows the value that
                // onAction will send.
                goodsNumber = data.getStringExtra("value");
                tvGoodsNumber.setText("货号：" + goodsNumber);
            }
        }

        if (requestCode == ACTIVITY_REQUEST_SELECT_PHOTO + 101) {          //商品名称
            if (data != null) {
                goodsName = data.getStringExtra("value");
                tvGoodsName.setText("商品名称：" + goodsName);
            }
        }
    }

    /**
     * Starts the generated PublishNineActivity_ class, because AndroidAnnotations injects the
     * views and runs onLoad there. When no user is logged in, opens login and returns false
     * instead.
     */
    public static boolean startPublishActivityNine(Context context, ArrayList<String> imageList) {
        if (!UserManager.getInstance().isLogin()) {
            LoginActivity.startLogin(context);
            return false;
        }
        Intent intent = new Intent(context, PublishNineActivity_.class);
        intent.putStringArrayListExtra("imageList", imageList);
        context.startActivity(intent);
        return true;
    }
}
