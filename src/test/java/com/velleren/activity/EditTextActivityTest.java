/*
 * The text screen is opened by clicking the editor's text button and building the activity from
 * the intent that click started, because Robolectric does not launch it. write types the text,
 * presses Done, then pauses and resumes the editor, which is when a finished text becomes a
 * sticker.
 */
package com.velleren.activity;

import static com.velleren.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.bioconbizz.mynamepic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditTextActivityTest {
	private static EditTextActivity open(MainActivity editor) {
		editor.btn_text.performClick();
		return Robolectric.buildActivity(EditTextActivity.class, shadowOf(editor).getNextStartedActivity()).setup()
				.get();
	}

	// Types the text, presses Done and returns to the editor.
	private static EditTextActivity write(ActivityController<MainActivity> editor, String text) {
		EditTextActivity screen = open(editor.get());
		((EditText) screen.findViewById(R.id.edit_text)).setText(text);
		screen.findViewById(R.id.btn_done).performClick();
		editor.pause().resume();
		idle();
		return screen;
	}

	@Test
	public void showsTheBackdropChosenInTheStrip() {
		MainActivity editor = editor().get();
		// Tapping 5 px inside item 5 chooses backdrop 5, which the text screen must receive.
		tap(editor.listview, editor.listview.getChildAt(5).getLeft() + 5, 5);
		EditTextActivity screen = open(editor);
		assertEquals(5, screen.getIntent().getIntExtra("id_background_behind_text", -1));
		assertTrue(shown(screen.findViewById(R.id.image_background))
				.sameAs(asset("Background/background_5.jpg")));
	}

	@Test
	public void typedTextComesBackAsASticker() {
		ActivityController<MainActivity> editor = editor();
		assertTrue(write(editor, "Anna").isFinishing());
		// The count is the two base layers plus the new text sticker. A second resume leaves the
		// count at 3, so a finished text is added only once.
		assertEquals(3, editor.get().layout_view.getChildCount());
		editor.pause().resume();
		assertEquals(3, editor.get().layout_view.getChildCount());
		write(editor, "Bo");
		assertEquals(4, editor.get().layout_view.getChildCount());
		// The current sticker leaves edit mode so that both are drawn without handles and only
		// their text can differ.
		editor.get().mCurrentView.setInEdit(false);
		assertFalse(drawn(editor.get().layout_view.getChildAt(2)).sameAs(drawn(editor.get().layout_view.getChildAt(3))));
	}

	@Test
	public void emptyTextStaysWithAToast() {
		ActivityController<MainActivity> editor = editor();
		// Empty text leaves the screen open with a toast, and the editor's resume adds nothing.
		EditTextActivity screen = write(editor, "");
		assertEquals(screen.getString(R.string.enter_text), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(2, editor.get().layout_view.getChildCount());
	}
}
