package com.valmezo.netphone.ui.activity.recorder;

/**
 * PCM format and file of one play or record run: bits per sample, sample rate, channel count,
 * the file path, a timeout and a mode.
 */
public class RecordParam3 {

	public int bits;
	public int rate;
	public int nchannels;
	public String filepath;
	public int timeout;
	public int mode;

	public RecordParam3(int bits, int rate, int nchannels, String filepath, int timeout, int mode) {
		this.bits = bits;
		this.rate = rate;
		this.nchannels = nchannels;
		this.filepath = filepath;
		this.timeout = timeout;
		this.mode = mode;
	}
}
