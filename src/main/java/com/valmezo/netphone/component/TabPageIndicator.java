/*
 * A horizontally scrolling row of text tabs kept in step with a ViewPager. setViewPager registers
 * this view as the pager's page-change listener and as an observer of its adapter. Each adapter
 * change rebuilds the tabs, one per page, titled from getPageTitle. Clicking a tab sets the
 * pager's page, and a page selection recolours the tabs and scrolls the chosen one toward the
 * centre. notifyDataSetChanged reads both the adapter and the pager, so setViewPager must come
 * first.
 */
package com.valmezo.netphone.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmezo.netphone.utils.AndroidUtil;

/**
 * 可横向滚动的页签条：每页一个页签（文字取 PagerAdapter.getPageTitle），点击页签切换页面，翻页时选中对应页签并滚动到可见
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;

	/**
	 * Kept as one instance so the same object can be unregistered when the pager or adapter is
	 * replaced.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 页签所在的布局，其宽度为全部页签的宽度
	 */
	public View getLayoutParam() {
		return mTabLayout;
	}

	public void setViewPager(ViewPager view) {
		// Returns early when the same pager with the same adapter is set again, which avoids
		// registering the listener and observer twice.
		if (mViewPager == view && mAdapter == view.getAdapter()) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mViewPager = view;
		mAdapter = view.getAdapter();
		// The throw comes after the old listener and observer were removed, so a pager without an
		// adapter leaves nothing registered with the adapter.
		if (mAdapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mAdapter.registerDataSetObserver(mObserver);
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Discards every tab and creates new ones, so tab views are not reused across changes.
		mTabLayout.removeAllViews();
		int count = mAdapter.getCount();
		int padding = AndroidUtil.dp2px(getContext(), 12);
		for (int i = 0; i < count; i++) {
			CharSequence title = mAdapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// Copied into a final local so each click listener captures its own page index.
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Re-applies the selection, because freshly created tabs start unselected.
		setCurrentItem(mViewPager.getCurrentItem());
		requestLayout();
	}

	public void setCurrentItem(int item) {
		int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			tab.setTextColor(selected ? 0xff1e90ff : 0xff333333);
			if (selected) {
				final View child = tab;
				post(new Runnable() {
					@Override
					public void run() {
						// Posted so the tab has been laid out and its left and width are known.
						// Example: a tab at left 300 and 100 wide, in a strip 400 wide, scrolls to
						// 300 - (400 - 100) / 2 = 150, which puts the tab in the middle.
						smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
