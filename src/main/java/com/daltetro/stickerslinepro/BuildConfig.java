package com.daltetro.stickerslinepro;

public final class BuildConfig {

	public static final boolean DEBUG = true;

}
