/*
 * Collects size, price, colour and stock for a goods item and keeps the entered combinations in a
 * swipeable list. The add button runs checkValid and then saveTemp, which appends a GoodsProperty
 * unless one with the same formatted text is already in priceList. The adapter, the swipe-dismiss
 * handler and the delete menu all share priceList, so each change to it is followed by an adapter
 * notification. The colour field autocompletes from colorList, which is loaded from preferences
 * and grows with each new colour. saveEditing commits valid pending input and then stores up to
 * five colours for next time.
 */
package com.cydelio.shoes.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelio.shoes.R;
import com.cydelio.shoes.data.GoodsProperty;
import com.cydelio.shoes.manager.PrefManager;
import com.cydelio.shoes.utils.AppUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 添加货品，价格
 */

public class GoodsPriceView extends LinearLayout {
    /**
     * Preference key under which the remembered colour set is stored and read back.
     */
    private static final String KEY_OPTIONS_COLORS = "good_option_color_list";

    private EditText etSize;
    private EditText etPrice;
    private EditText etAmount;
    private AutoCompleteTextView etColor;
    private ImageButton ibAdd;
    private SwipeMenuRecyclerView priceRecycler;

    private SimplePriceAdapter priceAdapter;
    private final List<GoodsProperty> priceList = new ArrayList<>();
    private final List<String> colorList = new ArrayList<>();

    public GoodsPriceView(Context context) {
        super(context);
        // The adapter is made before init because init hands it to the recycler.
        priceAdapter = new SimplePriceAdapter();
        init();
    }

