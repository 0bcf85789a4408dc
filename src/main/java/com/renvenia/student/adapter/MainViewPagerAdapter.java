/*
 * Backs a view pager with a fixed list of fragments given at construction, and treats a null list
 * as having no pages.
 */
package com.renvenia.student.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MainViewPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> pagers;

	public MainViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> pagers) {
		super(fm);
		this.pagers = pagers;
	}

	@Override
	public Fragment getItem(int position) {
		return pagers == null ? null : pagers.get(position);
	}

	@Override
	public int getCount() {
		return pagers == null ? 0 : pagers.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
