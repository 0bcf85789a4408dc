/*
 * Supplies pager pages from a caller-filled list of fragments, with optional titles from a
 * parallel list. Pages are removed from the FragmentManager only when destroyItemEnabled is set,
 * and saveState returns null, so no page state is saved.
 */
package app.ui.adapter;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Vector;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

	public Vector<Fragment> fragments = new Vector<Fragment>();
	public Vector<String> titles = null;
	public boolean destroyItemEnabled = false;

	public void setDestroyItemEnabled(boolean destroyItemEnabled) {
		this.destroyItemEnabled = destroyItemEnabled;
	}

	public TabPagerAdapter(FragmentManager fm) {
		super(fm); 
	}

	/**
	 * Replaces the list without notifying the pager; the pager sees the new list once
	 * notifyDataSetChanged is called.
	 */
	public void setFragments(Vector<Fragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// While this is disabled, a page leaving the pager's range is not removed, and its
		// fragment stays in the FragmentManager.
		if (destroyItemEnabled)
			super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
 
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (titles == null)
			return "";
		// titles needs an entry for every position, or Vector.get throws.
		return titles.get(position);
	}

	public void setTitles(Vector<String> titles){
		this.titles = titles;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
