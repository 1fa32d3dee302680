// Stand-in for LoopingPagerAdapter (com.asksira:loopingviewpager): with isInfinite and more than
// one item, the pages are [last, items..., first] so LoopingViewPager can wrap around.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Maps ViewPager pages to list items: when infinite with more than one item, page 0 shows the last
 * item and the final page shows the first, and each page's view is inflated, bound and added
 * fresh.
 */
public abstract class LoopingPagerAdapter<T> extends PagerAdapter {
    protected Context context;
    protected ArrayList<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, ArrayList<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    protected abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    protected abstract void bindView(View convertView, int listPosition, int viewType);

    public int getItemViewType(int listPosition) {
        return 0;
    }

    public int getListCount() {
        return itemList.size();
    }

    public boolean isLooping() {
        return isInfinite && itemList.size() > 1;
    }

    /**
     * The list position shown on a page.
     */
    public int toListPosition(int page) {
        if (!isLooping())
            return page;
        return (page - 1 + itemList.size()) % itemList.size();
    }

    @Override
    public int getCount() {
        return isLooping() ? itemList.size() + 2 : itemList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int listPosition = toListPosition(position);
        int viewType = getItemViewType(listPosition);
        View view = inflateView(viewType, container, listPosition);
        bindView(view, listPosition, viewType);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
