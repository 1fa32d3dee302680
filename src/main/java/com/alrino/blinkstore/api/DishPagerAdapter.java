package com.alrino.blinkstore.api;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alrino.blinkstore.models.category.TypeResponse;
import com.alrino.blinkstore.models.order.DishSubSection;
import com.alrino.blinkstore.utilities.Utility;

import java.util.ArrayList;

/**
 * One DishListFragment page per subsection, titled with the subsection's name. Pages are
 * rebuilt from the subsections each time the adapter is made, so a new adapter shows fresh
 * counts.
 */
public class DishPagerAdapter extends FragmentStatePagerAdapter {
    public TypeResponse restaurant;
    public ArrayList<DishSubSection> subSections;

    /**
     * branchIndex is not used: the pages list the restaurant's menu, which is the same for every
     * branch.
     */
    public DishPagerAdapter(FragmentManager fm, TypeResponse restaurant, int branchIndex, ArrayList<DishSubSection> subSections) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.restaurant = restaurant;
        this.subSections = subSections;
    }

    @Override
    public Fragment getItem(int position) {
        return DishListFragment.newInstance(restaurant, subSections.get(position));
    }

    @Override
    public int getCount() {
        return subSections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Utility.getCurrentLanguageValue(subSections.get(position).getName());
    }
}
