/*
 * Each test builds the editor through the shared setup and checks it through its fields. The
 * checks cover the square backdrop, the overlay, the backdrop strip, the tool buttons, the toolbar
 * and touch handling on the layer container.
 */
package com.velleren.activity;

import static com.velleren.activity.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	@Test
	public void opensWithBackdropOverlayStripAndSquareButtons() {
		MainActivity a = editor().get();
		assertEquals(a.getString(com.bioconbizz.mynamepic.R.string.app_name), a.toolbar.getTitle());
		Bitmap backdrop = asset("Background/background_0.jpg");
		// The starting backdrop is background_0 scaled to a square as wide as MainActivity.width.
		assertTrue(shown(a.backgroundView).sameAs(Bitmap.createScaledBitmap(backdrop, MainActivity.width, MainActivity.width, false)));
		assertTrue(shown(a.frame).sameAs(asset("Background/background_28.jpg")));
		assertEquals(92, a.listview.getAdapter().getCount());
		// The strip builds a child for every adapter item at once, so all 92 exist.
		assertEquals(92, a.listview.getChildCount());
		for (Button button : new Button[] { a.btn_gallery, a.btn_camera, a.btn_bkg, a.btn_color, a.btn_sticker, a.btn_text }) {
			// Each of the six buttons is a square one sixth of that width.
			assertEquals(MainActivity.width / 6, button.getWidth());
			assertEquals(MainActivity.width / 6, button.getHeight());
		}
	}

	@Test
	public void stripItemShowsItsBackdropAndItemZeroHidesTheOverlay() {
		MainActivity a = editor().get();
		View item5 = a.listview.getChildAt(5);
		tap(a.listview, item5.getLeft() + 5, 5);
		assertTrue(shown(a.frame).sameAs(asset("Background/background_5.jpg")));
		assertEquals(View.VISIBLE, a.frame.getVisibility());
		assertEquals(5, a.id_background);
		// With the strip unscrolled, x 5 lies on item 0, which hides the overlay.
		tap(a.listview, 5, 5);
		assertEquals(View.GONE, a.frame.getVisibility());
	}

	@Test
	public void numberFrameExtraShowsItsFrame() {
		// The test expects number_frame 5 to show Frame/f1_4.png.
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("number_frame", 5);
		MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue(shown(a.frame).sameAs(asset("Frame/f1_4.png")));
	}

	@Test
	public void backArrowClosesTheEditor() {
		MainActivity a = editor().get();
		// The toolbar's back arrow is one of its ImageButton children.
		for (int i = 0; i < a.toolbar.getChildCount(); i++) {
			if (a.toolbar.getChildAt(i) instanceof ImageButton) {
				a.toolbar.getChildAt(i).performClick();
			}
		}
		assertTrue(a.isFinishing());
	}

	@Test
	public void backdropPansWithOneFingerAndZoomsWithTwo() {
		MainActivity a = editor().get();
		// Item 0 hides the overlay before the backdrop is touched.
		tap(a.listview, 5, 5);
		touch(a.layout_view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(a.layout_view, MotionEvent.ACTION_MOVE, 130, 120);
		touch(a.layout_view, MotionEvent.ACTION_UP, 130, 120);
		float[] values = new float[9];
		a.backgroundView.getImageMatrix().getValues(values);
		// A one-finger drag from (100, 100) to (130, 120) shifts the image by 30 and 20.
		assertEquals(30, values[Matrix.MTRANS_X], 0.01);
		assertEquals(20, values[Matrix.MTRANS_Y], 0.01);
		touch(a.layout_view, MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger going down at 150 only records a span of 50. Moving it to 200 makes
		// the span 100, so the scale doubles.
		touch(a.layout_view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 150, 100);
		touch(a.layout_view, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
		a.backgroundView.getImageMatrix().getValues(values);
		assertEquals(2, values[Matrix.MSCALE_X], 0.01);
	}
}
