/*
 * Serves a fixed list of fragments to a ViewPager: the page count is the list's size, getItem
 * returns the list's fragment at that position, and page titles come from a parallel string array.
 */
package com.zenvirix.jiubaihui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CommonPSTAdapter extends FragmentPagerAdapter {

    private List<Fragment> list;
    /**
     * Only the four-argument constructor sets the titles; getPageTitle indexes them by position,
     * so there must be one entry per page.
     */
    private String[] typeArray;

    public CommonPSTAdapter(FragmentManager fm) {
        super(fm);
    }

    public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> list, String[] typeArray) {
        super(fm);
        this.list = list;
        this.typeArray = typeArray;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return typeArray[position];
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
