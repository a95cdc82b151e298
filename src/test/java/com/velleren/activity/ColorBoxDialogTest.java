/*
 * Each test opens the editor's colour dialog through its button and reads the dialog that
 * Robolectric last showed. choose sets all four bars and presses OK. The checks then read the
 * overlay's background colour and drawable once the posted work has run.
 */
package com.velleren.activity;

import static com.velleren.activity.Screens.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;

import com.bioconbizz.mynamepic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorBoxDialogTest {
	private static AlertDialog open(MainActivity a) {
		a.btn_color.performClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void choose(AlertDialog dialog, int hue, int saturation, int value, int alpha) {
		((SeekBar) dialog.findViewById(R.id.seek_hue)).setProgress(hue);
		((SeekBar) dialog.findViewById(R.id.seek_saturation)).setProgress(saturation);
		((SeekBar) dialog.findViewById(R.id.seek_value)).setProgress(value);
		((SeekBar) dialog.findViewById(R.id.seek_alpha)).setProgress(alpha);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void okPaintsTheOverlayTheChosenColour() {
		MainActivity a = editor().get();
		// Hue 120 at full saturation and value is pure green. The alpha of 128 carries through,
		// and the overlay's picture is cleared.
		choose(open(a), 120, 100, 100, 128);
		assertNull(a.frame.getDrawable());
		assertEquals(Color.argb(128, 0, 255, 0), ((ColorDrawable) a.frame.getBackground()).getColor());
		// Hue 240 at half saturation and full value lifts red and green to half of 255, rounded to
		// 128, with blue at 255.
		choose(open(a), 240, 50, 100, 255);
		assertEquals(Color.argb(255, 128, 128, 255), ((ColorDrawable) a.frame.getBackground()).getColor());
	}

	@Test
	public void cancelLeavesTheOverlay() {
		MainActivity a = editor().get();
		AlertDialog dialog = open(a);
		((SeekBar) dialog.findViewById(R.id.seek_hue)).setProgress(200);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// After Cancel the overlay still shows its starting picture and colour, even though the
		// hue bar moved.
		assertTrue(shown(a.frame).sameAs(asset("Background/background_28.jpg")));
		assertEquals(Color.rgb(100, 100, 50), ((ColorDrawable) a.frame.getBackground()).getColor());
	}
}
