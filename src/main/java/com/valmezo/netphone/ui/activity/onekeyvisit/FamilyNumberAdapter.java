/*
 * Supplies the pager's pages: one FamilyNumberFragment per family number bean plus a final scan
 * page, or a page with no bean and a scan page when there is no data. Each created fragment and
 * its tag are recorded. clearFragments or clearFragmentsByTags can then remove them from the
 * fragment manager.
 */
package com.valmezo.netphone.ui.activity.onekeyvisit;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.valmezo.netphone.bean.FamilyNumberBean;
import com.valmezo.netphone.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyNumberAdapter extends FragmentPagerAdapter{
	private int mCount = 2;
	private static final String TAG = FamilyNumberAdapter.class.getSimpleName();
	private List<FamilyNumberBean> data = new ArrayList<FamilyNumberBean>();
	private int layoutflag;
	private List<Fragment> addedFragments = new ArrayList<Fragment>();
	
	private ArrayList<String> addedFragTags = new ArrayList<String>();
	
	public FamilyNumberAdapter(FragmentManager fm,List<FamilyNumberBean> FamilyDataList) {
		super(fm);
		this.data=FamilyDataList;
	}

	/**
	 * 选择二维码扫描按钮点击的侦听
	 */
	 public BtnClickedListener btnClickListener = null;

	 /**
	  * 事件侦听接口
	  */
	 public interface BtnClickedListener{
	 	public void onScanZCode();
	 }

	 /**
	  * Set this before pages are built, since getItem hands the current listener only to the scan
	  * page it creates at that moment.
	  */
	 public void setBtnClickedListener(BtnClickedListener btnClickListener){
	 	this.btnClickListener = btnClickListener;
	 }

	@Override
	public Fragment getItem(int position,String tagName) {
		FamilyNumberFragment myFrag = new FamilyNumberFragment();
		if (data==null||data.size()==0) {
			myFrag.setData(null);
			if(position==1){
				layoutflag=1;
				myFrag.setBtnClickedListener(btnClickListener);
			}else{
				layoutflag=0;
			}
		}else {
			Log.d("OneKeyFragmentAdapter", position+"");
			if(position==data.size()){
				layoutflag=1;
				myFrag.setBtnClickedListener(btnClickListener);
			}else{
				layoutflag=0;
				myFrag.setData(data.get(position));
			}
		}
		 myFrag.setFlag(layoutflag);
		 addedFragments.add(myFrag);
		 addedFragTags.add(tagName);
		return myFrag;
	}

	@Override
	public int getCount() {
		// The count is one more than the bean count, and 2 when the list is null or empty,
		// matching the positions getItem handles.
		if (data==null||data.size()==0) {
			mCount=2;
		}else {
			mCount=data.size()+1;
		}
			return mCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}
	
	
	/**
	 * 清除Fragments数据。
	 */
	public void clearFragments()
	{
		if(addedFragments.size()>0)
		{
			// Pending transactions are executed at once so the fragments are gone before the list
			// is cleared and new pages are added.
			FragmentTransaction ft = mFragmentManager.beginTransaction();
		    for(Fragment f : addedFragments)
		    {
		    	ft.remove(f);
		    } 
			ft.commitAllowingStateLoss();
			mFragmentManager.executePendingTransactions();
			addedFragments.clear();
		}
	}
	
	public void setFragmentTags(ArrayList<String> tagNames){
		this.addedFragTags = tagNames;
	}
	
	public ArrayList<String> getFragmentTags(){
		return this.addedFragTags;
	}
	/**
	 * 清除Fragments数据。
	 */
	public void clearFragmentsByTags()
	{
		LogUtil.d("clearFragmentsByTags size:"+addedFragTags.size());
		// Looking fragments up by tag also finds instances the fragment manager recreated itself,
		// which addedFragments would not hold. Tags with no fragment are skipped, and if an
		// exception is thrown the tag list is kept.
		if(addedFragTags!=null && addedFragTags.size()>0)
		{
			try {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				for(String tagName : addedFragTags)
				{
					Fragment fragment = mFragmentManager.findFragmentByTag(tagName);
					if(fragment != null)
						ft.remove(fragment);
				}
				ft.commitAllowingStateLoss();
				mFragmentManager.executePendingTransactions();
				addedFragTags.clear();
			} catch (Exception e) {
				LogUtil.e("清除Fragments出错",e);
			}
			
		}
	}
}
