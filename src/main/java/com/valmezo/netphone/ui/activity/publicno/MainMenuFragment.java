/*
 * Shows a public account's categories as a list. Tapping a category opens
 * PublicClassifyPalyActivity with that category's name and id plus the account id, and tapping the
 * history row opens PublicScanHistroyActivity. The category list may arrive through setMenuList
 * before or after the view exists. onCreateView attaches an adapter if data is already there, and
 * setMenuList attaches a new one if the list view already exists.
 */
package com.valmezo.netphone.ui.activity.publicno;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valmezo.netphone.bean.PublicNoCategory;
import com.valmezo.netphone.ui.activity.BaseFragment;
import com.valmezo.qnbutel.R;

import java.util.List;

public class MainMenuFragment extends BaseFragment {
	private LayoutInflater mInflater = null;
	private ListView menuListView = null;
	private MenuAdapter mAdapter = null;
	private List<PublicNoCategory> categoryList = null;
	/**
	 * Read at click time, so setPublicNoId must be called before the user taps; until then it is
	 * 0.
	 */
	private int publicNoId;//公众号id
	public void setPublicNoId(int id){
		publicNoId = id;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for MenuAdapter.getView, which inflates rows with this inflater taken from the
		// container's context.
		mInflater = (LayoutInflater) container.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.public_no_menu, container, false);
		contentView.findViewById(R.id.view_his_line).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),PublicScanHistroyActivity.class);
				intent.putExtra("public_scanhistroy_publicnoid", publicNoId );
				startActivity(intent);
			}
		});
		menuListView = (ListView) contentView.findViewById(R.id.menu_lv);
		if(categoryList!=null && categoryList.size()>0){
			mAdapter = new MenuAdapter();
			menuListView.setAdapter(mAdapter);
		}
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes categoryList directly, matching the adapter's row order.
				Intent intent = new Intent(getActivity(),PublicClassifyPalyActivity.class);
				intent.putExtra("public_calalog_name",categoryList.get(position).getName());
				intent.putExtra("public_calalog_id",categoryList.get(position).getId());
				intent.putExtra("public_no_id", publicNoId);
				startActivity(intent);
			}
		});
		return contentView;
	}
/**
 * 设置公众号内容
 * @param menuList
 */
	public void setMenuList(List<PublicNoCategory> menuList){
		// The list is stored as given, not copied. A new adapter is built on each call so the view
		// shows the replacement list.
		categoryList = menuList;
		if(menuListView != null){
			mAdapter = new MenuAdapter();
			menuListView.setAdapter(mAdapter);
		}
	}

	class MenuAdapter extends BaseAdapter{
		private ViewHolder viewHolder;
		@Override
		public int getCount() {
			// A null list shows zero rows, so the adapter may exist before data arrives.
			return categoryList==null?0:categoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return categoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when none is passed in, and its
			// ViewHolder is stored as the tag so later reuse skips findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.publicno_menu_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.menuNameTv = (TextView) convertView
						.findViewById(R.id.category_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.menuNameTv.setText(categoryList.get(position).getName());
			return convertView;
		}

	}

	static private class ViewHolder {
		TextView menuNameTv;
	}

}
