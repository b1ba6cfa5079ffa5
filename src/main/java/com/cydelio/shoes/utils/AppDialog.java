/*
 * Builds and shows the app's dialogs: a bottom sheet that picks a goods size, colour and quantity
 * into a ShopOrder, a gallery-or-camera picker, a single-choice list, a loading spinner, an
 * OK/cancel prompt and a price editor. Each method inflates a layout and wires click handlers that
 * call the caller's listener and dismiss the dialog. Each then shows the dialog, except
 * createLoadingDialog, which returns it unshown. Results come back only through the listener
 * interfaces declared at the end. In the goods sheet, the order, the property list and the price,
 * stock and quantity views are shared by the size and colour tag listeners, which rewrite the
 * order as tags are tapped.
 */
package com.cydelio.shoes.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelio.shoes.R;
import com.cydelio.shoes.adapter.SelectDialogAdapter;
import com.cydelio.shoes.data.GoodsDetail;
import com.cydelio.shoes.data.GoodsProperty;
import com.cydelio.shoes.data.ShopOrder;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.view.AccountView;
import com.cydelio.shoes.view.GoodsPriceView;
import com.cydelio.shoes.view.ScreeningDialog;
import com.cydelio.shoes.view.tagview.FlowLayout;
import com.cydelio.shoes.view.tagview.Tag;
import com.cydelio.shoes.view.tagview.TagListView;
import com.cydelio.shoes.view.tagview.TagListView.OnTagCheckedChangedListener;
import com.cydelio.shoes.view.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

public class AppDialog {

	/**
	 * Writes the chosen size, colour and price into order as selections change, and gives order to
	 * listener only when OK is tapped; closing the sheet still leaves those fields on order. order
	 * must be non-null, and the code relies on the property list holding at least one entry.
	 */
	public static void showGoodOptionsDialog(Context context,
			GoodsDetail goodsDetail, ShopOrder order,
			final OnItemSelectedListener<ShopOrder> listener) {
		// A null goods detail shows nothing and never calls listener.
		if (goodsDetail == null)
			return;
		// 底部对话框
		final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_good_options, null);
		
		// 封面
		ImageView imgGood = view.findViewById(R.id.dialog_good_img);
		// Only the first image becomes the cover; an empty list leaves the image view as inflated.
		if (goodsDetail.getGoodsImageList().size() > 0) {
			ResourceManager.getInstance().displayImage(imgGood, goodsDetail.getGoodsImageList().get(0));
		}
		// 价格
		final TextView tvPrice = view.findViewById(R.id.dialog_good_price);
		// 库存
		final TextView tvCount = view.findViewById(R.id.dialog_good_total);
		final AccountView accountView = view.findViewById(R.id.dialog_good_account);
		// 属性列表 尺码 + 颜色 + 价格
		final List<GoodsProperty> propertyList = goodsDetail.getPropertyList();
		// Entry matching the order's incoming size and colour, if any; it stays the selection
		// below. An order without one keeps its size, if the goods have it, with that size's
		// first colour; else it gets the first size and colour.
		GoodsProperty defaultProperty = AppUtils.getSelectedProperty(propertyList, order.getSize(), order.getColor());

		// Distinct sizes in first-seen order, e.g. sizes 38, 38, 39 give [38, 39]; the list is
		// used only to detect a single-size item.
		List<String> sizeList = new ArrayList<>();
		for (GoodsProperty pt : propertyList) {
			if (sizeList.indexOf(pt.getSize()) >= 0)
				continue;
			sizeList.add(pt.getSize());
		}

		// With just one size on offer, that size is put on the order, so the size tags and colour
		// list below treat it as chosen even if the order came without one.
		if (sizeList.size() == 1) {
			order.setSize(sizeList.get(0));
		}

		// Initial price and stock come from the matched entry, with the stock string turned into
		// the quantity picker's upper bound; later steps overwrite them once the default pair is
		// settled.
		if (defaultProperty != null) {
			// 价格
			order.setPrice(defaultProperty.getPrice());
			accountView.setRange(1, AppUtils.strToInt(defaultProperty.getCount()));

			tvPrice.setText("￥" + defaultProperty.getPrice());
			tvCount.setText("库存：" + defaultProperty.getCount());
		} else {
			// No match: price 0, dashes and a 1 to 100000 quantity range stand until the later
			// steps replace them.
			order.setPrice(0);
			accountView.setRange(1, 100000);
			tvPrice.setText("￥-");
			tvCount.setText("库存：-");
		}

