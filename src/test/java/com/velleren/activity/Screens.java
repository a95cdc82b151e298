package com.velleren.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// What the tests do as a person would: start the editor, touch, and look at what is drawn.
final class Screens {
	static ActivityController<MainActivity> editor() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// One event with a pointer at each x, y pair.
	static void touch(View view, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	// Presses the button and hands back the file as the picker would.
	static void pick(MainActivity a, View button, File file) {
		button.performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		idle();
	}

	static Bitmap asset(String path) {
		return MainActivity.getBitmapFromAsset(RuntimeEnvironment.getApplication(), path);
	}

	static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static Bitmap drawn(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static int centre(View view) {
		return drawn(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	// A JPEG photo of one colour under external storage.
	static File photo(String name, int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	static int colorOf(File photo) {
		return BitmapFactory.decodeFile(photo.getPath()).getPixel(0, 0);
	}

	// The centre of the pixels of one colour that the view draws, such as a sticker's handle, or
	// null where it draws none.
	static float[] spot(View view, int color) {
		Bitmap bitmap = drawn(view);
		int width = bitmap.getWidth();
		int[] pixels = new int[width * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
		float x = 0, y = 0, count = 0;
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == color) {
				x += i % width;
				y += i / width;
				count++;
			}
		}
		return count == 0 ? null : new float[] { x / count, y / count };
	}
}
