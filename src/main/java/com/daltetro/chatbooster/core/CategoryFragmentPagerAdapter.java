/*
 * Feeds the grid screen's ViewPager and its tab indicator with one page per category. The page
 * count, titles and icons are all read, on each call, from the fetcher's category list, so a
 * position means the same category in every method. Each page is a new PictureGridFragment built
 * from its position, and the shared selection listener is passed on to it.
 */
package com.daltetro.chatbooster.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.daltetro.chatbooster.core.fetcher.PictureFetcher;
import com.daltetro.chatbooster.core.listener.OnPictureSelectedListener;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * Uses the Viewpager indicator open source library and manages the different
 * categories with an image per Category and a Pager per each category
 */
public class CategoryFragmentPagerAdapter extends FragmentStatePagerAdapter
		implements IconPagerAdapter {
	private PictureFetcher pictureFetcher;
	private OnPictureSelectedListener onPictureSelectedListener;

	public CategoryFragmentPagerAdapter(FragmentManager fm, PictureFetcher picsFetcher,
			OnPictureSelectedListener onPictureSelectedListener) {
		super(fm);
		this.pictureFetcher = picsFetcher;
		this.onPictureSelectedListener = onPictureSelectedListener;
	}

	@Override
	public Fragment getItem(int position) {
		// The position is passed on as the category index, so fragment order follows
		// getAllCategories order.
		return PictureGridFragment.newInstance(position, onPictureSelectedListener);
	}

	@Override
	public int getCount() {
		return pictureFetcher.getAllCategories().size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pictureFetcher.getAllCategories().get(position).getTitle();
	}

	@Override
	public int getIconResId(int position) {
		// The icon comes from the same category list indexed by position, so it always matches
		// that page's title.
		return pictureFetcher.getAllCategories().get(position).getIconResourceId();
	}
}