    public GoodsPriceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        priceAdapter = new SimplePriceAdapter();
        init();
    }

    public GoodsPriceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        priceAdapter = new SimplePriceAdapter();
        init();
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with attachToRoot true returns this view itself, so looking up children on
        // view or on this finds the same widgets.
        View view = inflater.inflate(R.layout.view_goods_price, this, true);

        etSize = view.findViewById(R.id.publish_goods_size);
        etPrice = view.findViewById(R.id.publish_goods_price);
        etColor = view.findViewById(R.id.publish_goods_color);
        etAmount = view.findViewById(R.id.publish_goods_amount);
        ibAdd = findViewById(R.id.publish_goods_price_add);
        priceRecycler = findViewById(R.id.publish_recycler_price);

        priceRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        priceRecycler.setOnItemMoveListener(new SwipeListener());// 监听拖拽，更新UI。
        priceRecycler.setSwipeMenuCreator(new SwipeMenus()); // 菜单创建器。
        priceRecycler.setSwipeMenuItemClickListener(new SwipeMenuItemListener()); // 菜单点击监听。
        priceRecycler.setAdapter(priceAdapter);
        priceAdapter.notifyDataSetChanged();

        initData();
        initListener();
    }

    private void initData() {
        List<String> list = obtainSelectableColor();
        colorList.addAll(list);
        // The adapter is backed by colorList itself, so colours added later show after a
        // notifyDataSetChanged.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, colorList);
        etColor.setAdapter(adapter);
        // Android treats a threshold below one as one, so the focus listener is what opens the
        // full list.
        etColor.setThreshold(0);
    }

    /**
     * Returns an empty string when all fields pass, otherwise a hint. Each failed check overwrites
     * the hint, so only the last failure is reported: an empty size and a zero stock give the
     * stock hint. Size is parsed as a float and must be at least 1, so 0.5 fails and 38 passes.
     */
    private String checkValid() {
        String hint = "";
        if (AppUtils.isEmpty(getSize()) || AppUtils.strToFloat(getSize()) < 1) {
            hint = "请填写正确尺码";
        }
        if (getPrice() <= 0) {
            hint = "请填写价格";
        }
        if (getColor().equals("")) {
            hint = "请填写颜色";
        }
        if (getAmount() <= 0) {
            hint = "请填写库存";
        }
        return hint;
    }

    /**
     * isSaving is true when called from saveEditing, which suppresses the duplicate toast.
     */
    private void saveTemp(boolean isSaving) {
        GoodsProperty property = new GoodsProperty();
        property.setSize(getSize() + "");
        property.setPrice(getPrice());
        property.setColor(getColor());
        property.setCount(getAmount() + "");

        // Duplicates are found by comparing formatted text, the same text the list rows show.
        String newText = AppUtils.propertyToString(property);
        for (GoodsProperty prop : priceList) {
            String existingText = AppUtils.propertyToString(prop);
            if (newText.equals(existingText)) {
                if (!isSaving) {
                    showToast("已经在列表中");
                }
                return;
            }
        }

        // A colour not yet known goes to the front of colorList, so saveSelectableColor's first
        // five start with the newest added colours.
        int index = colorList.indexOf(property.getColor());
        if (index < 0) {
            colorList.add(0, property.getColor());
            ((ArrayAdapter) etColor.getAdapter()).notifyDataSetChanged();
        }
        priceList.add(property);
        priceAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        ibAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String hint = GoodsPriceView.this.checkValid();
                if (!AppUtils.isEmpty(hint)) {
                    showToast(hint);
                    return;
                }
                saveTemp(false);
            }
        });

        // Opening the drop-down on focus shows the colour list before anything is typed.
        etColor.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etColor.showDropDown();
                }
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void setSize(int size) {
        size = size == 0 ? 0 : size;
        etSize.setText(String.valueOf(size));
    }

    /**
     * Negative values are written as 0; setAmount does the same, and setColor turns null into an
     * empty string.
     */
    public void setPrice(int price) {
        price = price < 0 ? 0 : price;
        etPrice.setText(String.valueOf(price));
    }

    public void setColor(String color) {
        color = color == null ? "" : color;
        etColor.setText(color);
    }

    public void setAmount(int amount) {
        amount = amount < 0 ? 0 : amount;
        etAmount.setText(String.valueOf(amount));
    }

    /**
     * Only fills the input fields; nothing is added to priceList until the add button or
     * saveEditing runs.
     */
    public void setGoodsValue(int size, int price, String color, int count) {
        this.setSize(size);
        this.setColor(color);
        this.setPrice(price);
        this.setAmount(count);
    }

    /**
     * Size stays text and is parsed only in checkValid, while price and stock are read as
     * integers.
     */
    public String getSize() {
        return etSize.getText().toString();
    }

    public int getPrice() {
        return AppUtils.strToInt(etPrice.getText().toString());
    }

    public String getColor() {
        return etColor.getText().toString();
    }

    public int getAmount() {
        return AppUtils.strToInt(etAmount.getText().toString());
    }

    /**
     * If any field fails checkValid it returns at once, and then neither the pending row nor the
     * colour list is saved. Valid input is added without a toast, a duplicate is skipped without
     * one, and colours are persisted afterwards.
     */
    public void saveEditing() {
        String hint = checkValid();
        if (!AppUtils.isEmpty(hint)) {
            return;
        }
        saveTemp(true);
        onDestroy();
    }

    private void onDestroy() {
        saveSelectableColor();
    }

    /**
     * Returns a copy, so callers can change it without touching the shown list.
     */
    public List<GoodsProperty> getPropertyList() {
        List<GoodsProperty> list = new ArrayList<>();
        list.addAll(priceList);
        return list;
    }

    /**
     * The given list's elements are copied into priceList; the list object itself is not kept.
     */
    public void setGoodsPropertyList(List<GoodsProperty> list) {
        priceList.clear();
        priceList.addAll(list);
        if (priceAdapter != null) {
            priceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps at most the first five entries of colorList; with seven colours, indices 0 to 4 are
     * saved. A HashSet is stored, so the next load may list them in any order.
     */
    private void saveSelectableColor() {
        Set<String> colors = new HashSet<>();
        if (colorList.size() > 5) {
            for (int i = 0; i < 5; i++) {
                colors.add(colorList.get(i));
            }
        } else {
            colors.addAll(colorList);
        }
        PrefManager.getInstance().putStringSet(KEY_OPTIONS_COLORS, colors);
    }

    /**
     * Falls back to four default colours when nothing was saved.
     */
    private List<String> obtainSelectableColor() {
        Set<String> savedColors = PrefManager.getInstance().getStringSet(KEY_OPTIONS_COLORS);
        List<String> colors = new ArrayList<>();
        colors.addAll(savedColors);
        if (AppUtils.isEmpty(colors)) {
            colors.add("红色");
            colors.add("蓝色");
            colors.add("灰色");
            colors.add("白色");
        }
        return colors;
    }

    /**
     * 侧滑删除时移除对应的项
     */
    private class SwipeListener implements OnItemMoveListener {

        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            return false; // 不影响拖拽交互。
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            // Removes the swiped row from priceList at the holder's adapter position and tells the
            // adapter that just that row went.
            int position = srcHolder.getAdapterPosition();
            priceList.remove(position);
            priceAdapter.notifyItemRemoved(position);
        }
    }

    private class SwipeMenus implements SwipeMenuCreator {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Every row gets the same single red delete item, 200 pixels wide, on its right side.
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackgroundColor(Color.RED)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(14)
                    .setWidth(200)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    }

    /**
     * RecyclerView 列表删除监听
     */
    private class SwipeMenuItemListener implements SwipeMenuItemClickListener {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();

            // The menu's adapter position indexes priceList directly, so the tapped row is removed
            // from both the data and the adapter.
            int adapterPos = menuBridge.getAdapterPosition(); // 菜单所在的Item的Position。
            priceList.remove(adapterPos);
            priceAdapter.notifyItemRemoved(adapterPos);
        }
    }

    private class SimplePriceHolder extends RecyclerView.ViewHolder {
        public TextView tvContent;

        public SimplePriceHolder(View itemView) {
            super(itemView);
            // Finds the text view by the tag set in onCreateViewHolder; the two strings must
            // match.
            tvContent = itemView.findViewWithTag("text");
        }
    }

    private class SimplePriceAdapter extends RecyclerView.Adapter<SimplePriceHolder> {

        @Override
        public SimplePriceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(getContext());
            view.setPadding(30, 20, 20, 20);
            view.setTag("text");
            view.setTextSize(14);
            return new SimplePriceHolder(view);
        }

        @Override
        public void onBindViewHolder(SimplePriceHolder holder, int position) {
            // Each row shows propertyToString of its entry, the same text saveTemp compares for
            // duplicates.
            GoodsProperty bean = priceList.get(position);
            holder.tvContent.setText(AppUtils.propertyToString(bean));
        }

        @Override
        public int getItemCount() {
            return priceList.size();
        }
    }
}
