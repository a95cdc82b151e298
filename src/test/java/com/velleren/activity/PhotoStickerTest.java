/*
 * Photos are written to storage and picked through the gallery, camera and backdrop buttons by the
 * shared pick helper. Stickers are found as children of the layer container after its two base
 * layers, and their geometry is read from where their red and blue handles are drawn. A test
 * content provider answers for the media store on the camera path. The last test drives select,
 * turn, move and delete through touches.
 */
package com.velleren.activity;

import static com.velleren.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.bioconbizz.mynamepic.R;
import com.velleren.view.StickerView_new;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoStickerTest {
	private static StickerView_new sticker(MainActivity a, int index) {
		// The first two children are the base layers, so sticker 0 sits at index 2.
		return (StickerView_new) a.layout_view.getChildAt(2 + index);
	}

	// The sticker's width over its height, from its handles on two opposite corners.
	private static float ratio(StickerView_new sticker) {
		float[] topLeft = spot(sticker, Color.RED), bottomRight = spot(sticker, Color.BLUE);
		// The red and blue handles mark the bitmap's top-left and bottom-right corners, so the
		// distances between them give its width and height.
		return (bottomRight[0] - topLeft[0]) / (bottomRight[1] - topLeft[1]);
	}

	@Test
	public void galleryPhotosBecomeBorderedStickers() throws Exception {
		MainActivity a = editor().get();
		File landscape = photo("landscape.jpg", 800, 600, 0xff3366aa);
		pick(a, a.btn_gallery, landscape);
		// An 800 by 600 photo is expected at 1373 to 1040, a little nearer square than 4:3, within
		// 0.02.
		assertEquals(1373f / 1040, ratio(sticker(a, 0)), 0.02);
		File portrait = photo("portrait.jpg", 600, 800, 0xff66aa33);
		pick(a, a.btn_gallery, portrait);
		assertEquals(4, a.layout_view.getChildCount());
		assertEquals(1040f / 1373, ratio(sticker(a, 1)), 0.02);
		// Adding the second photo takes the first out of edit mode, so its red handle is no longer
		// drawn.
		assertNull(spot(sticker(a, 0), Color.RED));
		// The sticker's centre shows the photo's own colour.
		assertEquals(colorOf(portrait), centre(sticker(a, 1)));
		float[] topLeft = spot(sticker(a, 1), Color.RED);
		// Three pixels inside the left edge at mid height is white, the border around the photo.
		assertEquals(Color.WHITE, drawn(sticker(a, 1)).getPixel((int) topLeft[0] + 3, a.layout_view.getHeight() / 2));
	}

	// The device's media store, which turns the camera's file: Uri into its own on a real device;
	// this one hands back the file's own Uri.
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Whatever path arrives as arg comes back as its file: Uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void cameraPhotoBecomesASticker() throws Exception {
		// Registering under MediaStore.AUTHORITY makes the editor's media store calls reach this
		// provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		MainActivity a = editor().get();
		File image = photo("image.jpg", 800, 600, Color.BLACK);
		a.btn_camera.performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		// The camera is asked to write to image.jpg in external storage, the file written just
		// above. The editor therefore finds a black photo there when the result comes back with no
		// data.
		assertEquals(Uri.fromFile(image), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		assertEquals(3, a.layout_view.getChildCount());
		assertEquals(Color.BLACK, centre(sticker(a, 0)));
	}

	@Test
	public void photosThatCannotBeReadAreLeftOut() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		MainActivity a = editor().get();
		Drawable before = a.backgroundView.getDrawable();
		File text = new File(Environment.getExternalStorageDirectory(), "image.jpg");
		// Text bytes that cannot be decoded as an image.
		Files.write(text.toPath(), "not a photo".getBytes());
		for (View button : new View[] { a.btn_bkg, a.btn_gallery, a.btn_camera }) {
			pick(a, button, text);
		}
		// None of the three buttons changes the backdrop, hides the overlay or adds a sticker for
		// the unreadable file.
		assertSame(before, a.backgroundView.getDrawable());
		assertEquals(View.VISIBLE, a.frame.getVisibility());
		assertEquals(2, a.layout_view.getChildCount());
	}

	@Test
	public void bgPhotoReplacesTheBackdropUnlessItIsMissing() throws Exception {
		MainActivity a = editor().get();
		Drawable before = a.backgroundView.getDrawable();
		// A path that does not exist gives the file_not_exists toast and changes nothing.
		pick(a, a.btn_bkg, new File("/nowhere/missing.jpg"));
		assertEquals(a.getString(R.string.file_not_exists), ShadowToast.getTextOfLatestToast());
		assertSame(before, a.backgroundView.getDrawable());
		assertEquals(View.VISIBLE, a.frame.getVisibility());
		File backdrop = photo("backdrop.jpg", 200, 100, 0xff3366aa);
		pick(a, a.btn_bkg, backdrop);
		// A readable photo replaces the backdrop as decoded and hides the overlay.
		assertTrue(shown(a.backgroundView).sameAs(BitmapFactory.decodeFile(backdrop.getPath())));
		assertEquals(View.GONE, a.frame.getVisibility());
	}

	@Test
	public void stickersSelectMoveTurnAndDelete() throws Exception {
		MainActivity a = editor().get();
		pick(a, a.btn_gallery, photo("landscape.jpg", 800, 600, 0xff3366aa));
		pick(a, a.btn_gallery, photo("portrait.jpg", 600, 800, 0xff66aa33));
		StickerView_new wide = sticker(a, 0), tall = sticker(a, 1);
		int middle = a.layout_view.getHeight() / 2;
		// Only the wide one lies this far left.
		tap(a.layout_view, 40, middle);
		assertNotNull(spot(wide, Color.RED));
		assertNull(spot(tall, Color.RED));
		// At the centre, the tall sticker takes the tap because it was added last and lies on top,
		// so the wide one leaves edit mode.
		tap(a.layout_view, middle, middle);
		assertNull(spot(wide, Color.RED));

		// The handle is taken to six tenths of its distance from the centre, a quarter turn round it.
		float[] corner = spot(tall, Color.RED), handle = spot(tall, Color.BLUE);
		float cx = (corner[0] + handle[0]) / 2, cy = (corner[1] + handle[1]) / 2;
		float dx = handle[0] - cx, dy = handle[1] - cy;
		touch(a.layout_view, MotionEvent.ACTION_DOWN, handle[0], handle[1]);
		// Turning (dx, dy) a quarter turn gives (−dy, dx). At six tenths of the distance, the drag
		// gives a scale of 0.6 and a rotation of 90 degrees about the centre, and the red corner
		// lands opposite at (cx + 0.6dy, cy − 0.6dx).
		touch(a.layout_view, MotionEvent.ACTION_MOVE, cx - dy * 0.6f, cy + dx * 0.6f);
		touch(a.layout_view, MotionEvent.ACTION_UP, cx - dy * 0.6f, cy + dx * 0.6f);
		float[] turned = spot(tall, Color.BLUE);
		assertEquals(cx - dy * 0.6f, turned[0], 1);
		assertEquals(cy + dx * 0.6f, turned[1], 1);
		corner = spot(tall, Color.RED);
		assertEquals(cx + dy * 0.6f, corner[0], 1);

		// A drag that starts inside the bitmap but away from both handles moves the sticker, and
		// its corner follows by (10, 20).
		touch(a.layout_view, MotionEvent.ACTION_DOWN, cx, cy);
		touch(a.layout_view, MotionEvent.ACTION_MOVE, cx + 10, cy + 20);
		touch(a.layout_view, MotionEvent.ACTION_UP, cx + 10, cy + 20);
		float[] moved = spot(tall, Color.RED);
		assertEquals(corner[0] + 10, moved[0], 1);
		assertEquals(corner[1] + 20, moved[1], 1);

		// Down and up on the red handle deletes the sticker, which removes it from the container.
		tap(a.layout_view, moved[0], moved[1]);
		assertEquals(-1, a.layout_view.indexOfChild(tall));
		tap(a.layout_view, 40, middle);
		// A touch at (2, 2) lies outside the wide sticker, and afterwards its handles are gone.
		tap(a.layout_view, 2, 2);
		assertNull(spot(wide, Color.RED));
	}
}
