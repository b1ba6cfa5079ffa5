/*
 * Shows each string in a list as a full-page image in a ViewPager. instantiateItem builds a new
 * ImageView per page, has ResourceManager load the page's string into it, adds it to the container
 * and returns the view itself as the page key. isViewFromObject relies on that by comparing
 * identity, and destroyItem removes that same view.
 */
package com.cydelio.shoes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydelio.shoes.manager.ResourceManager;
import com.cydelio.shoes.utils.OtherUtils;

import java.util.List;

public class ViewPagerExhibitionAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> datas;

    public ViewPagerExhibitionAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return OtherUtils.listSize(datas);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 创建指定位置的界面
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // FIT_XY stretches the image to fill the page regardless of aspect ratio, and the blue
        // background shows wherever no image is drawn.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundColor(Color.BLUE);

        // The position indexes the list directly, so the pager must not ask for positions beyond
        // getCount.
        ResourceManager.getInstance().displayImage(iv, datas.get(position));

        container.addView(iv);
        return iv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
