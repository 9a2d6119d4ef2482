/*
 * Backs a grid of four entries whose images and labels come from two parallel resource lists that
 * the constructor fills. The online flag set through setIsonline, together with the BizConstant
 * capability checks, decides whether the first two buttons show their alternate image and are
 * disabled. Positions 2 and 3 are always enabled. A tap on a button passes its position to the
 * registered GridViewCallback, if there is one.
 */
package com.valmezo.netphone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmezo.netphone.constant.BizConstant;
import com.valmezo.qnbutel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人通讯方式选项的适配器
 *
 */
public class ContactGridviewAdapter extends BaseAdapter {
	/**
	 * This list and txtList are parallel, so index i in each belongs to the same cell. Adding an
	 * entry to one without the other breaks getView, because getCount only counts this list.
	 */
	private List<Integer> imageResorceList = new ArrayList<Integer>();
	private List<Integer> txtList = new ArrayList<Integer>();
 	private LayoutInflater inflater;
 	/**
 	 * Defaults to true. While false, positions 0 and 1 are disabled before any capability check is
 	 * made.
 	 */
 	private boolean isSupport=true;
 	private Context context;
 	
 	public ContactGridviewAdapter(Context _context){
 		context=_context;
 		inflater = LayoutInflater.from(context);
 		imageResorceList.add(R.drawable.contact_util_video);
 		imageResorceList.add(R.drawable.contact_util_ip);
 		imageResorceList.add(R.drawable.contact_util_shphoto);
 		imageResorceList.add(R.drawable.contact_util_shvideo);
 		txtList.add(R.string.video_phone);
 		txtList.add(R.string.ip_phone);
 		txtList.add(R.string.share_photo);
 		txtList.add(R.string.share_video);
 		
 	}
 	public void setIsonline(boolean _isOnline){
 		isSupport=_isOnline;
 	}
 	
	public int getCount() {
		return imageResorceList.size();
	}
  
	/**
	 * Returns the boxed position itself, not any entry data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
   
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		final int index=position;
		if (convertView==null) { 
			convertView = inflater.inflate(R.layout.contact_util_part_item, null);
			viewHolder=new ViewHolder();
			viewHolder.btn=(ImageButton)convertView.findViewById(R.id.util_part_btn);
			viewHolder.txt=(TextView)convertView.findViewById(R.id.util_part_txt);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// The order of the branches matters. The offline case disables positions 0 and 1, and the
		// capability checks apply only while online. The final else must re-enable the button,
		// because a recycled view may still be disabled from an earlier bind.
		if (!isSupport&&(index==0||index==1)) {
			if (index==0) {
				viewHolder.btn.setImageResource(R.drawable.contact_util_video_enble);
			}else{
				viewHolder.btn.setImageResource(R.drawable.contact_util_ip_enble);
			}
			viewHolder.btn.setEnabled(false);
		}
		else if (isSupport&&index==0&&!BizConstant.isSupportVideoCall()) {//不支持视频通话
			viewHolder.btn.setImageResource(R.drawable.contact_util_video_enble);
			viewHolder.btn.setEnabled(false);
		}else if (isSupport&&index==1&&!BizConstant.isSupportIPCall()) {//不支持IP电话
			viewHolder.btn.setImageResource(R.drawable.contact_util_ip_enble);
			viewHolder.btn.setEnabled(false);
		} 
		
		else{
			viewHolder.btn.setImageResource(imageResorceList.get(index));
			viewHolder.btn.setEnabled(true);
			
		}
		viewHolder.txt.setText(txtList.get(index));
		// The listener is replaced on every bind, so a recycled button reports its current
		// position. A disabled button receives no clicks.
		viewHolder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback!=null) {
					callback.doActionOfSection(index);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Null until setGridViewCallback is called, and taps are dropped while it is null.
	 */
	private GridViewCallback callback;
	public void setGridViewCallback(GridViewCallback _callback){
		callback=_callback;
	}
	public interface GridViewCallback{
		public void doActionOfSection(int index);
	}

	static class ViewHolder{
		public ImageButton btn;
		public TextView txt;
	
	}
	
}