		// 尺寸选项
		TagListView sizeOptionLayout = view.findViewById(R.id.dialog_good_option_size);
		// 颜色选项
		final TagListView colorOptionLayout = view.findViewById(R.id.dialog_good_option_color);

		// 尺码列表
		if (!AppUtils.isEmpty(propertyList)) {
			// One size tag per distinct size, with the tag id set to the index of that size's
			// first entry in propertyList, so the size listener can look the entry back up; e.g.
			// sizes 38, 38, 39 give tags with ids 0 and 2.
			for (int i = 0; i < propertyList.size(); i++) {
				String size = propertyList.get(i).getSize();
				boolean duplicate = false;
				for (int j = 0; j < i; j++) {
					GoodsProperty g = propertyList.get(j);
					if (g.getSize().equals(size)) {
						duplicate = true;
						break;
					}
				}
				if (duplicate)
					continue;
				// Without a size on the order the first tag is checked; with one, only the tag
				// equal to it is.
				boolean checked = (i == 0);
				if (!AppUtils.isEmpty(order.getSize())) {
					checked = order.getSize().equals(size);
				}

				sizeOptionLayout.addTag(i, propertyList.get(i).getSize(), checked);
			}
		}

		// 动态显示颜色标签列表
		List<GoodsProperty> sameSizeList = AppUtils.getPropertyWithSameSize(propertyList, order.getSize());
		// If the current size has no entries, a single placeholder tag with id -1 is shown; the
		// colour listener's range check ignores it.
		List<Tag> colorTagList = buildColorTags(sameSizeList, order.getColor());
		if (AppUtils.isEmpty(colorTagList)) {
			colorTagList = new ArrayList<>();
			colorTagList.add(new Tag(-1, "--"));
		}
		colorOptionLayout.setTags(colorTagList);
		// Tapping a size stores it on the order, rebuilds the colour tags so the order's colour
		// stays checked if this size has it, and refreshes price and stock. The order's colour is
		// left unchanged here. When getSelectedProperty finds nothing, the price drops to 0, the
		// text shows getPriceSpan over this size's entries, and the quantity range widens to 1 to
		// 888888.
		sizeOptionLayout.setOnTagCheckedChangedListener(new OnTagCheckedChangedListener() {
			@Override
			public void onTagCheckedChanged(TagView tagView, Tag tag) {
				// Tag ids are indexes into propertyList, assigned when the size tags were added.
				int pos = tag.getId();
				GoodsProperty property = propertyList.get(pos);
				order.setSize(property.getSize());

				// 动态显示颜色标签列表
				List<GoodsProperty> sameSizeList = AppUtils.getPropertyWithSameSize(propertyList, property.getSize());
				List<Tag> tagList = buildColorTags(sameSizeList, order.getColor());
				colorOptionLayout.setTags(tagList);
				// 动态显示库存
				GoodsProperty selectedPt = AppUtils.getSelectedProperty(propertyList, order.getSize(), order.getColor());
				if (selectedPt == null) {
					order.setPrice(0);
					accountView.setRange(1, 888888);
					tvPrice.setText(AppUtils.getPriceSpan(sameSizeList));
					tvCount.setText("库存：-");
				} else {
					// 价格
					order.setPrice(selectedPt.getPrice());
					accountView.setRange(1, AppUtils.strToInt(selectedPt.getCount()));
					tvPrice.setText("￥" + selectedPt.getPrice());
					tvCount.setText("库存：" + selectedPt.getCount());
				}
			}
		});

		// 默认选中一条尺码和颜色: the order's own pair, else the first colour of its size, else the first entry
		GoodsProperty pt = defaultProperty != null ? defaultProperty
				: !sameSizeList.isEmpty() ? sameSizeList.get(0) : propertyList.get(0);
		// The order's size is overwritten with the default entry's size, so the colour tags and
		// stock below match it.
		order.setSize(pt.getSize());
		sameSizeList = AppUtils.getPropertyWithSameSize(propertyList, pt.getSize());
		// Passing null when nothing matched makes buildColorTags check the first colour rather
		// than one matching the order's colour.
		List<Tag> tagList = buildColorTags(sameSizeList, defaultProperty != null ? order.getColor() : null);
		colorOptionLayout.setTags(tagList);

