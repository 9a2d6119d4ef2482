package cn.obvolor.datacenter.meetingmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.obvolor.datacenter.config.ConstConfig;
import cn.obvolor.datacenter.meetingmanage.data.MeetingInfomation;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GetMeetingInfomationTest {

	@Test
	public void bookedMeetingAndUnknownId() throws Exception {
		StandInServer server = StandInServer.start(0);
		ConstConfig.meetingManageWebDomain = server.url("/meeting");
		final List<String> results = new ArrayList<String>();
		GetMeetingInfomation request = new GetMeetingInfomation() {
			@Override
			protected void onSuccess(MeetingInfomation info) {
				results.add(info.meetingType + " " + info.yyBeginTime);
			}

			@Override
			protected void onFail(int statusCode, String statusInfo) {
				results.add(String.valueOf(statusCode));
			}
		};
		try {
			assertEquals(0, request.getMeetingInfomation(10000002));
			assertEquals(0, request.getMeetingInfomation(99999999));
			for (int i = 0; i < 400 && results.size() < 2; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
		} finally {
			server.stop();
		}
		assertEquals(2, results.size());
		assertTrue(results.contains("2 4102444800"));
		assertTrue(results.contains("-906"));
	}
}
