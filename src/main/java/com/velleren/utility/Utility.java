package com.velleren.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class Utility {
	// Set by MainActivity's SaveThread: the flag before a save, the saved file's path after it.
	public static boolean setImageByMyCreation;
	public static String imgURL;

	// The file path of a picked image: a file: Uri's path, a content: Uri's MediaStore DATA column,
	// else null.
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}
}
