/*
 * Shows nearby users from a NearByInfo list that is passed in at construction and grown page by
 * page through appendPageData. Each row gets an avatar loaded with Glide, a name with an icon
 * chosen by sex, and near or far text compared against DISTANCE. A tap on the row body opens
 * ChatActivity for that user, and a tap on the avatar overlay opens GalnefenContactDetailActivity.
 * Each row's position is stored in view tags so its listeners look up the right entry when
 * clicked.
 */
package com.valmezo.netphone.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmezo.netphone.bean.NearByInfo;
import com.valmezo.netphone.component.SharePressableImageView;
import com.valmezo.netphone.ui.activity.ChatActivity;
import com.valmezo.netphone.ui.activity.NubeContacts.GalnefenContactDetailActivity;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人列表的适配器
 *
 */
public class NearbyAdapter extends BaseAdapter {
	
	private static final String TAG = "NearbyAdapter";
	private List<NearByInfo> nearByInfoList = new ArrayList<NearByInfo>();
	
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * A single holder field shared by all rows and overwritten on every getView.
	 */
	private ViewHolder viewHolder;
	/**
	 * Width applied to each row's content view, and only when the row is first inflated.
	 */
	private int mScreentWidth;

	
	/**
	 * Distances below this value count as near, in whatever unit getDistance returns.
	 */
	private final float DISTANCE = 5000.0f;

	
	
	private class ViewHolder {
		LinearLayout item_layout;
		HorizontalScrollView hSView;
		SharePressableImageView contactIcon;//联系人图像
		ImageView newNoticeFlag;//新消息标记
		TextView nameTxt;//联系人姓名
		TextView msgTxt;
		View content;
	}

	public NearbyAdapter(Context contxt, List<NearByInfo> nearByInfoList, int mScreentWidth) {
		this.nearByInfoList = nearByInfoList;
		this.context = contxt;
		this.mScreentWidth = mScreentWidth;
		layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return nearByInfoList == null ? 0 : nearByInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Has no bounds check, and a null list throws NullPointerException.
		return nearByInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void appendPageData(List<NearByInfo> _nearByInfoList){
		// Creates the list if it is null. Passing a null page throws NullPointerException in
		// addAll.
		if(null == nearByInfoList){
			nearByInfoList = new ArrayList<NearByInfo>();
		}
		nearByInfoList.addAll(_nearByInfoList);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView position="+position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.nearbylist_item, null);
			viewHolder = createViewLine(convertView);
			// The content view's layout params are changed in place to the given width. Recycled
			// rows keep the width they were given then.
			ViewGroup.LayoutParams lp = viewHolder.content.getLayoutParams();
			lp.width = mScreentWidth;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 3200 / 5000 = 0.64 shows the near string, while 5000 / 5000 = 1.0 shows the far string.
		if(nearByInfoList.get(position).getDistance()/DISTANCE < 1){
			viewHolder.msgTxt.setText(context.getString(R.string.nearby_distance));
		}else{
			viewHolder.msgTxt.setText(context.getString(R.string.nearby_longdistance));
		}
		
		// The placeholder and the error image are both the default head for the user's sex. SOURCE
		// caches the downloaded original data.
		Glide.with(convertView.getContext())
			.load(nearByInfoList.get(position).getHeadUrl())
			.placeholder(CommonUtil.getHeadIdBySex(nearByInfoList.get(position).getSex()))
			.error(CommonUtil.getHeadIdBySex(nearByInfoList.get(position).getSex()))
			.centerCrop()
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.crossFade()
			.into(viewHolder.contactIcon.shareImageview);
		
		// sex "2" is female, "1" is male
		if(nearByInfoList.get(position).getSex().equals("2")){
			viewHolder.nameTxt.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.sex_female, 0);
		}else if (nearByInfoList.get(position).getSex().equals("1")) {
			viewHolder.nameTxt.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.sex_male, 0);
		}else {
			// Any other sex value clears the icon, so a recycled row does not keep the previous
			// row's icon. A null sex throws at the equals call above.
			viewHolder.nameTxt.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
		}
		viewHolder.nameTxt.setText(nearByInfoList.get(position).getNickName());
		// The position is read back from the tag on click, so each listener uses the entry of the
		// row as it is currently bound.
		viewHolder.item_layout.setTag(position);
		viewHolder.contactIcon.pressableTextview.setTag(position);
		
		viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks that isFastDoubleClick reports as repeats are dropped, so only one
				// activity starts.
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				
				int pos = (Integer)v.getTag();
				Intent intent = new Intent(context,ChatActivity.class);
				intent.putExtra("key_notice_frame_type", 3);
				intent.putExtra("key_conversation_nubes", nearByInfoList.get(pos).getNubeNumber());
				intent.putExtra("key_conversation_shortname",nearByInfoList.get(pos).getNickName());
				context.startActivity(intent);
			}
		});
		// Made visible again on every bind, so recycled rows always show the overlay.
		viewHolder.contactIcon.pressableTextview.setVisibility(View.VISIBLE);
		
		viewHolder.contactIcon.pressableTextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				
				int pos = (Integer)v.getTag();
				Intent intent = new Intent(context,GalnefenContactDetailActivity.class);
				intent.putExtra("nube_number", nearByInfoList.get(pos).getNubeNumber());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	
	/**创建 item 布局*/
	public ViewHolder createViewLine(View parent) {
		// Looks up each child by id in the inflated row; any id missing from the layout leaves its
		// field null.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.item_layout = (LinearLayout) parent.findViewById(R.id.linearLay);
		viewHolder.hSView = (HorizontalScrollView) parent.findViewById(R.id.hsv);
		viewHolder.contactIcon = (SharePressableImageView) parent.findViewById(R.id.contact_icon_nearby);
		viewHolder.newNoticeFlag = (ImageView) parent.findViewById(R.id.new_msg_flag);
		viewHolder.nameTxt = (TextView) parent.findViewById(R.id.nearbyname_txt);
		viewHolder.msgTxt = (TextView) parent.findViewById(R.id.msg_txt);
		viewHolder.content = parent.findViewById(R.id.reLayout);
		return viewHolder;
	}
	/**
	 * Logs every refresh after the superclass has notified observers.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		LogUtil.d("notifyDataSetChanged");
	}
}
