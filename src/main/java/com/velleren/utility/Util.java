package com.velleren.utility;

import java.io.File;

public class Util {
	// Deletes the app's temp folder with all that it holds.
	public static void deleteTempFolder() {
		delete(new File(AppConst.APP_FOLDER.APP_TEMP_PATH));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
