package com.valmezo.netphone.ui.activity.reservemeeting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import com.valmezo.netphone.utils.DateUtil;
import com.valmezo.netphone.utils.JSONConverter;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.netphone.ui.activity.BaseActivity;
import com.valmezo.qnbutel.R;

/**
 * 预约会议详情：由extra book_meeting_exinfo（BookMeetingExInfo）显示主题、会议号、开始时间、预约人和链接
 */
public class ReserveSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reserve_success_activity);
		findViewById(R.id.reserve_success_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Object exInfo = getIntent().getSerializableExtra("book_meeting_exinfo");
		if (exInfo == null) {
			return;
		}
		try {
			JSONObject info = new JSONObject(JSONConverter.convertToString(exInfo));
			setText(R.id.reserve_success_topic, info.optString("meetingTheme"));
			setText(R.id.reserve_success_number, info.optString("meetingRoom"));
			setText(R.id.reserve_success_time,
					DateUtil.formatMs2String(info.optLong("meetingTime"), "yyyy/MM/dd HH:mm"));
			String booker = info.optString("bookName");
			setText(R.id.reserve_success_booker, booker.length() > 0 ? booker : info.optString("bookNube"));
			setText(R.id.reserve_success_url, info.optString("meetingUrl"));
		} catch (Exception e) {
			LogUtil.e("预约会议信息解析异常", e);
		}
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
