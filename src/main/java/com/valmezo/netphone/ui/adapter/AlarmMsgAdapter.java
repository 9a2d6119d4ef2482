package com.valmezo.netphone.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmezo.netphone.component.CommonDialog;
import com.valmezo.netphone.dao.AlarmMsgDao;
import com.valmezo.netphone.utils.DateUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

import org.json.JSONArray;

/**
 * 报警消息列表：每行显示报警时间和报警图片，长按删除该条。
 * 游标数据变化时通过UIChangeListener通知界面重新查询。
 */
public class AlarmMsgAdapter extends BaseAdapter {

	public interface UIChangeListener {
		void onRefreshProgress();
	}

	private Context mContext;
	private Cursor mCursor;
	private AlarmMsgDao mDao;
	private UIChangeListener mListener;
	private boolean mObserving = false;

	private ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			LogUtil.d("alarm data changed");
			if (mListener != null) {
				mListener.onRefreshProgress();
			}
		}
	};

	private static class ViewHolder {
		TextView timeText;
		ImageView picImage;
		View newFlag;
	}

	public AlarmMsgAdapter(Context context, Cursor cursor, AlarmMsgDao dao) {
		mContext = context;
		mDao = dao;
		changeCursor(cursor);
	}

	public void setUIChangeListener(UIChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 换入新游标并关闭旧游标，监听新游标的数据变化
	 */
	public void changeCursor(Cursor cursor) {
		if (cursor == mCursor) {
			return;
		}
		Cursor old = mCursor;
		onDestoryView();
		mCursor = cursor;
		if (mCursor != null) {
			mCursor.registerContentObserver(mObserver);
			mObserving = true;
		}
		notifyDataSetChanged();
		if (old != null && !old.isClosed()) {
			old.close();
		}
	}

	/**
	 * 界面不可见时停止监听数据变化，界面恢复时重新查询
	 */
	public void onDestoryView() {
		if (mCursor != null && mObserving) {
			mCursor.unregisterContentObserver(mObserver);
		}
		mObserving = false;
	}

	@Override
	public int getCount() {
		return (mCursor == null || mCursor.isClosed()) ? 0 : mCursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		return (mCursor != null && mCursor.moveToPosition(position)) ? mCursor : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.alarm_msg_item, parent, false);
			holder = new ViewHolder();
			holder.timeText = (TextView) convertView.findViewById(R.id.alarm_item_time);
			holder.picImage = (ImageView) convertView.findViewById(R.id.alarm_item_pic);
			holder.newFlag = convertView.findViewById(R.id.alarm_item_new_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (!mCursor.moveToPosition(position)) {
			return convertView;
		}
		final String id = mCursor.getString(mCursor.getColumnIndex("id"));
		long time = mCursor.getLong(mCursor.getColumnIndex("receivedTime"));
		holder.timeText.setText(DateUtil.formatMs2String(time, "yyyy-MM-dd HH:mm:ss"));
		holder.newFlag.setVisibility(mCursor.getInt(mCursor.getColumnIndex("isNews")) == 1 ? View.VISIBLE : View.GONE);
		Glide.with(mContext).load(getPicUrl(mCursor.getString(mCursor.getColumnIndex("body"))))
				.placeholder(R.drawable.alarm_pic_default).error(R.drawable.alarm_pic_default)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.picImage);
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showDeleteDialog(id);
				return true;
			}
		});
		return convertView;
	}

	private void showDeleteDialog(final String id) {
		if (!(mContext instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) mContext;
		CommonDialog dialog = new CommonDialog(activity, activity.getLocalClassName(), 202);
		dialog.setMessage(mContext.getString(R.string.alarm_delete_one));
		dialog.setCancleButton(null, R.string.btn_cancle);
		dialog.setPositiveButton(new CommonDialog.BtnClickedListener() {

			@Override
			public void onBtnClicked() {
				mDao.deleteAlertMsgById(id);
			}
		}, R.string.btn_ok);
		dialog.showDialog();
	}

	/**
	 * 报警图片：body为图片地址的JSON数组时取第一张，否则body即地址
	 */
	private static String getPicUrl(String body) {
		if (TextUtils.isEmpty(body)) {
			return "";
		}
		try {
			if (body.trim().startsWith("[")) {
				return new JSONArray(body).optString(0);
			}
		} catch (Exception e) {
			LogUtil.e("getPicUrl", e);
		}
		return body;
	}
}
