/*
 * Pages a ViewPager through a fixed list of ready-made views. A page's view is added to the
 * container when the page is created and removed when it is destroyed, and the view itself serves
 * as the page's key object.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter
{
    private List<View> pageViews;

    public ViewPagerAdapter(List<View> pageViews)
    {
        super();
        this.pageViews = pageViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView(pageViews.get(position));
    }

    @Override
    public int getCount()
    {
        // A null list yields no pages.
        if (pageViews != null)
        {
            return pageViews.size();
        }

        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Index 0 places the page first in the container's child order; the pager positions its
        // pages itself.
        container.addView(pageViews.get(position), 0);
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // This works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
