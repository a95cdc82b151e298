package com.velleren.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	@Test
	public void opens() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("W " + MainActivity.width + " lv " + activity.layout_view.getWidth() + "x" + activity.layout_view.getHeight() + " list children " + activity.listview.getChildCount() + " btn " + activity.btn_text.getWidth());
		Bitmap b = ((BitmapDrawable) activity.frame.getDrawable()).getBitmap();
		Bitmap a = MainActivity.getBitmapFromAsset(activity, "Background/background_28.jpg");
		Bitmap c = MainActivity.getBitmapFromAsset(activity, "Background/background_5.jpg");
		System.out.println("same " + b.sameAs(a) + " other " + b.sameAs(c) + " px " + Integer.toHexString(a.getPixel(3,3)) + " " + Integer.toHexString(c.getPixel(3,3)) + " size " + a.getWidth());
	}
}
