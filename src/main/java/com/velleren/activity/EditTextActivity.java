/*
 * The backdrop number comes from the launching intent and picks the asset shown behind the field.
 * Done rejects blank text, draws the text black on a white bitmap sized to it and writes that as a
 * JPEG. Only after the file is closed does it set the preference flag and finish, so the flag
 * never points at a file that is not yet written.
 */
package com.velleren.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bioconbizz.mynamepic.R;
import com.velleren.utility.AppConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Shows the chosen backdrop behind a text field. Done draws the text on a bubble, writes it as temp.jpg
// in the app's temp folder and leaves it for MainActivity, which adds it when it resumes.
public class EditTextActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text);
		// Without the extra the id is 0, so background_0 is shown.
		int id = getIntent().getIntExtra("id_background_behind_text", 0);
		((ImageView) findViewById(R.id.image_background))
				.setImageBitmap(MainActivity.getBitmapFromAsset(this, "Background/background_" + id + ".jpg"));
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done(((EditText) findViewById(R.id.edit_text)).getText().toString());
			}
		});
	}

	private void done(String text) {
		// Text made only of whitespace counts as empty: the screen stays open and no file or flag
		// is written.
		if (text.trim().isEmpty()) {
			Toast.makeText(this, R.string.enter_text, Toast.LENGTH_SHORT).show();
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(80);
		int padding = 40;
		// Width is the measured text plus 40 px on each side, and height is the font spacing plus
		// 40 px above and below, so text 200 px wide gives a 280 px bubble.
		Bitmap bubble = Bitmap.createBitmap((int) paint.measureText(text) + 2 * padding,
				(int) paint.getFontSpacing() + 2 * padding, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bubble);
		canvas.drawColor(Color.WHITE);
		paint.setColor(Color.BLACK);
		// ascent is negative, so subtracting it puts the baseline far enough down that the tops of
		// the glyphs start 40 px below the edge.
		canvas.drawText(text, padding, padding - paint.ascent(), paint);
		File folder = new File(AppConst.APP_FOLDER.APP_TEMP_PATH);
		folder.mkdirs();
		// Every Done writes the same file name and replaces the previous picture.
		try (FileOutputStream out = new FileOutputStream(new File(folder, "temp.jpg"))) {
			bubble.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			// On a write failure the message is shown and the flag is left unset, so the editor
			// adds nothing.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("com.vt.na.bubble_id.true", 1).apply();
		finish();
	}
}
