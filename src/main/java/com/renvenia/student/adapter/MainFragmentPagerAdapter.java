/*
 * Pages through a caller-supplied list of fragments with optional tab titles, using a state pager
 * adapter whose page teardown is switched off unless setNeedClear(true) has been called. The
 * fragment and title vectors are held by reference, and the setters do not notify the pager of
 * changes.
 */
package com.renvenia.student.adapter;

import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.Vector;

public class MainFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private Vector<Fragment> mTabContents = new Vector<>();
    private Vector<String> mDatas = null;
    private boolean needClear = false;

    public MainFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setNeedClear(boolean clear) {
        needClear = clear;
    }

    public void setTabContents(Vector<Fragment> tabContents) {
        this.mTabContents = tabContents;
    }

    public void setDatas(Vector<String> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mTabContents.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mTabContents.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles share indices with the fragments, and with no title list every tab gets an empty
        // string.
        return mDatas == null ? "" : mDatas.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object o) {
        // While needClear is false, pages scrolled out of range are not removed, so their
        // fragments stay in the FragmentManager.
        if (needClear) {
            super.destroyItem(container, position, o);
        }
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no fragment state bundle is saved for this pager.
        return null;
    }
}
