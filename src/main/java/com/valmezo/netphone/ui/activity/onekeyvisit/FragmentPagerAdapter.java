/*
 * Gathers every add, attach and detach from one ViewPager update pass into a single transaction,
 * which is committed in finishUpdate. Only the primary page has menu visibility and the
 * user-visible hint set to true; other pages are set to false when created or replaced. saveState
 * returns null, so the adapter keeps no page state of its own.
 */
package com.valmezo.netphone.ui.activity.onekeyvisit;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以Fragment为页面的PagerAdapter：页面Fragment以tag "android:switcher:容器id:位置" 加入FragmentManager，
 * 离开时只detach，回来时按tag找回；新建页面时把tag交给子类 getItem(position, tagName)，子类可凭tag自行移除。
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

	protected final FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction = null;
	private Fragment mCurrentPrimaryItem = null;

	public FragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	/**
	 * 新建某位置的页面
	 * @param position 位置
	 * @param tagName 页面加入FragmentManager时用的tag
	 */
	public abstract Fragment getItem(int position, String tagName);

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Opened lazily, so a pass with no page changes commits nothing.
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		// Example: container id 5 and position 2 give the tag android:switcher:5:2; a fragment
		// already under that tag is reattached instead of built again.
		String name = makeFragmentName(container.getId(), position);
		Fragment fragment = mFragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			mCurTransaction.attach(fragment);
		} else {
			fragment = getItem(position, name);
			mCurTransaction.add(container.getId(), fragment, name);
		}
		if (fragment != mCurrentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		mCurTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// Commits synchronously and allows state loss, then clears the field so the next pass
			// opens a fresh transaction.
			mCurTransaction.commitNowAllowingStateLoss();
			mCurTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view is the fragment's root view, so the object from instantiateItem is matched
		// to its child view here.
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	private static String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}
}
