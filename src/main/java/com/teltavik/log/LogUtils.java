package com.teltavik.log;

import android.os.Environment;

/** Where the SDK keeps its files. */
public class LogUtils {
	/** The SDK's folder on external storage. */
	public static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/teltavik";
}
