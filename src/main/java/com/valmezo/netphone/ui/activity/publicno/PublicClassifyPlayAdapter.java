/*
 * Pager adapter that makes one PublicClassifyFregment per category, passing the public number and
 * that position's id. It records the tag of each fragment it makes, so clearFragmentsByTags can
 * remove them before a new adapter takes over.
 */
package com.valmezo.netphone.ui.activity.publicno;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valmezo.netphone.ui.activity.onekeyvisit.FragmentPagerAdapter;
import com.valmezo.netphone.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共号码 分类页面适配器
 * 
 * 
 */
public class PublicClassifyPlayAdapter extends FragmentPagerAdapter {
	private int mCount;
	private int publicNo;
	private List<Fragment> addedFragments = new ArrayList<Fragment>();
	private ArrayList<String> addedFragTags = new ArrayList<String>();
	private List<String> claifyNameList = new ArrayList<String>();
	private List<String> claifyIdList = new ArrayList<String>();

	public PublicClassifyPlayAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Keeps the caller's lists themselves, so later changes the caller makes to them show up here.
	 */
	public void setData(List<String> nameList,
			List<String> Idlist, int publicno) {
		this.claifyNameList = nameList;
		this.claifyIdList = Idlist;
		this.publicNo = publicno;
	}

	/**
	 * Each page's fragment gets the id at the same position as its title; the tag is kept for
	 * clearFragmentsByTags.
	 */
	@Override
	public Fragment getItem(int position, String tagName) {
		PublicClassifyFregment myFrag = new PublicClassifyFregment();
		myFrag.setArgs(publicNo, claifyIdList.get(position));
		addedFragments.add(myFrag);
		addedFragTags.add(tagName);
		return myFrag;
	}

	@Override
	public int getCount() {
		// Recomputed on each call, so the count follows the current name list.
		mCount = claifyNameList.size();
		return mCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return claifyNameList.get(position);
	}

	/**
	 * 根据需要，删除页面
	 */
	public void clearFragmentsByTags() {
		LogUtil.d("clearFragmentsByTags size:" + addedFragTags.size());
		if (addedFragTags != null && addedFragTags.size() > 0) {
			try {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				for (String tagName : addedFragTags) {
					Fragment fragment = mFragmentManager
							.findFragmentByTag(tagName);
					if (fragment != null) {
						ft.remove(fragment);
					}
				}
				ft.commitAllowingStateLoss();
				this.mFragmentManager.executePendingTransactions();
				addedFragTags.clear();
			} catch (Exception e) {
				LogUtil.e("清除Fragments出错", e);
			}
		}
	}
}
