/*
 * Feeds pages to a FragmentPagerAdapter from a caller-supplied fragment list. getItem and getCount
 * read that list through OtherUtils helpers, so the pager shows one page per entry in list order.
 */
package com.cydelio.shoes.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydelio.shoes.utils.OtherUtils;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private String[] mTabTitles;

    public ViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, String[] tabTitles) {
        super(fragmentManager);
        this.mFragments = fragments;
        this.mTabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        return OtherUtils.getElement(mFragments, position);
    }

    @Override
    public int getCount() {
        return OtherUtils.listSize(mFragments);
    }
}
