/*
 * Pages through a list of pictures in a ViewPager, one SinglePictureFragment per picture, with as
 * many pages as the list has items.
 */
package com.daltetro.chatbooster.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.daltetro.chatbooster.core.model.Picture;

import java.util.List;

/**
 * One page a picture, to swipe through the pictures of a category.
 */
public class CategoryPicturesFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Picture> pictures;

    public CategoryPicturesFragmentPagerAdapter(FragmentManager fm, List<Picture> pictures) {
        super(fm);
        this.pictures = pictures;
    }

    @Override
    public Fragment getItem(int position) {
        // Called for each page the pager needs; position runs from 0 to getCount() - 1, so page 2
        // shows pictures.get(2).
        return SinglePictureFragment.newInstance(pictures.get(position));
    }

    @Override
    public int getCount() {
        return pictures.size();
    }
}
