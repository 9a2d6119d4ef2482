package com.valmezo.netphone.ui.activity.recorder;

/**
 * A Runnable that carries its parameter: run() hands it to run(Object).
 */
public abstract class MHRunnable3 implements Runnable {

	private Object param;

	public MHRunnable3(Object param) {
		this.param = param;
	}

	@Override
	public void run() {
		run(param);
	}

	public abstract void run(Object param);
}
