/*
 * The constructor splits the starting colour into the shared hsv array and alpha field, then wires
 * four seek bars that each write one of those values and repaint the preview through showColor.
 * The OK button reads the same fields when it is pressed, so the colour reported is whatever the
 * bars last set. Nothing appears until show() is called on the built dialog.
 */
package com.velleren.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.bioconbizz.mynamepic.R;

// A colour picker: hue, saturation and value bars, an alpha bar where alpha can be chosen, and the
// colour so far. OK hands that ARGB colour to the listener; Cancel or back tells it nothing was chosen.
public class ColorBoxDialog {
	public interface OnAmbilWarnaListener {
		void onCancel(ColorBoxDialog dialog);

		void onOk(ColorBoxDialog dialog, int color);
	}

	private final AlertDialog dialog;
	private final View preview;
	/**
	 * Hue in degrees from 0 to 360, saturation and value as fractions from 0 to 1, as
	 * Color.colorToHSV fills them.
	 */
	private final float[] hsv = new float[3];
	private int alpha;

	public ColorBoxDialog(Context context, int color, boolean supportsAlpha, final OnAmbilWarnaListener listener) {
		Color.colorToHSV(color, hsv);
		alpha = Color.alpha(color);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_color, null);
		preview = view.findViewById(R.id.color_preview);
		bind(view, R.id.seek_hue, 0, hsv[0]);
		// Saturation and value are scaled to whole hundredths for the integer bar, so 0.5 becomes
		// 50.
		bind(view, R.id.seek_saturation, 1, hsv[1] * 100);
		bind(view, R.id.seek_value, 2, hsv[2] * 100);
		// With supportsAlpha false the bar is gone, but alpha keeps the starting colour's alpha,
		// which OK still passes on.
		bind(view, R.id.seek_alpha, 3, alpha).setVisibility(supportsAlpha ? View.VISIBLE : View.GONE);
		showColor();
		dialog = new AlertDialog.Builder(context).setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onOk(ColorBoxDialog.this, Color.HSVToColor(alpha, hsv));
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(ColorBoxDialog.this);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						listener.onCancel(ColorBoxDialog.this);
					}
				}).create();
	}

	// Bar 0 is the hue in degrees, 1 and 2 the saturation and value in hundredths, 3 the alpha.
	private SeekBar bind(View view, int id, final int bar, float progress) {
		SeekBar seekBar = view.findViewById(id);
		// The progress is set before the listener is attached, so the rounded starting value is
		// not written back and hsv keeps the exact starting colour until a bar moves.
		seekBar.setProgress(Math.round(progress));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (bar == 3) {
					alpha = progress;
				} else {
					// Hue is taken as it is; the other two go back to fractions, so progress 50
					// gives 0.5f.
					hsv[bar] = bar == 0 ? progress : progress / 100f;
				}
				showColor();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		return seekBar;
	}

	private void showColor() {
		preview.setBackgroundColor(Color.HSVToColor(alpha, hsv));
	}

	public void show() {
		dialog.show();
	}
}
