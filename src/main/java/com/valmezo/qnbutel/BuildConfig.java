package com.valmezo.qnbutel;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
