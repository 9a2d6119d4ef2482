package com.galnefen.connectevent.base;

/**
 * State of the one call in progress, kept by the call service and read by the call screens.
 */
public class CallingData {

	/** -1 ended, 0 idle, 1 calling or ringing, 2 connected */
	private static int status = 0;
	/** 0 outgoing, 1 incoming, 2 missed incoming */
	private static int type = 0;
	private static String number = null;
	private static long connectedtime = 0;
	private static long endtime = 0;
	private static boolean monitorX1 = false;
	private static boolean refuse = false;
	private static boolean recieverdIFrame = false;
	private static int remoterotate = -1;
	private static int localrotate = 0;
	/** the media format of the connected call */
	private static int videoformat = 0;

	/** Clears the call; a call that just ended (callEnded) keeps its number, type, status and end time. */
	public static void reset(boolean callEnded) {
		if (!callEnded) {
			status = 0;
			type = 0;
			number = null;
			endtime = 0;
		}
		connectedtime = 0;
		monitorX1 = false;
		refuse = false;
		recieverdIFrame = false;
		remoterotate = -1;
		localrotate = 0;
		videoformat = 0;
	}

	public static int getStatus() {
		return status;
	}

	public static void setStatus(int status) {
		CallingData.status = status;
	}

	public static int getType() {
		return type;
	}

	public static void setType(int type) {
		CallingData.type = type;
	}

	public static String getNumber() {
		return number;
	}

	public static void setNumber(String number) {
		CallingData.number = number;
	}

	public static long getConnectedtime() {
		return connectedtime;
	}

	public static void setConnectedtime(long connectedtime) {
		CallingData.connectedtime = connectedtime;
	}

	public static void setEndtime(long endtime) {
		CallingData.endtime = endtime;
	}

	public static boolean isMonitorX1() {
		return monitorX1;
	}

	public static void setMonitorX1(boolean monitorX1) {
		CallingData.monitorX1 = monitorX1;
	}

	public static boolean isRefuse() {
		return refuse;
	}

	public static void setRefuse(boolean refuse) {
		CallingData.refuse = refuse;
	}

	public static boolean isRecieverdIFrame() {
		return recieverdIFrame;
	}

	public static void setRecieverdIFrame(boolean recieverdIFrame) {
		CallingData.recieverdIFrame = recieverdIFrame;
	}

	public static int getRemoterotate() {
		return remoterotate;
	}

	public static void setRemoterotate(int remoterotate) {
		CallingData.remoterotate = remoterotate;
	}

	public static int getLocalrotate() {
		return localrotate;
	}

	public static void setLocalrotate(int localrotate) {
		CallingData.localrotate = localrotate;
	}

	public static int getVideoformat() {
		return videoformat;
	}

	public static void setVideoformat(int videoformat) {
		CallingData.videoformat = videoformat;
	}
}
