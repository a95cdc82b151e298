/*
 * Robolectric tests that a sticker picked in StickerActivity adds one view to the editor's
 * layout_view, and that backing out adds none. pick() presses the sticker button and builds
 * StickerActivity from the intent the editor started. It then clicks a grid item or goes back, and
 * pauses and resumes the editor before draining the looper, after which the tests count
 * layout_view's children.
 */
package com.velleren.activity;

import static com.velleren.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.bioconbizz.mynamepic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {
	// Presses Sticker, taps sticker N in the grid (none where N is -1) and returns to the editor.
	private static void pick(ActivityController<MainActivity> editor, int n) {
		editor.get().btn_sticker.performClick();
		StickerActivity stickers = Robolectric
				.buildActivity(StickerActivity.class, shadowOf(editor.get()).getNextStartedActivity()).setup().get();
		GridView grid = stickers.findViewById(R.id.grid_sticker);
		if (n < 0) {
			stickers.onBackPressed();
		} else {
			// The clicked position and the id are both n.
			grid.performItemClick(grid.getChildAt(n), n, n);
		}
		assertTrue(stickers.isFinishing());
		editor.pause().resume();
		idle();
	}

	@Test
	public void pickedStickerIsAddedOnce() {
		ActivityController<MainActivity> editor = editor();
		pick(editor, 3);
		// layout_view starts with 2 children, as the back test shows, so one sticker makes 3.
		assertEquals(3, editor.get().layout_view.getChildCount());
		// Compares the new child's drawn centre with pixel (32, 32) of the sticker asset.
		assertEquals(asset("Sticker/sticker_3.png").getPixel(32, 32), centre(editor.get().layout_view.getChildAt(2)));
		// A second resume with no new pick must not add the same sticker again.
		editor.pause().resume();
		assertEquals(3, editor.get().layout_view.getChildCount());
		pick(editor, 7);
		assertEquals(4, editor.get().layout_view.getChildCount());
		assertEquals(asset("Sticker/sticker_7.png").getPixel(32, 32), centre(editor.get().layout_view.getChildAt(3)));
	}

	@Test
	public void backWithoutAPickAddsNothing() {
		ActivityController<MainActivity> editor = editor();
		pick(editor, -1);
		assertEquals(2, editor.get().layout_view.getChildCount());
	}
}
