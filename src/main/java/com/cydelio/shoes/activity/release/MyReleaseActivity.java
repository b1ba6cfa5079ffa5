/*
 * Shows the signed-in user's own published goods in a paged list. Refresh and load more fetch
 * through RepoDataSource into one shared list, which the adapter draws. Refresh resets the shared
 * request to page one. Load more advances the page and passes the last item's goods id. Both paths
 * end in onDataChanged, which stops the indicators and redraws. Each row offers edit, download,
 * delete and share, and each needs login and network first. Download fetches each image on its own
 * thread, watermarks it, and writes it to external storage and MediaStore.
 */
package com.cydelio.shoes.activity.release;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.blankj.utilcode.util.ToastUtils;
import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.SimpleActionActivity;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.activity.release.dialog.CustomDialog;
import com.cydelio.shoes.data.AppModel;
import com.cydelio.shoes.data.ExploreGoods;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.data.release.MyReleaseReq;
import com.cydelio.shoes.dialog.photoview.ShowImagesDialog;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppConst;
import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.utils.ShareSDKUtils;
import com.cydelio.shoes.utils.WaterMaskUtil;
import com.cydelio.shoes.view.GridImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MyReleaseActivity extends SimpleActionActivity implements SuperRecyclerView.LoadingListener{
    private SuperExploreAdapter adapter;
    private SuperRecyclerView recyclerView;
    /**
     * The adapter draws this list directly. Refresh replaces its contents, load more appends to it
     * and delete removes one item. Each change is shown through notifyDataSetChanged.
     */
    private final List<ExploreGoods> totalList = new ArrayList<>();
    /**
     * Both paths reuse this one request object. Refresh sets uid, page, size and goods id. Load
     * more changes only page and goods id, so uid and size carry over from the last refresh.
     */
    private MyReleaseReq mMyReleaseReq = new MyReleaseReq();
    /**
     * Page counter. Refresh resets it to 1 and each load-more call raises it by one, giving 1,
     * then 2, then 3.
     */
    private int currentPage = 1;
    /**
     * Every row's grid uses this one adapter instance, so all image loading and grid taps go
     * through it.
     */
    private NineGridAdapter nineAdapter = new NineGridAdapter();
    /**
     * Parses the server's create time in this fixed pattern; convertDate uses it.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_release);

        setTitle("我的发布");
        recyclerView = findViewById(R.id.rv_my_release);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(this);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);

        adapter = new SuperExploreAdapter(this, totalList);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshing(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onRefresh() {
        // Without network, the indicators are stopped at once and no request is made.
        if(!AppUtils.isNetworkAvailable(this)){
            onDataChanged();
            return;
        }
        int uid = UserManager.getInstance().getUid();
        mMyReleaseReq.setUid(uid);
        currentPage = 1;
        mMyReleaseReq.setPage(currentPage);
        mMyReleaseReq.setSize(AppConst.NORMAL_DATA_SIZE);
        // Clears any cursor left behind by load more.
        mMyReleaseReq.setGoodsId(0);
        RepoDataSource.getInstance().getGoodsLists(mMyReleaseReq, new SimpleCallback<List<Goods>>(this) {
            @Override
            public void onSuccess(List<Goods> list) {
                // A null or empty result leaves the current items in place. A non-empty one
                // replaces them all and turns loading more back on.
                if(!AppUtils.isEmpty(list)){
                    recyclerView.setNoMore(false);
                    totalList.clear();
                    totalList.addAll(AppModel.fromGoodsList(list));
                }
                onDataChanged();
            }

            @Override
            public void onError(Exception e) {
                showToast(e);
                onDataChanged();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The cursor is the goods id of the last item shown, or 0 when the list is empty. It is
        // sent along with the next page number.
        int goodsId = 0;
        if(totalList.size()>0){
            goodsId = totalList.get(totalList.size()-1).getGoodsId();
        }
        mMyReleaseReq.setGoodsId(goodsId);
        currentPage += 1;
        mMyReleaseReq.setPage(currentPage);
        RepoDataSource.getInstance().getGoodsLists(mMyReleaseReq, new SimpleCallback<List<Goods>>(this) {
            @Override
            public void onSuccess(List<Goods> list) {
                if(!AppUtils.isEmpty(list)){
                    // A page shorter than the requested size is taken as the last one, so further
                    // load more is turned off.
                    if(list.size()<AppConst.NORMAL_DATA_SIZE){
                        recyclerView.setNoMore(true);
                    }
                    totalList.addAll(AppModel.fromGoodsList(list));
                }
                onDataChanged();
            }

            @Override
            public void onError(Exception e) {
                showToast(e);
                onDataChanged();
            }
        });
    }

    private void onDataChanged(){
        // Both indicators are stopped here because this is the common end of refresh and load
        // more, whether they succeed or fail.
        recyclerView.completeRefresh();
        recyclerView.completeLoadMore();
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds each row and acts as the click listener for its four action buttons and for taps on
     * grid images.
     */
    private class SuperExploreAdapter extends SuperBaseAdapter<ExploreGoods> implements View.OnClickListener, GridImageView.GridItemListener {

        public SuperExploreAdapter(Context mContext, List<ExploreGoods> items) {
            super(mContext, items);
        }

        @Override
        protected void convert(BaseViewHolder holder, ExploreGoods data, int position) {
            ImageView imageView = holder.getView(R.id.release_head);
            ResourceManager.getInstance().displayImage(imageView, data.getPublisherHeader());
            // An empty publisher name shows a fixed placeholder name instead.
            if(AppUtils.isEmpty(data.getPublisherName())){
                holder.setText(R.id.release_user_name, "匿名君");
            }else{
                holder.setText(R.id.release_user_name, data.getPublisherName());
            }

            // The create-time string is turned into epoch milliseconds before formatting. An
            // unparsable time gives 0.
            holder.setText(R.id.release_item_time, AppUtils.convertTimeToFormat(convertDate(data.getCreateTime())));
            holder.setText(R.id.release_tv_comment, data.getGoodsDesc());

            NineGridImageView nineGridImageView = holder.getView(R.id.release_nine_grid);
            nineGridImageView.setAdapter(nineAdapter);
            nineGridImageView.setImagesData(data.getGoodsImageList());
            // The grid and each button carry the row's item as their tag, so the shared listeners
            // can find which goods was tapped.
            nineGridImageView.setTag(data);

            holder.setTag(R.id.release_tv_edit, data);
            holder.setOnClickListener(R.id.release_tv_edit, this);

            holder.setTag(R.id.release_tv_download, data);
            holder.setOnClickListener(R.id.release_tv_download, this);

            holder.setTag(R.id.release_tv_delete, data);
            holder.setOnClickListener(R.id.release_tv_delete, this);
            holder.setTag(R.id.release_tv_share, data);
            holder.setOnClickListener(R.id.release_tv_share, this);
        }

        @Override
        public void onClick(View v) {
            // Every action needs a logged-in user; otherwise the login screen opens and nothing
            // else happens. Without network, the tap is ignored with no message.
            if(!UserManager.getInstance().isLogin()){
                LoginActivity.startLogin(MyReleaseActivity.this);
                return;
            }
            if(!AppUtils.isNetworkAvailable(MyReleaseActivity.this)){
                return;
            }
            // Reads back the item set as the tag in convert, then dispatches on which button was
            // tapped.
            ExploreGoods exploreGoods = (ExploreGoods) v.getTag();
            switch (v.getId()){
                case R.id.release_tv_edit:
                    edit(exploreGoods);
                    break;
                case R.id.release_tv_share:
                    share(exploreGoods);
                    break;
                case R.id.release_tv_delete:
                    delete(exploreGoods);
                    break;
                case R.id.release_tv_download:
                    download(exploreGoods);
                    break;
            }
        }

        @Override
        public void onClick(GridImageView imageView, int imagePosition) {
            // The item comes from the grid's tag. A missing tag or an empty image list opens
            // nothing; otherwise the viewer starts at the tapped image.
            ExploreGoods exploreGoods = (ExploreGoods) imageView.getTag();
            if(exploreGoods==null){
                return;
            }
            ArrayList<String> images = (ArrayList<String>) exploreGoods.getGoodsImageList();
            if(AppUtils.isEmpty(images)){
                return;
            }
            ShowImagesDialog imagesDialog = new ShowImagesDialog(MyReleaseActivity.this, images, imagePosition);
            imagesDialog.show();
        }

        @Override
        protected int getItemViewLayoutId(int position, ExploreGoods data) {
            return R.layout.item_my_release;
        }
    }

    private void share(ExploreGoods exploreGoods){
        if(exploreGoods==null){
            return;
        }
        // A thumbnail URL is required. Without one, a failure toast is shown and nothing is
        // shared.
        String thumlUrl = AppUtils.getGoodsThumlUrl(exploreGoods);
        if(AppUtils.isEmpty(thumlUrl)){
            showToast("内容不全，分享失败！");
            return;
        }
        // The share link carries the goods id and goods type as query parameters. The outcome is
        // reported through platformActionListener.
        String shareUrl = "http://203.0.113.10/shoe/goods/share.html?goodsId="+exploreGoods.getGoodsId()+"&goodsType="+exploreGoods.getGoodsType();
        ShareSDKUtils.showShare(thumlUrl,exploreGoods.getGoodsName(),exploreGoods.getGoodsDesc(),
                shareUrl,this, platformActionListener);
    }
    //分享
    private PlatformActionListener platformActionListener = new PlatformActionListener() {

        // Each outcome of sharing, whether success, error or cancel, only shows a toast.
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            showToast(  "分享成功");

        }


        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            showToast(  "出错了，请重试！");
        }


        @Override
        public void onCancel(Platform platform, int i) {
            showToast("分享取消");

        }
    };

    //下载
    private void download(ExploreGoods exploreGoods) {
        List<String> goodsImageList = exploreGoods.getGoodsImageList();
        // A null or empty image list does nothing.
        if(goodsImageList==null||goodsImageList.size()==0){
            return;
        }
        // Each image is saved separately along with its position, so three images give indexes 0,
        // 1 and 2.
        for(int i=0;i<goodsImageList.size();i++){
            String url = goodsImageList.get(i);
            save(url, i);
        }
    }

    private void save(String imageUrl, int index) {
        // Files go into a "shoe" folder at the root of external storage, created with mkdir when
        // it is absent.
        File uploadFileDir  = new File(Environment.getExternalStorageDirectory(), "shoe");
        if (!uploadFileDir.exists()) {
            uploadFileDir.mkdir();
        }
        // The file name is the current time in milliseconds and the image's place in its goods, so
        // the images of one download, saved within the same millisecond, keep apart.
        String fileName = System.currentTimeMillis()+"_"+index+".jpg";
        final File file = new File(uploadFileDir, fileName);
        // Each image gets its own background thread. The network fetch and file write stay off the
        // main thread, and images finish in no set order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Try-with-resources closes the stream once the block ends.
                try (InputStream inputStream = getImageStream(imageUrl)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // The watermark drawable is placed at the bottom right of the fetched image
                    // before saving.
                    Bitmap waterMask = BitmapFactory.decodeResource(getResources(), R.drawable.watermask);
                    Bitmap bmp = WaterMaskUtil.createWaterMaskRightBottom(MyReleaseActivity.this, bitmap, waterMask, 0, 0);
                    onSaveBitmap(bmp, file, fileName, MyReleaseActivity.this);
                    // Told only once the file is written.
                    showToast("图片保存在"+file.getAbsolutePath());
                } catch (Exception e) {
                    // Any failure in fetching, decoding, watermarking or writing ends here with a
                    // failure toast and no success message.
                    e.printStackTrace();
                    showToast("图片保存失败");
                }
            }
        }).start();
    }

    /**
     * Opens a GET connection with a 5000 ms connect timeout. Only a 200 response returns the body
     * stream; any other code returns null.
     */
    public InputStream getImageStream(String path) throws Exception{
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        return null;
    }

    /**
     * Writes the bitmap as JPEG at quality 100, adds it to MediaStore, then broadcasts a media
     * scan so gallery apps see the file. A failed write throws, and nothing is registered.
     */
    private void onSaveBitmap(Bitmap bmp, File file, String fileName, Context ctx) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }  catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        try {
            // A FileNotFoundException from MediaStore is only logged, and the scan broadcast below
            // is still sent.
            MediaStore.Images.Media.insertImage(ctx.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ctx.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(("file://" + file))));
    }

    //删除
    private void delete(final ExploreGoods goods) {

        // Asks for confirmation first; the server is called only from the yes button.
        final CustomDialog customDialog=new CustomDialog(this);
        customDialog.setTitle("温馨提示");
        customDialog.setMessage("是否要删除此记录?");
        customDialog.show();
        customDialog.setYesOnclickListener("删除", new CustomDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // Deletion is requested by goods id as a string. On success, the same item object
                // is removed from the list and the list is redrawn. On failure, only a toast
                // appears.
                RepoDataSource.getInstance().deleteGoods(String.valueOf(goods.getGoodsId()), new SimpleCallback<String>(MyReleaseActivity.this) {
                    @Override
                    public void onSuccess(String  msg) {
                        ToastUtils.showShort("删除成功");
                        MyReleaseActivity.this.totalList.remove(goods);
                        MyReleaseActivity.this.adapter.notifyDataSetChanged();

                    }
                    @Override
                    public void onError(Exception e) {
                        ToastUtils.showShort("删除失败");

                    }
                });

                // The dialog closes as soon as the request is sent, before its result arrives.
                customDialog.dismiss();

            }
        });
        customDialog.setNoOnclickListener("取消", new CustomDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                // Cancelling only closes the dialog, so nothing is sent.
                customDialog.dismiss();
            }
        });

    }

    //编辑
    private void edit(ExploreGoods exploreGoods) {
        // Opens the publish screen with this item for editing, then closes this list screen.
        PublishShowActivity.startPublishShowActivityNine(MyReleaseActivity.this,null,exploreGoods);
        finish();
    }


    /**
     * Loads grid images from local paths or the web, and opens the image viewer on tap.
     */
    private class NineGridAdapter extends NineGridImageViewAdapter<String> {

        @Override
        protected void onDisplayImage(Context context, final ImageView imageView, String url) {
            imageView.setTag(url);
            if(!url.startsWith("http")&&!url.startsWith("https")){
                ImageLoader.getInstance().displayImage("file://"+url, imageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        String msg = null;
                        // Maps the loader's failure type to a toast message. A type not listed
                        // leaves the message null.
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                msg = "下载错误";
                                break;
                            case DECODING_ERROR:
                                msg = "图片无法显示";
                                break;
                            case NETWORK_DENIED:
                                msg = "网络有问题，无法下载";
                                break;
                            case OUT_OF_MEMORY:
                                msg = "图片太大无法显示";
                                break;
                            case UNKNOWN:
                                msg = "未知的错误";
                                break;
                        }
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }
                });
            }else{
                Glide.with(MyReleaseActivity.this)
                        .load(url)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                imageView.setImageDrawable(resource);
                            }
                        });
            }
        }

        @Override
        protected void onItemImageClick(Context context, ImageView imageView, int index, List<String> list) {
            // After the library's default handling runs, an empty list opens nothing; otherwise
            // the viewer starts at the tapped index.
            super.onItemImageClick(context, imageView, index, list);
            if(AppUtils.isEmpty(list)){
                return;
            }
            ShowImagesDialog imagesDialog = new ShowImagesDialog(MyReleaseActivity.this, (ArrayList<String>) list, index);
            imagesDialog.show();
        }
    }

    /**
     * Parses a time in the "yyyy-MM-dd HH:mm:ss" pattern into epoch milliseconds. Any parse
     * failure is logged and returns 0.
     */
    private long convertDate(String time){
        try {
            Date date = sdf.parse(time);
            return date.getTime();
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }
}
