package com.velleren.utility;

import android.os.Environment;

import java.io.File;

public class AppConst {
	public static class APP_FOLDER {
		// The app's temp folder under external storage: EditTextActivity writes its text picture there.
		public static final String APP_TEMP_PATH = new File(Environment.getExternalStorageDirectory(), "VelleRen/.temp")
				.getPath();
	}
}
