package com.galnefen.connectevent.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galnefen.connectevent.base.CallingData;
import com.galnefen.p2p.standard.service.P2PService;
import com.galnefen.p2p.standard.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The video call screen's base: the local and remote video surfaces, laid out in a RelativeLayout, and the call
 * engine's media controls (camera, microphone, hang up).
 */
public class BaseVideoActivity extends Activity {

	protected boolean isCameraOpen = true;
	protected SurfaceView localVideoSurfaceview = null;
	protected SurfaceView remoteVideoSurfaceview = null;

	protected void logD(String msg) {
		LogUtil.d(msg);
	}

	protected void logE(String msg) {
		LogUtil.e(msg, null);
	}

	protected boolean isMute() {
		return P2PService.engine != null && P2PService.engine.isMute();
	}

	protected void enableMute(boolean mute) {
		P2PService.engine.enableMute(mute);
	}

	protected void hangup() {
		P2PService.engine.hangup(0);
	}

	/** 2 leaves the front camera for the back one, 1 goes back to the front one. */
	protected void switchCamera(int which) {
		P2PService.engine.switchCamera(which);
	}

	protected void enableCamera(boolean open) {
		P2PService.engine.enableCamera(open);
	}

	/** The local picture turns with the screen. */
	protected void setCameraDisplayOrientation() {
		CallingData.setLocalrotate(getWindowManager().getDefaultDisplay().getRotation() * 90);
	}

	/** The local preview's size, width then height. */
	public ArrayList<Integer> getSelfPreviewSize() {
		return new ArrayList<Integer>(Arrays.asList(250, 188));
	}

	/** The local preview at its size; 1x1 (hidden) while it starts (isInit). */
	protected void adjustSelfSurfaceSize(SurfaceView view, boolean isInit) {
		if (view != null) {
			ArrayList<Integer> size = getSelfPreviewSize();
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = isInit ? 1 : size.get(0);
			params.height = isInit ? 1 : size.get(1);
			view.setLayoutParams(params);
		}
	}

	/** The local preview in the top right corner in portrait, the bottom right one in landscape. */
	protected void adjustLocalView(int orientation) {
		if (localVideoSurfaceview != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localVideoSurfaceview.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, orientation == Configuration.ORIENTATION_PORTRAIT ? RelativeLayout.TRUE : 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : RelativeLayout.TRUE);
			localVideoSurfaceview.setLayoutParams(params);
		}
	}

	/** The remote picture as large as the screen allows, 4:3, or 3:4 when the far side is turned by 90 or 270. */
	protected void adjustRomoteSurfaceSizeByOrientation() {
		if (remoteVideoSurfaceview != null) {
			int rotate = CallingData.getRemoterotate();
			boolean upright = rotate == 90 || rotate == 270;
			int w = CommonUtil.getScreenWidth(this);
			int h = CommonUtil.getScreenHeight(this);
			ViewGroup.LayoutParams params = remoteVideoSurfaceview.getLayoutParams();
			params.width = Math.min(w, upright ? h * 3 / 4 : h * 4 / 3);
			params.height = upright ? params.width * 4 / 3 : params.width * 3 / 4;
			remoteVideoSurfaceview.setLayoutParams(params);
		}
	}

	/** The surfaces go to the engine with the camera's state. */
	protected void initVideoSurface(SurfaceView local, SurfaceView remote) {
		localVideoSurfaceview = local;
		remoteVideoSurfaceview = remote;
		P2PService.engine.enableCamera(isCameraOpen);
	}
}
