/*
 * Robolectric tests of saving from the editor. save() makes paused async tasks run inline on the
 * calling thread, clicks the save menu item and drains the main looper, so the file is written
 * before the started intent is read. The first test builds a picture from two black photos and the
 * background at list position 5. It then checks the saved file's path, timestamped name, size,
 * pixels and temp-folder cleanup, and that MyCreationActivity shows it. The second test checks how
 * each way out of the creation screen reaches the editor as a result.
 */
package com.velleren.activity;

import static com.velleren.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.bioconbizz.mynamepic.R;
import com.velleren.utility.AppConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	// Presses Save and hands back the MyCreationActivity that it opens.
	private static Intent save(MainActivity editor) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(editor).clickMenuItem(R.id.ivsave);
		idle();
		return shadowOf(editor).getNextStartedActivity();
	}

	@Test
	public void savesThePictureAndShowsIt() throws Exception {
		MainActivity editor = editor().get();
		// Taps 5 pixels inside the left edge of list child 5, 5 pixels down.
		tap(editor.listview, editor.listview.getChildAt(5).getLeft() + 5, 5);
		pick(editor, editor.btn_gallery, photo("one.jpg", 600, 800, Color.BLACK));
		pick(editor, editor.btn_gallery, photo("two.jpg", 800, 600, Color.BLACK));
		// A file in the temp folder lets the last file check prove that saving deletes the whole
		// folder.
		File temp = new File(AppConst.APP_FOLDER.APP_TEMP_PATH);
		temp.mkdirs();
		new File(temp, "temp.jpg").createNewFile();
		SimpleDateFormat format = new SimpleDateFormat("MMddyyyyHHmmss");
		// The name is stamped to the second, so both the time before and after saving are
		// accepted: a save starting at ...59 may be named ...00.
		String before = format.format(new Date());
		Intent creation = save(editor);
		String path = creation.getStringExtra(MainActivity.LINK_PHOTO), name = new File(path).getName();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "VelleRen/" + name).getPath(), path);
		assertTrue(name.equals(before + ".jpg") || name.equals(format.format(new Date()) + ".jpg"));
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(editor.layout_view.getWidth(), saved.getWidth());
		assertEquals(editor.layout_view.getHeight(), saved.getHeight());
		// The photos in the middle, the backdrop at the side, and no handle of an edit left on.
		assertEquals(0, Color.green(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)), 8);
		// The tolerance of 8 allows for JPEG compression shifting colour values.
		assertEquals(Color.green(asset("Background/background_5.jpg").getPixel(0, 0)), Color.green(saved.getPixel(2, 2)), 8);
		// spot returns null when the view draws no pixel exactly equal to Color.RED.
		assertNull(spot(editor.layout_view.getChildAt(3), Color.RED));
		assertFalse(temp.exists());
		MyCreationActivity shown = Robolectric.buildActivity(MyCreationActivity.class, creation).setup().get();
		assertEquals(saved.getWidth(), shown(shown.findViewById(R.id.image_creation)).getWidth());
	}

	@Test
	public void homeAndExitCloseTheEditorAndBackDoesNot() {
		// 0 is no view id here and stands for the back key.
		for (int button : new int[] { R.id.btn_home, R.id.btn_exit, 0 }) {
			MainActivity editor = editor().get();
			Intent creation = save(editor);
			MyCreationActivity shown = Robolectric.buildActivity(MyCreationActivity.class, creation).setup().get();
			if (button == 0) {
				shown.onBackPressed();
			} else {
				shown.findViewById(button).performClick();
			}
			// Hands the creation screen's result code back to the editor as its activity result.
			shadowOf(editor).receiveResult(creation, shadowOf(shown).getResultCode(), null);
			assertEquals(button != 0, editor.isFinishing());
			// Only exit sets result code 4000 on the editor; home and back leave RESULT_CANCELED.
			assertEquals(button == R.id.btn_exit ? 4000 : Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		}
	}
}
