package com.bw.jambpq;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