		// Price and stock for the pair now on the order, worked out the same way as in the size
		// listener.
		GoodsProperty selectedPt = AppUtils.getSelectedProperty(propertyList, order.getSize(), order.getColor());
		if (selectedPt == null) {
			order.setPrice(0);
			accountView.setRange(1, 888888);
			tvPrice.setText(AppUtils.getPriceSpan(sameSizeList));
			tvCount.setText("库存：-");
		} else {
			// 价格
			order.setPrice(selectedPt.getPrice());
			accountView.setRange(1, AppUtils.strToInt(selectedPt.getCount()));
			tvPrice.setText("￥" + selectedPt.getPrice());
			tvCount.setText("库存：" + selectedPt.getCount());
		}

		sameSizeList = AppUtils.getPropertyWithSameSize(propertyList, order.getSize());
		// Final default: the matched entry, or else the first entry of the chosen size. Its
		// colour, price and stock are written last, replacing the values set just above, so they
		// are what the sheet opens with.
		GoodsProperty defaultSelectedPt = defaultProperty != null ? defaultProperty : sameSizeList.get(0);
		order.setColor(defaultSelectedPt.getColor());
		order.setPrice(defaultSelectedPt.getPrice());
		accountView.setRange(1, AppUtils.strToInt(defaultSelectedPt.getCount()));
		tvPrice.setText("￥" + defaultSelectedPt.getPrice());
		tvCount.setText("库存：" + defaultSelectedPt.getCount());

		// 选择颜色
		colorOptionLayout.setOnTagCheckedChangedListener(new OnTagCheckedChangedListener() {
			@Override
			public void onTagCheckedChanged(TagView tagView, Tag tag) {
				int pos = tag.getId();
				List<GoodsProperty> sameSizeList = AppUtils.getPropertyWithSameSize(propertyList, order.getSize());
				if (AppUtils.isEmpty(sameSizeList) || pos < 0 || pos >= sameSizeList.size())
					return;
				GoodsProperty property = sameSizeList.get(pos);
				order.setColor(property.getColor());
				order.setPrice(property.getPrice());
				accountView.setRange(1, AppUtils.strToInt(property.getCount()));
				tvPrice.setText("￥" + property.getPrice());
				tvCount.setText("库存：" + property.getCount());
			}
		});

		// 添加
		view.findViewById(R.id.dialog_good_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is written only here; the other order fields were already set by the
				// selection steps.
				order.setCount(accountView.getAmount());
				listener.onSelected(order);
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		view.findViewById(R.id.dialog_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Anchors the sheet to the bottom of the window and stretches it to full width by writing
		// the modified attributes back.
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM); // dialog显示在底部
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);

