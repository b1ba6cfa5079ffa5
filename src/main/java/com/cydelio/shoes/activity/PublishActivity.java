/*
 * Lets a logged-in user compose a goods post from pictures in a nine-cell grid, a description, a
 * property list from a price dialog, and a goods number and name. The number and name are edited
 * in a separate text activity and come back through onActivityResult. imageList holds the chosen
 * file paths followed by an "add" placeholder, which the grid draws as a plus tile that opens the
 * album picker. When the action button is tapped, onAction checks the required fields and uploads
 * the pictures. Only after the upload succeeds does it add the goods with the returned URLs, then
 * it posts a GoodsSpecial event and closes.
 */
package com.cydelio.shoes.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.GoodsProperty;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppDialog;
import com.cydelio.shoes.utils.AppEvent;
import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.view.ActionSimpleView;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublishActivity extends BaseActivity implements ActionSimpleView.OnActionListener {

    /**
     * Base for the two text-edit request codes: 200 routes a result to the goods number and 201 to
     * the goods name.
     */
    private static final int ACTIVITY_REQUEST_SELECT_PHOTO = 100;

    private ActionSimpleView actionSimpleView;
    private NineGridImageView nineGridImageView;
    private EditText editContent;
    private TextView tvGoodsPrice;
    private TextView tvGoodsNumber;
    private TextView tvGoodsName;
    /**
     * Paths shown in the grid. After onCreate the last entry is the "add" placeholder, until
     * onPhoto brings the list to nine pictures and removes it.
     */
    private final List<String> imageList = new ArrayList<>();
    /**
     * Property rows from the price dialog. Each OK replaces the whole list, and publishing needs
     * it to be non-empty.
     */
    private final List<GoodsProperty> goodsPropertyList = new ArrayList<>();
    /**
     * Filled from the text-edit activity result. While it is empty, onAction refuses to publish.
     */
    private String goodsNumber = "";
    private String goodsName = "";
    private NineGridAdapter nineGridAdapter = new NineGridAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_publish);
        actionSimpleView = findViewById(R.id.publish_action);
        editContent = findViewById(R.id.publish_edit);
        tvGoodsPrice = findViewById(R.id.publish_goods_price);
        tvGoodsNumber = findViewById(R.id.publish_goods_number);
        tvGoodsName = findViewById(R.id.publish_goods_name);
        nineGridImageView = findViewById(R.id.nine_grid);
        nineGridImageView.setAdapter(nineGridAdapter);
        actionSimpleView.setActionListener(this);
        actionSimpleView.setActionRight("发布");

        // Paths passed in by startPublishActivity. A missing extra leaves the grid holding only
        // the plus tile.
        List<String> dataList = getIntent().getStringArrayListExtra("imageList");
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // The placeholder is appended last so that new picks can be inserted in front of it and it
        // stays the final tile.
        dataList.add("add");
        imageList.addAll(dataList);
        nineGridImageView.setImagesData(imageList);
        tvGoodsPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is given the current list to edit, and GoodsPriceChangeListener
                // replaces that list when the user confirms.
                AppDialog.showGoodsPriceDialog(PublishActivity.this, goodsPropertyList, new GoodsPriceChangeListener());
            }
        });
        tvGoodsNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 200, so onActivityResult stores the returned text in goodsNumber.
                SPTextFieldViewActivity.startTextEditActivity(PublishActivity.this, ACTIVITY_REQUEST_SELECT_PHOTO + 100, goodsNumber);
            }
        });
        tvGoodsName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 201, so onActivityResult stores the returned text in goodsName.
                SPTextFieldViewActivity.startTextEditActivity(PublishActivity.this, ACTIVITY_REQUEST_SELECT_PHOTO + 101, goodsName);
            }
        });
    }

    /**
     * Copies the dialog's entries into the activity's own list instead of keeping the dialog's
     * reference. A null or empty result clears every property.
     */
    private class GoodsPriceChangeListener implements AppDialog.OnOkListener<List<GoodsProperty>> {

        @Override
        public void onOk(List<GoodsProperty> goodsPropertyList) {
            PublishActivity.this.goodsPropertyList.clear();
            if (!AppUtils.isEmpty(goodsPropertyList)) {
                PublishActivity.this.goodsPropertyList.addAll(goodsPropertyList);
            }
        }
    }

    private class NineGridAdapter extends NineGridImageViewAdapter<String> {

        private int currentEdit = -1;

        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String path) {
            if (!path.contains("file")) {
                path = "file://" + path;
            }
            if (path.equals("file://add")) {
                imageView.setImageResource(R.drawable.icon_plus);
            } else {
                ResourceManager.getInstance().displayImage(imageView, path, ResourceManager.getInstance().getGoodsImageOptions());
            }
        }

        @Override
        protected void onItemImageClick(Context context, ImageView imageView, int index, List<String> list) {
            super.onItemImageClick(context, imageView, index, list);
            // only the "add" placeholder opens the picker
            if ("add".equals(list.get(index))) {
                currentEdit = -1;
                onPhoto();
            }
        }
    }

    /**
     * Opens the album picker with camera enabled and as many selections as nine pictures leave
     * room for. The picked paths are inserted into imageList and the grid is refreshed.
     */
    public void onPhoto() {
        // selectCount leaves out the placeholder: with three pictures plus "add" the list size is
        // 4, so 9 - 3 = 6 more may be picked.
        Album.image(this)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(9 - (imageList.size() - 1))
                .widget(Widget.newDarkBuilder(this)
                        .title("选择图片")
                        .build())
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        // Maps each picked AlbumFile to its path and collects them into one list,
                        // which is emitted once to the consumer below.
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
                                // Inserting at size - 1 puts the new paths just before the
                                // placeholder, so ["a","add"] with picks ["b","c"] becomes
                                // ["a","b","c","add"]. Index 0 covers an empty list.
                                int index = 0;
                                if (imageList.size() > 0) {
                                    index = imageList.size() - 1;
                                }
                                imageList.addAll(index, paths);
                                // With all 9 pictures chosen the placeholder is dropped, so no
                                // plus tile is shown.
                                if (imageList.size() > 9) {
                                    // remove(Object) drops the placeholder by value, so its
                                    // position does not matter. Size 10 here means nine pictures
                                    // plus "add".
                                    imageList.remove("add");
                                }
                                nineGridImageView.setImagesData(imageList);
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
        // The checks run in order and stop at the first missing field, so only one toast appears.
        // The description itself may be empty.
        if (AppUtils.isEmpty(goodsPropertyList)) {
            showToast("缺少商品信息");
            return;
        }
        if (AppUtils.isEmpty(goodsNumber)) {
            showToast("请输入货号");
            return;
        }
        if (AppUtils.isEmpty(goodsName)) {
            showToast("请输入商品名称");
            return;
        }
        // uid is read once and passed to addGoods. goods is final so that the nested upload
        // callback can set its image list.
        final int uid = UserManager.getInstance().getUid();
        final Goods goods = new Goods();
        goods.setPropertyList(goodsPropertyList);
        goods.setGoodsType("special");
        goods.setGoodsDesc(editContent.getText().toString());
        goods.setGoodsName(goodsName);
        goods.setGoodsNumber(goodsNumber);

        // The progress indicator stays up on success because finish() closes the screen. Each
        // error path hides it.
        showProgress();
        // Images are uploaded first, and the goods is added only after the upload returns the list
        // of image URLs. The "add" entry is the plus tile, not a picture, so it is not uploaded.
        List<String> paths = new ArrayList<>(imageList);
        paths.remove("add");
        RepoDataSource.getInstance().uploadImage(paths, new SimpleCallback<List<String>>(this) {
            @Override
            public void onSuccess(List<String> result) {
                // The upload's returned URLs become the goods images exactly as given, in the
                // order the upload returns them.
                goods.setGoodsImageList(result);
                RepoDataSource.getInstance().addGoods(uid, goods, new SimpleCallback<String>(PublishActivity.this) {
                    @Override
                    public void onSuccess(String result) {
                        showToast("已经上传");
                        // Notifies EventBus subscribers that a special goods was added, before
                        // this screen finishes.
                        EventBus.getDefault().post(new AppEvent.GoodsSpecial());
                        finish();
                    }

                    @Override
                    public void onError(Exception ex) {
                        showToast(ex);
                        hideProgress();
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                showToast(ex);
                hideProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves the current values and labels untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == ACTIVITY_REQUEST_SELECT_PHOTO + 100) {          //商品货号
            if (data != null) {
                // The label is updated together with the field, so the screen shows the value that
                // will be published.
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
     * When no user is logged in, opens login and returns false. Otherwise starts the screen with
     * the given paths and returns true; a null list reaches onCreate as a missing extra.
     */
    public static boolean startPublishActivity(Context context, ArrayList<String> imageList) {
        if (!UserManager.getInstance().isLogin()) {
            LoginActivity.startLogin(context);
            return false;
        }
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putStringArrayListExtra("imageList", imageList);
        context.startActivity(intent);
        return true;
    }
}
