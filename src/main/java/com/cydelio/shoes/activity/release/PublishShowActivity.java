/*
 * Lets a logged-in user compose and publish a "show" post made of text and up to nine pictures,
 * optionally prefilled from an existing goods item. The shared imageList drives the grid adapter,
 * the drag callback, the preview dialog and the upload, and while editing it keeps the "add"
 * marker as its last entry, which the grid shows as the plus tile. Album picks are inserted before
 * that marker. Publishing strips the marker, uploads the pictures, merges the existing URLs with
 * the returned ones, saves the goods through RepoDataSource and closes the screen; either failure
 * appends the marker again so editing can go on.
 */
package com.cydelio.shoes.activity.release;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.BaseActivity;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.adapter.PostArticleImgAdapter;
import com.cydelio.shoes.data.ExploreGoods;
import com.cydelio.shoes.data.Goods;
import com.cydelio.shoes.data.GoodsProperty;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.SimpleCallback;
import com.cydelio.shoes.dialog.photoview.ShowImagesDialog;
import com.cydelio.shoes.manager.UserManager;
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

@EActivity(R.layout.activity_publish_show)
public class PublishShowActivity extends BaseActivity implements
		ActionSimpleView.OnActionListener {
	/**
	 * Marker entry in imageList for the plus tile; it is compared by value everywhere, so a real
	 * path equal to "add" would be treated as the tile.
	 */
	private static final String PATH_ADD        = "add";
	private static final int ACTIVITY_REQUEST_SELECT_PHOTO = 100;
	private PostArticleImgAdapter   postArticleImgAdapter;
	private ItemTouchHelper         itemTouchHelper;
	/**
	 * Passed unchanged to the goods on publish; nothing in this class adds to it.
	 */
	private final List<GoodsProperty>   goodsPropertyList = new ArrayList<>();
	private final List<String> imageList        = new ArrayList<>();
	@ViewById(R.id.publish_action)
	protected ActionSimpleView      actionSimpleView;
	@ViewById(R.id.publish_edit)
	protected EditText              editContent;
	@ViewById(R.id.rcv_img)
	protected RecyclerView          rcvImg;
	@ViewById(R.id.tv)
	protected TextView              tv;
	/**
	 * Paths handed in through the intent under the "imageList" key; onLoad appends the marker to
	 * this same list object.
	 */
	private ArrayList<String>       data;
	/**
	 * Goods being edited, or null for a new post; when set, its id is reused on publish.
	 */
	private ExploreGoods            mGoods;


	@AfterViews
	protected void onLoad() {
		actionSimpleView.setActionListener(this);
		actionSimpleView.setActionRight("发布");

		final Intent intent = getIntent();
		if (null != intent) {
			final Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mGoods = (ExploreGoods) bundle.getSerializable("goods");
				data = bundle.getStringArrayList("imageList");
			}
		}

		// Order in imageList becomes: the goods' own images, then the intent's paths, then the
		// marker.
		if (mGoods != null) {
			final String comment = mGoods.getComment();
			if (comment != null) {
				editContent.setText(comment);
			}

			if (mGoods.getGoodsImageList() != null) {
				imageList.addAll(mGoods.getGoodsImageList());
			}
		}

		if (data == null) {
			data = new ArrayList<>();
		}

		data.add(PATH_ADD);
		imageList.addAll(data);
		postArticleImgAdapter = new PostArticleImgAdapter(this, imageList);
		rcvImg.setLayoutManager(new StaggeredGridLayoutManager(3,
				StaggeredGridLayoutManager.VERTICAL));
		rcvImg.setAdapter(postArticleImgAdapter);

		// The callback shares imageList with the adapter, so moves and deletions made while
		// dragging change the list that onAction later uploads.
		final MyCallBack itemTouchHelperCallBack = new MyCallBack(postArticleImgAdapter, imageList);
		itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallBack);
		itemTouchHelper.attachToRecyclerView(rcvImg);

		rcvImg.addOnItemTouchListener(new OnRecyclerItemClickListener(rcvImg) {

			@Override
			public void onItemClick(RecyclerView.ViewHolder vh) {
				//点击事件
				final int position = vh.getAdapterPosition();
				// getAdapterPosition is used here, while the long-press handler below uses
				// getLayoutPosition.
				if (PATH_ADD.equals(imageList.get(position))) {//只有点击点击了加号才会添加新图片
					onPhoto();
				} else {
					showPhoto(position);
				}
			}

			@Override
			public void onItemLongClick(RecyclerView.ViewHolder vh) {
				//长按事件
				final int position = vh.getLayoutPosition();
				if (!PATH_ADD.equals(imageList.get(position))) {//加号不执行拖拽
					itemTouchHelper.startDrag(vh);
				}
			}
		});

		// Drives the tv banner during a drag: it is shown while dragging and hidden afterwards,
		// and it turns dark red with the post_delete_tv_s text when the item is over the delete
		// zone.
		itemTouchHelperCallBack.setDragListener(new MyCallBack.DragListener() {
			@Override
			public void deleteState(boolean isDelete) {

				if (isDelete) {

					tv.setBackgroundResource(
							R.color.holo_red_dark);
					tv.setText(getResources().getString(R.string.post_delete_tv_s));
				} else {

					tv.setText(getResources().getString(R.string.post_delete_tv_d));
					tv.setBackgroundResource(
							R.color.holo_red_light);
				}
			}

			@Override
			public void dragState(boolean isStart) {
				if (isStart) {

					tv.setVisibility(View.VISIBLE);
				} else {
					tv.setVisibility(View.GONE);
				}
			}

			@Override
			public void clearView() {
				// Rebinds the whole grid once a drag ends, so the adapter matches whatever order
				// or removal the drag left in imageList.
				postArticleImgAdapter.notifyDataSetChanged();
			}

			@Override
			public void onRemoved() {

			}
		});
	}

	private void showPhoto(int position) {
		if (imageList.size() < 2) {
			return;
		}
		final ArrayList<String> list = new ArrayList<>();
		for (String s : imageList) {
			if (PATH_ADD.equals(s)) continue;
			if (s.startsWith("http") || s.startsWith("https")) {
				list.add(s);
			} else {
				list.add("file://" + s);
			}
		}
		new ShowImagesDialog(this, list, position).show();
	}

	/**
	 * 选择图片
	 */
	public void onPhoto() {
		// With [a, b, add] the album allows 9 - 2 = 7 more picks.
		Album.image(this) // 选择图片。
				.multipleChoice()
				.camera(true)
				.columnCount(3)
				.selectCount(9 - (imageList.size() - 1)) // the places left of nine; the plus tile is no picture
				.widget(Widget.newDarkBuilder(PublishShowActivity.this)
						.title("选择图片")
						.build())
				.onResult(new Action<ArrayList<AlbumFile>>() {
					@Override
					public void onAction(@NonNull ArrayList<AlbumFile> result) {
						// 图片选择回调。
						Observable.fromIterable(result)
								.map(new Function<AlbumFile, String>() {
									@Override
									public String apply(AlbumFile albumFile) throws Exception {
										return albumFile.getPath();
									}
								})
								.toList()
								.subscribe(new Consumer<List<String>>() {
									@Override
									public void accept(List<String> strings) throws Exception {
										if (AppUtils.isEmpty(strings))
											return;
										// Inserts before the marker so it stays last: [a, b, add]
										// gets new paths at index 2, giving [a, b, x, y, add].
										final int lastIndex = imageList.size() > 0 ? imageList.size() - 1 : 0;
										imageList.addAll(lastIndex, strings);
										postArticleImgAdapter.notifyDataSetChanged();
									}
								});
					}
				})
				.onCancel(new Action<String>() {
					@Override
					public void onAction(@NonNull String result) {
						// 图片选择取消回调
						Toast.makeText(PublishShowActivity.this,
								R.string.cancel,
								Toast.LENGTH_LONG).show();
					}
				})
				.start();
	}

	@Override
	public void onAction() {//发布事件

		// Size two is the smallest list holding one picture plus the marker.
		if (imageList.size() < 2) {//为了显示图片
			showToast("请选择图片");
			return;
		}

		final Goods goods = new Goods();
		if (mGoods != null) {
			goods.setGoodsId(mGoods.getGoodsId());
		}

		final int uid = UserManager.getInstance().getUid();

		goods.setUid(uid);
		goods.setPropertyList(goodsPropertyList);
		goods.setGoodsName("name");
		goods.setGoodsDesc("desc");
		goods.setBrandType("type");
		goods.setCreateTime("time");
		goods.setGoodsName("name");
		goods.setPublisherHeader("header");
		goods.setGoodsNumber("1");
		goods.setGoodsType("show");
		goods.setGoodsDesc(editContent.getText().toString());

		// Progress stays visible until addGoods succeeds, which closes the screen, or until either
		// error handler hides it.
		UIShowProgress(false);

		// Removes the "add" entry so it is not sent to uploadImage; a failure puts it back.
		if (imageList.size() > 0) {
			for (int j = 0; j < imageList.size(); j++) {
				String path = imageList.get(j);
				if (!TextUtils.isEmpty(path)) {
					if (path.equals("add")) {
						imageList.remove("add");
					}
				}
			}
		}
		// onSuccess first keeps the http(s) URLs already in imageList in their order, then appends
		// every non-empty string the upload returns. Empty entries are dropped from both sources.
		RepoDataSource.getInstance().uploadImage(imageList, new SimpleCallback<List<String>>(this) {
			@Override
			public void onSuccess(List<String> data) {
				final List<String> goodsImageList = new ArrayList<>();
				if (imageList.size() > 0) {
					for (int j = 0; j < imageList.size(); j++) {
						final String path = imageList.get(j);
						if (!TextUtils.isEmpty(path)) {
							if (path.startsWith("http") || path.startsWith("https")) {
								goodsImageList.add(path);
							}
						}
					}
				}
				for (int j = 0; j < data.size(); j++) {

					final String path = data.get(j);
					if (!TextUtils.isEmpty(path)) {
						goodsImageList.add(path);
					}
				}

				goods.setGoodsImageList(goodsImageList);

				RepoDataSource.getInstance().addGoods(uid, goods, new SimpleCallback<String>(PublishShowActivity.this) {
					@Override
					public void onSuccess(String data) {
						showToast("已经上传");
						// Posts a GoodsSpecial event on the default EventBus before finishing, so
						// any screen subscribed to it can react to the new post.
						EventBus.getDefault().post(new AppEvent.GoodsSpecial());
						finish();
					}

					@Override
					public void onError(Exception e) {
						// Both error paths append the marker at the end, restoring the grid layout
						// that onPhoto and showPhoto depend on.
						imageList.add(PATH_ADD);
						postArticleImgAdapter.notifyDataSetChanged();
						showToast(e);
						hideProgress();
					}
				});
			}

			@Override
			public void onError(Exception e) {
				imageList.add(PATH_ADD);
				postArticleImgAdapter.notifyDataSetChanged();
				showToast(e);
				hideProgress();
			}
		});
	}

	/**
	 * 跳转到发布图片
	 * @param context
	 */
	public static boolean startPublishShowActivityNine(Context context, ArrayList<String> imageList, ExploreGoods goods) {

		if (!UserManager.getInstance().isLogin()) {
			LoginActivity.startLogin(context);
			return false;
		}

		final Intent intent = new Intent(context, PublishShowActivity_.class);
		final Bundle bundle = new Bundle();
		bundle.putSerializable("goods", goods);
		bundle.putStringArrayList("imageList", imageList);
		intent.putExtras(bundle);
		context.startActivity(intent);
		return true;
	}
}