		// 显示
		dialog.show();

	}

	/**
	 * Makes one tag per entry, with the id set to the entry's index in properties and the text set
	 * to its colour. With no colour given, the first tag is checked; otherwise each tag whose
	 * colour equals it is checked, so none is checked if that colour is absent. E.g. colours [red,
	 * blue] with "blue" check only index 1; with null, only index 0. Empty input gives an empty
	 * list.
	 */
	private static List<Tag> buildColorTags(List<GoodsProperty> properties, String color) {
		List<Tag> list = new ArrayList<>();
		// 标签
		if (AppUtils.isEmpty(properties)) {
			return list;
		}

		for (int i = 0; i < properties.size(); i++) {
			GoodsProperty item = properties.get(i);
			boolean checked = (i == 0);
			String itemColor = item.getColor();
			if (!TextUtils.isEmpty(color)) {
				checked = itemColor.equals(color);
			}
			Tag tag = new Tag(i, itemColor);
			tag.setChecked(checked);
			list.add(tag);
		}
		return list;
	}

	/**
	 * Builds a wrap-sized text tag for a FlowLayout, with the tag background and 3-pixel padding
	 * on each side.
	 */
	private static TextView createTagView(Context context, String title) {
		TextView tvTag = new TextView(context);
		tvTag.setLayoutParams(new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
				FlowLayout.LayoutParams.WRAP_CONTENT));
		tvTag.setText(title);
		tvTag.setBackgroundResource(R.drawable.item_tag);
		tvTag.setPadding(3, 3, 3, 3);
		return tvTag;
	}

	/**
	 * Gallery and camera each call listener and then dismiss; cancel only dismisses, so listener
	 * hears nothing in that case.
	 */
	public static void showPictureDialog(Context context, final OnSelectListener listener) {

		// 底部对话框
		final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		// 填充对话框的布局
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_camara, null);
		// 初始化控件
		Button choosePhotoBtn = view.findViewById(R.id.choosePhoto);
		Button takePhotoBtn = view.findViewById(R.id.takePhoto);
		Button btnCancel = view.findViewById(R.id.btn_cancel);
		// 点击选择照片
		choosePhotoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 从相册中去获取
				listener.onPhoto();
				dialog.dismiss();
			}
		});
		takePhotoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进行拍照
				listener.onCamera();
				dialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 将布局设置给Dialog
		dialog.setContentView(view);
		// 获取对话框所在的窗体
		Window dialogWindow = dialog.getWindow();
		// 设置Dialog从窗体底部弹出
		dialogWindow.setGravity(Gravity.BOTTOM);
		// 获得窗体的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.y = 20;// 设置Dialog距离底部的距离

		dialogWindow.setAttributes(lp);
		// 显示
		dialog.show();
	};

	public interface OnSelectListener {
		void onCamera();

		void onPhoto();
	}

	/**
	 * Lists the strings with selected highlighted by the adapter. A tap always dismisses the
	 * dialog; only if the tapped item differs from selected does it mark the item in the adapter
	 * and report its position, an int rather than the string, through the raw listener.
	 */
	public static void showSingleSelectorDialog(Context mContext, String title, final List<String> list,
			final String selected, final OnItemSelectedListener listener) {
		View view = View.inflate(mContext, R.layout.dialog_select_shoes, null);
		TextView tvTitle = view.findViewById(R.id.tv_title_name);
		tvTitle.setText(title);
		ListView listView = view.findViewById(R.id.lv_content);
		final SelectDialogAdapter adapter = new SelectDialogAdapter(mContext, list, selected);
		listView.setAdapter(adapter);
		final ScreeningDialog dialog = new ScreeningDialog(mContext, view);
		dialog.show();
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				String item = list.get(position);
				dialog.dismiss();
				// Re-picking the current item closes the dialog without a callback; equals is
				// called on the item, so list entries must be non-null.
				if (item.equals(selected))
					return;
				adapter.setSelected(item);
				adapter.notifyDataSetChanged();
				listener.onSelected(position);
			}
		});
	}

	// 加载动画
	public static Dialog createLoadingDialog(Context context, String strMessage) {
		// The caller must call show on the returned dialog. Only the inner dialog_view layout is
		// set as content, filling the window, and setCancelable(true) lets back press close it.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.loading, null);
		LinearLayout layout = view.findViewById(R.id.dialog_view);
		ImageView loadingImage = view.findViewById(R.id.img);
		TextView tipTextView = view.findViewById(R.id.tipTextView);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.load_animation);
		loadingImage.startAnimation(anim);
		tipTextView.setText(strMessage);
		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}

	// 提示框
	public static void showConfirmDialog(Context context, String message, String title,
			final SPConfirmDialog.ConfirmDialogListener confirmDialogListener, final int actionType) {
		// OK dismisses and, if a listener was given, passes actionType to clickOk, so the callback
		// can tell prompts apart; Cancel only dismisses.
		SPConfirmDialog.Builder builder = new SPConfirmDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (confirmDialogListener != null) {
					confirmDialogListener.clickOk(actionType);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 显示编辑商品价格框
	public static void showGoodsPriceDialog(Context context, List<GoodsProperty> propertyList,
			OnOkListener<List<GoodsProperty>> listener) {
		final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		// 填充对话框的布局
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_goods_price, null);
		final GoodsPriceView priceView = view.findViewById(R.id.dialog_goods_price_view);
		priceView.setGoodsPropertyList(propertyList);
		// Save commits the entry still being edited before reading the list, hides the keyboard,
		// hands the view's property list to listener, then dismisses.
		view.findViewById(R.id.dialog_btn_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 保存正在编辑的条目
				priceView.saveEditing();
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// 通知父窗体
				listener.onOk(priceView.getPropertyList());
				dialog.dismiss();
			}
		});

		// 将布局设置给Dialog
		dialog.setContentView(view);
		// 获取对话框所在的窗体
		Window dialogWindow = dialog.getWindow();
		// 设置Dialog从窗体底部弹出
		dialogWindow.setGravity(Gravity.BOTTOM);
		// 获得窗体的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		// 显示
		dialog.show();
	}

	/**
	 * Generic single-value callbacks. OnItemSelectedListener carries the confirmed ShopOrder from
	 * the goods sheet, and a list position from the single selector.
	 */
	public interface OnOkListener<T> {
		void onOk(T t);
	}

	public interface OnItemSelectedListener<T> {
		void onSelected(T t);
	}

}
