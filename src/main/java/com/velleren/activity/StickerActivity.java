/*
 * The sticker count comes from listing the asset folder, and grid position N shows
 * Sticker/sticker_N.png, so the files are expected to be numbered from 0 without gaps. A tap
 * stores the position and a ready flag in the default shared preferences and closes the screen.
 * Nothing is passed back through an activity result.
 */
package com.velleren.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bioconbizz.mynamepic.R;

import java.io.IOException;

// A grid of the stickers in assets/Sticker. A tap on sticker N leaves N for MainActivity, which adds it
// when it resumes.
public class StickerActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker);
		int count = 0;
		// If the folder cannot be listed, the count stays 0 and the grid is empty.
		try {
			count = getAssets().list("Sticker").length;
		} catch (IOException e) {
		}
		// A final copy is needed so the adapter below can read it.
		final int stickers = count;
		GridView grid = findViewById(R.id.grid_sticker);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused and given the bitmap for its new position.
				ImageView image = convertView == null ? new ImageView(StickerActivity.this) : (ImageView) convertView;
				image.setImageBitmap(
						MainActivity.getBitmapFromAsset(StickerActivity.this, "Sticker/sticker_" + position + ".png"));
				return image;
			}

			@Override
			public int getCount() {
				return stickers;
			}

			@Override
			public Object getItem(int position) {
				// No item objects exist; clicks work from the position alone.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(StickerActivity.this).edit();
				// The id and the flag go through one editor, so they are applied together.
				edit.putInt("com.vt.na.sticker_id", position);
				edit.putInt("com.vt.na.sticker_id.true", 1);
				edit.apply();
				finish();
			}
		});
	}
}
