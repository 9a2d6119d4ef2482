package com.valmezo.netphone.ui.activity.recorder;

/**
 * Tone tables for MediaHelper3: 20 ms frames (160 samples, 320 bytes) of 8000 Hz 16-bit
 * little-endian mono PCM, continuous from one frame to the next.
 */
public class PauseTone3 {

	private static final int RATE = 8000;
	private static final int FRAME_SAMPLES = 160;

	/**
	 * rows frames of the sum of the given tones, peaking at db below full scale.
	 */
	public static byte[][] frames(int rows, double db, int... hz) {
		double amp = 32767 * Math.pow(10, db / 20) / hz.length;
		byte[][] table = new byte[rows][FRAME_SAMPLES * 2];
		for (int r = 0; r < rows; r++) {
			for (int i = 0; i < FRAME_SAMPLES; i++) {
				double t = (double) (r * FRAME_SAMPLES + i) / RATE;
				double v = 0;
				for (int f : hz) {
					v += Math.sin(2 * Math.PI * f * t);
				}
				int s = (int) Math.round(v * amp);
				table[r][2 * i] = (byte) s;
				table[r][2 * i + 1] = (byte) (s >> 8);
			}
		}
		return table;
	}
}
