/*
 * Lays out a list of image strings as rows of square cells, colSize per row. Callers fill imageUrl
 * through addAll, add or setImageUrl and then call buildGridView. buildGridView pads the list to
 * full rows, makes one equal-width SquareImageView per entry and removes the padding again. Each
 * cell carries its index as tag, and onClick hands that index to the registered GridItemListener.
 */
package com.cydelio.shoes.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydelio.shoes.R;
import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GridImageView extends BaseView implements View.OnClickListener {
    private final List<String> imageUrl = new ArrayList<>();
    private GridItemListener itemListener;
    private int colSize = 3;
    private int lastRes;

    public GridImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemListener(GridItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Null is treated as an empty list, so passing it clears the images.
     */
    public void addAll(List<String> list) {
        list = list == null ? new ArrayList<String>() : list;
        imageUrl.clear();
        imageUrl.addAll(list);
    }

    /**
     * Empty strings are ignored.
     */
    public void add(String uri) {
        if (AppUtils.isEmpty(uri)) {
            return;
        }
        imageUrl.add(uri);
    }

    public List<String> getImageUrl() {
        // Returns the live list; buildGridView's blank padding is not kept in it.
        return imageUrl;
    }

    /**
     * Unlike addAll, an empty list leaves the current images in place.
     */
    public void setImageUrl(List<String> imageUrl) {
        if (AppUtils.isEmpty(imageUrl)) {
            return;
        }
        this.imageUrl.clear();
        this.imageUrl.addAll(imageUrl);
    }

    /**
     * Returns the new grid; with add2parent true it also replaces this view's children with it. An
     * empty imageUrl gives an empty vertical layout.
     */
    public View buildGridView(boolean add2parent) {
        LinearLayout parent = new LinearLayout(getContext());
        parent.setOrientation(LinearLayout.VERTICAL); // 设置垂直或水平;
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!AppUtils.isEmpty(imageUrl)) {
            // Pads the list to a multiple of colSize so the last row stays evenly split. Example:
            // 4 urls with colSize 3 gives 3 - 1 = 2 blanks, 6 cells in total. With an exact
            // multiple, size equals colSize and nothing is added. The padding is taken off again
            // once the cells are made.
            int urls = imageUrl.size();
            int size = colSize - imageUrl.size() % colSize;
            if (size > 0 && size < colSize) {
                for (int i = 0; i < size; i++) {
                    imageUrl.add("");
                }
            }

            LinearLayout ll = null;
            for (int i = 0; i < imageUrl.size(); i++) {
                // A new horizontal row starts at every multiple of colSize: with colSize 3, cells
                // 0, 3 and 6 open rows.
                if (i % colSize == 0) {
                    ll = new LinearLayout(getContext());
                    ll.setOrientation(LinearLayout.HORIZONTAL); // 设置垂直或水平
                    parent.addView(ll);
                }
                SquareImageView ivItem = new SquareImageView(getContext());
                ivItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The index is read back in onClick; padding cells get one too.
                ivItem.setTag(i);
                ivItem.setOnClickListener(this);
                // The entry "add" shows a plus icon instead of loading an image; blank padding
                // shows nothing.
                if ("add".equals(imageUrl.get(i))) {
                    ivItem.setImageResource(R.drawable.icon_plus);
                } else if (!AppUtils.isEmpty(imageUrl.get(i))) {
                    String uri;
                    if (imageUrl.get(i) != null && (!imageUrl.get(i).contains("http"))) {
                        uri = "file://" + imageUrl.get(i);
                    } else {
                        uri = imageUrl.get(i);
                    }
                    ResourceManager.getInstance().displayImage(ivItem, uri, ResourceManager.getInstance().getGoodsImageOptions());
                }

                // Zero width with weight 1 gives each cell an equal share of its row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                ivItem.setLayoutParams(params);

                ll.addView(ivItem);
            }
            imageUrl.subList(urls, imageUrl.size()).clear();
        }
        if (add2parent) {
            removeAllViews();
            addView(parent);
        }
        return parent;
    }

    @Override
    public void onClick(View v) {
        if (itemListener == null) {
            return;
        }
        // Blank padding cells also report their index, which can be past the end of getImageUrl's
        // list.
        Integer position = ((Integer) v.getTag());
        if (position == null) {
            return;
        }
        itemListener.onClick(this, position);
    }


    public interface GridItemListener {
        void onClick(GridImageView parent, int position);
    }
}
