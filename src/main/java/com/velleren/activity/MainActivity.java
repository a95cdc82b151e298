/*
 * Runs a photo-composition screen: a square background image sits under a frame overlay ImageView,
 * and each image from the camera, the gallery or the sticker and bubble screens is added on top as
 * a StickerView_new layer inside layout_view. Toolbar buttons start pickers or other activities.
 * Their results come back through onActivityResult, or through SharedPreferences flags read in
 * onResume, and every resulting bitmap goes through addStickerView, which tracks layers in mViews
 * and keeps at most one in edit mode through mCurrentView. Saving renders layout_view to a bitmap
 * and writes it on a background thread with SaveThread. It then opens MyCreationActivity, showing
 * an interstitial ad first when one is loaded; the id field records what to run once the ad
 * closes.
 */
package com.velleren.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bioconbizz.mynamepic.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velleren.utility.AppConst;
import com.velleren.utility.Util;
import com.velleren.utility.Utility;
import com.velleren.view.GestureImageView;
import com.velleren.view.HorizontalListView;
import com.velleren.view.StickerView_new;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Editor activity that ties together the background, frame, sticker layers, ad flow and saving.
 */
@SuppressLint({ "ViewHolder", "InflateParams" })
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	Button btn_gallery, btn_camera, btn_bkg, btn_color, btn_sticker, btn_text;
	// Request codes for startActivityForResult; onActivityResult branches on them. SELECT_PICTURE
	// replaces the background image, while REQUEST_CAMERA and SELECT_PICTURE_BACKGROUND each add a
	// bordered sticker layer.
	private static final int SELECT_PICTURE = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int SELECT_PICTURE_BACKGROUND = 4;
	GestureImageView backgroundView;
	int color;
	// Display size in pixels, set in init and used to size the background, the toolbar buttons and
	// gallery stickers. Because these are static, the most recently created instance sets the
	// values that all code reads.
	public static int height, width;
	String selectedImagePath;
	HorizontalListView listview;
	BaseAdapter mAdapter;
	// Static, so these references outlive the activity instance. stickerView is the layer most
	// recently added or edited, and mCurrentView is the one in edit mode, which stays null until
	// the first layer is added.
	public static StickerView_new stickerView;
	public static StickerView_new mCurrentView;
	ImageView frame;
	FrameLayout layout_view;
	// Position last picked in the frame list; position 0 means the frame is hidden. It is sent to
	// EditTextActivity.
	int id_background;
	// Sticker layers in insertion order; onTop moves a layer to the end of this list.
	ArrayList<View> mViews;
	Toolbar toolbar;
	MediaScannerConnection msConn;
	public static final String LINK_PHOTO = "link_photo_es";
	// Absolute path of the last saved image, or "" before any save and after a failed save.
	String linkSave;
	ProgressDialog savingProcessing;
	private InterstitialAd interstitial;
	// Action to run after an interstitial closes, set just before show() so onAdClosed can
	// dispatch on it.
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// bindView must come first, because init and addListener dereference the fields it
		// assigns.
		bindView();
		init();
		addListener();
		loadAd();
	}

	private void loadAd() {
		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		// The listener runs only when a shown ad is dismissed. Without a loaded ad, the callers
		// run the same action directly instead.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				switch (id) {
				case R.id.btn_sticker:
					loadStickerActivity();
					break;
				case R.id.btn_text:
					loadEditTextActivity();
					break;
				case R.id.ivsave:
					loadMyCreationActivity();
					break;
				default:
					break;
				}
				// A shown interstitial cannot be shown again, so a fresh one is requested for the
				// next action.
				requestNewInterstitial();
			}
		});
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences sharedPreferencesSticker = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		// The sticker screen leaves its choice here; flag 1 means one sticker is pending. For
		// example, id 5 loads asset "Sticker/sticker_5.png".
		int stickerId = sharedPreferencesSticker.getInt("com.vt.na.sticker_id", -1);
		int stickerFlag = sharedPreferencesSticker.getInt("com.vt.na.sticker_id.true", -1);
		if (stickerFlag == 1) {
			addStickerView(getBitmapFromAsset(this, "Sticker/sticker_" + stickerId + ".png"));
		}
		// The flag is reset even when nothing was added, so a later resume does not add the same
		// sticker again.
		SharedPreferences.Editor edit = sharedPreferencesSticker.edit();
		edit.putInt("com.vt.na.sticker_id.true", -1);
		edit.apply();

		// Indexed by bubbleId. Entries 0 and 1 are empty strings and are skipped by the bubbleId >
		// 1 test below.
		String[] bubbleColors = { "", "", "#626262", "#c3c3c3", "#feac97", "#ecda92", "#f3e9c6", "#bbdf7f", "#a1c5bb",
				"#62432e", "#7a2127", "#ab1f2c", "#00205b", "#3e215b", "#ff3c9a", "#fe0060", "#34d54b", "#01fea3",
				"#0aa77c", "#01adff", "#dc5224", "#831d8b", "#ed3431", "#c26754", "#ff9c01", "#ffd302", "#abf033",
				"#036210", "#1f9632", "#2cff1c" };
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		int bubbleId = sharedPreferences.getInt("com.vt.na.bubble_id", -1);
		int bubbleFlag = sharedPreferences.getInt("com.vt.na.bubble_id.true", -1);
		int fontId = sharedPreferences.getInt("com.vt.na.font_id", -1);
		int colorMode = -1;
		if (bubbleId > 1) {
			// An unparsable string or an index past the array end throws; the catch leaves
			// colorMode at -1.
			try {
				colorMode = Color.parseColor(bubbleColors[bubbleId]);
			} catch (Exception e) {
			}
		}
		// A pending bubble is read from temp.jpg in the app temp folder and added as a layer.
		if (bubbleFlag == 1) {

			String strTempPath = AppConst.APP_FOLDER.APP_TEMP_PATH + File.separator + "temp.jpg";
			Bitmap bmp = BitmapFactory.decodeFile(strTempPath);
			addStickerView(bmp);
		}
		// Reset for the same reason as the sticker flag above.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("com.vt.na.bubble_id.true", -1);
		editor.apply();
	}

	private void loadEditTextActivity() {
		Intent intent1 = new Intent(MainActivity.this, EditTextActivity.class);
		intent1.putExtra("id_background_behind_text", id_background);
		startActivity(intent1);

	}

	private void loadStickerActivity() {
		startActivity(new Intent(MainActivity.this, StickerActivity.class));
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();

		interstitial.loadAd(adRequest);
	}

	public void bindView() {
		btn_gallery = findViewById(R.id.btn_gallery);
		btn_camera = findViewById(R.id.btn_camera);
		btn_bkg = findViewById(R.id.btn_bg);
		btn_color = findViewById(R.id.btn_color);
		btn_sticker = findViewById(R.id.btn_sticker);
		btn_text = findViewById(R.id.btn_text);
		layout_view = findViewById(R.id.layout_view);
		listview = findViewById(R.id.listview);
		// The frame view is built in code rather than in the layout and is added to layout_view in
		// init.
		frame = new ImageView(this);
		backgroundView = findViewById(R.id.bk1);
		toolbar = findViewById(R.id.toolbar_main);
	}

	public void init() {
		toolbar.setTitle(getResources().getString(R.string.app_name));
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
		setSupportActionBar(toolbar);

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth(); // deprecated
		height = display.getHeight(); // deprecated
		mViews = new ArrayList<View>();
		// The frame starts with asset Background/background_28.jpg. color 0xffac3342 is the opaque
		// ARGB value the color dialog opens with.
		id_background = 28;
		color = 0xffac3342;
		linkSave = "";

		// The default background is stretched to a width-by-width square, e.g. 1080 x 1080 on a
		// 1080-pixel-wide display.
		backgroundView.setImageBitmap(
				Bitmap.createScaledBitmap(getBitmapFromAsset(this, "Background/background_0.jpg"), width, width, false));
		frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Background/background_" + id_background + ".jpg"));
		// setImage may replace the frame bitmap just set, depending on the launching intent.
		setImage();
		// Tapping the frame takes the current layer out of edit mode.
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentView != null) {
					mCurrentView.setInEdit(false);
				}
			}
		});
		// Added before any sticker, so a FrameLayout draws every later layer above it.
		layout_view.addView(frame);
		frame.setBackgroundColor(Color.rgb(100, 100, 50));
		frame.setScaleType(ImageView.ScaleType.FIT_XY);
		// Thumbnail strip for the frame list. getView inflates a new row on every call rather than
		// reusing convertView, and loads thumbnail number position.
		mAdapter = new BaseAdapter() {
			private View.OnClickListener mOnButtonClicked = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					frame.setImageBitmap(
							getBitmapFromAsset(MainActivity.this, "Frame/f1_" + v.getId() + ".png"));
				}
			};

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem, null);
				ImageView image = retval.findViewById(R.id.imageFrame);
				image.setImageBitmap(
						getBitmapFromAsset(MainActivity.this, "ThumbFrameSmall/background_thumb_" + position + ".jpg"));
				// Each thumbnail's view id is set to its list position.
				image.setId(position);

				return retval;
			}

			@Override
			public int getCount() {
				// Fixed count: thumbnails background_thumb_0 through background_thumb_91 are
				// expected in assets.
				return 92;
			}

			@Override
			public Object getItem(int position) {
				// No item objects or ids; the item click handler works only from position.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}
		};

		listview.setAdapter(mAdapter);
		// Six buttons share the row, so each is a square one sixth of the screen width, e.g. 1080
		// / 6 = 180 px. The casts require each button's parent to be a LinearLayout.
		int btnwidth = width / 6;
		LinearLayout.LayoutParams galleryparam = (LinearLayout.LayoutParams) btn_gallery.getLayoutParams();
		galleryparam.width = btnwidth;
		galleryparam.height = btnwidth;
		btn_gallery.setLayoutParams(galleryparam);

		LinearLayout.LayoutParams cameraparam = (LinearLayout.LayoutParams) btn_camera.getLayoutParams();
		cameraparam.width = btnwidth;
		cameraparam.height = btnwidth;
		btn_camera.setLayoutParams(cameraparam);

		LinearLayout.LayoutParams colorparam = (LinearLayout.LayoutParams) btn_color.getLayoutParams();
		colorparam.width = btnwidth;
		colorparam.height = btnwidth;
		btn_color.setLayoutParams(colorparam);

		LinearLayout.LayoutParams stickerparam = (LinearLayout.LayoutParams) btn_sticker.getLayoutParams();
		stickerparam.width = btnwidth;
		stickerparam.height = btnwidth;
		btn_sticker.setLayoutParams(stickerparam);

		LinearLayout.LayoutParams bkgparam = (LinearLayout.LayoutParams) btn_bkg.getLayoutParams();
		bkgparam.width = btnwidth;
		bkgparam.height = btnwidth;
		btn_bkg.setLayoutParams(bkgparam);

		LinearLayout.LayoutParams textparam = (LinearLayout.LayoutParams) btn_text.getLayoutParams();
		textparam.width = btnwidth;
		textparam.height = btnwidth;
		btn_text.setLayoutParams(textparam);

	}

	// Returns null when the asset cannot be opened or decoded, because the IOException is
	// swallowed. Callers must accept a null bitmap.
	public static Bitmap getBitmapFromAsset(Context context, String filePath) {
		AssetManager assetManager = context.getAssets();

		InputStream istr;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open(filePath);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
		}

		return bitmap;
	}

	// Keeps at most one layer in edit mode: the previous one is switched off before the new one is
	// switched on.
	private void setCurrentEdit(StickerView_new stickerView) {
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		mCurrentView = stickerView;
		stickerView.setInEdit(true);
	}

	public void addListener() {
		btn_gallery.setOnClickListener(this);
		btn_bkg.setOnClickListener(this);
		btn_camera.setOnClickListener(this);
		btn_color.setOnClickListener(this);
		btn_sticker.setOnClickListener(this);
		btn_text.setOnClickListener(this);
		// Position 0 hides the frame; any other position loads
		// Background/background_<position>.jpg into it, e.g. 12 loads background_12.jpg.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
				if (position != 0) {
					frame.setImageBitmap(getBitmapFromAsset(MainActivity.this,
							"Background/background_" + position + ".jpg"));
					frame.setVisibility(View.VISIBLE);

				} else {
					frame.setVisibility(View.GONE);
				}
				id_background = position;
			}
		});

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_gallery:

			// The picked gallery image comes back under SELECT_PICTURE_BACKGROUND, which adds it
			// as a bordered sticker.
			Intent imagePickerIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			startActivityForResult(imagePickerIntent, SELECT_PICTURE_BACKGROUND);
			break;
		case R.id.btn_camera:
			// The camera writes to image.jpg in the external storage root; the REQUEST_CAMERA
			// branch reads the same path.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg")));
			startActivityForResult(intent, REQUEST_CAMERA);
			break;
		case R.id.btn_color:
			// The frame is shown so the color picked in the dialog, painted as its background,
			// becomes visible.
			frame.setVisibility(View.VISIBLE);
			dialogOpen(true);
			break;
		case R.id.btn_sticker:
			// The target is stored before show() because onAdClosed reads it later.
			id = R.id.btn_sticker;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadStickerActivity();
			}
			break;
		case R.id.btn_bg:
			// This picker replaces the background view's image, handled in the SELECT_PICTURE
			// branch.
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), SELECT_PICTURE);
			break;
		case R.id.btn_text:
			id = R.id.btn_text;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadEditTextActivity();
			}
			break;

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.image_save_photo, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.ivsave:
			// The current layer leaves edit mode before layout_view is rendered into the saved
			// bitmap.
			if (mCurrentView != null) {
				mCurrentView.setInEdit(false);
			}
			// Rendering runs here on the UI thread, and only the file write runs in the
			// background. share is false, so after saving the flow goes to MyCreationActivity.
			new SaveThread(getBitmapFromView(layout_view), false).execute();

			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// The dialog always opens at the field color, which onOk does not update.
	private void dialogOpen(boolean alpha) {
		ColorBoxDialog colorDialog = new ColorBoxDialog(this, color, alpha, new ColorBoxDialog.OnAmbilWarnaListener() {

			@Override
			public void onOk(ColorBoxDialog ambilWarnaDialog, int color) {
				// Formats as #aarrggbb with eight hex digits, which parseColor accepts, e.g.
				// 0xffac3342 becomes "#ffac3342".
				String c = String.format("#%08x", color);
				// The frame drawable is cleared so the chosen solid color shows across the whole
				// frame.
				frame.setImageDrawable(null);
				frame.setBackgroundColor(Color.parseColor(c));

			}

			@Override
			public void onCancel(ColorBoxDialog ambilWarnaDialog) {
			}
		});
		colorDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2000 is the request code loadMyCreationActivity uses. Result 2000 closes this screen,
		// and result 4000 also passes 4000 to the caller before closing.
		if (resultCode == 2000 && requestCode == 2000) {
			this.finish();
		}
		if (resultCode == 4000 && requestCode == 2000) {
			setResult(4000);
			this.finish();
		}

		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				// Utility.getPath resolves the returned Uri to a file path; when it yields null
				// nothing happens.
				selectedImagePath = Utility.getPath(this, data.getData());
				if (null != selectedImagePath) {
					File file = new File(selectedImagePath);
					if (!file.exists()) {
						Toast.makeText(getApplicationContext(), R.string.file_not_exists, Toast.LENGTH_SHORT).show();
						return;
					}

					// Decoded at full resolution; an undecodable file returns without changes.
					Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath);
					if (bitmap == null) {
						return;
					}
					// The frame is hidden so the picked photo is not covered.
					frame.setVisibility(View.GONE);
					backgroundView.setImageBitmap(bitmap);

				}

			} else if (requestCode == REQUEST_CAMERA) {
				String path = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg")
						.getAbsolutePath();
				// Sampled down toward about 1000 px per side before the border step rescales it.
				Bitmap bm = decodeSampledBitmapFromFile(path, 1000, 1000);
				if (bm == null) {
					return;
				}
				bm = addWhiteBorder(bm, 20);
				addStickerView(bm);

			} else if (requestCode == SELECT_PICTURE_BACKGROUND) {
				selectedImagePath = Utility.getPath(this, data.getData());
				if (null != selectedImagePath) {

					// try open image as thumbnail
					BitmapFactory.Options thumbOpts = new BitmapFactory.Options();
					// Decodes every fourth pixel in each dimension, e.g. 4000 x 3000 becomes 1000
					// x 750.
					thumbOpts.inSampleSize = 4;
					Bitmap bmRes = BitmapFactory.decodeFile(selectedImagePath, thumbOpts);
					if (bmRes == null) {
						return;
					}

					// Wider-than-screen images are scaled to the screen width, keeping aspect. For
					// example, 1000 x 750 on a 720 px screen gives ratio 1.333 and a result of 720
					// x 540.
					float ratio = (float) bmRes.getWidth() / bmRes.getHeight();
					if (bmRes.getWidth() > width) {
						bmRes = Bitmap.createScaledBitmap(bmRes, width, (int) (width / ratio), false);
					}

					bmRes = addWhiteBorder(bmRes, 20);

					addStickerView(bmRes);
				}
			}
		}
	}

	// Scales so the shorter side is 1000 px, then pads all sides with white. The first step sets
	// width to 1000, keeping aspect. Portrait images keep that size, and landscape images are
	// rescaled so the height is 1000. For example, 1000 x 750 becomes 1333 x 1000, then 1373 x
	// 1040 with a 20 px border. Integer division truncates; a square ends at 1040 x 1040.
	private Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
		Bitmap bmpScale;
		bmpScale = Bitmap.createScaledBitmap(bmp, 1000, bmp.getHeight() * 1000 / bmp.getWidth(), false);
		if (bmpScale.getWidth() < bmpScale.getHeight()) {
			bmpScale = Bitmap.createScaledBitmap(bmpScale, 1000, bmpScale.getHeight() * 1000 / bmpScale.getWidth(),
					false);
		} else if (bmpScale.getWidth() > bmpScale.getHeight()) {
			bmpScale = Bitmap.createScaledBitmap(bmpScale, bmpScale.getWidth() * 1000 / bmpScale.getHeight(), 1000,
					false);
		}

		// The canvas is filled white first, then the image is drawn offset by borderSize, leaving
		// a white margin on every side.
		Bitmap bmpWithBorder = Bitmap.createBitmap(bmpScale.getWidth() + borderSize * 2,
				bmpScale.getHeight() + borderSize * 2, bmpScale.getConfig());
		Canvas canvas = new Canvas(bmpWithBorder);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bmpScale, borderSize, borderSize, null);
		return bmpWithBorder;
	}

	// Two passes: the first reads only the dimensions, the second decodes with the chosen sample
	// size. For a 4000 x 3000 file and a 1000 x 1000 target, height gives round(3.0) = 3. Since
	// 4000 / 3 = 1333 is still above 1000, width then gives round(4.0) = 4. An unreadable file
	// yields no usable size, so the second decode returns null.
	private Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;

		// RGB_565 uses two bytes per pixel and has no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		int inSampleSize = 1;

		if (height > reqHeight) {

			inSampleSize = Math.round((float) height / (float) reqHeight);

		}
		int expectedWidth = width / inSampleSize;

		if (expectedWidth > reqWidth) {
			inSampleSize = Math.round((float) width / (float) reqWidth);

		}

		options.inSampleSize = inSampleSize;

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(pathName, options);
	}

	// Creates a layer, wires its callbacks, adds it above every existing child of layout_view and
	// makes it the one in edit mode.
	private void addStickerView(Bitmap b) {
		stickerView = new StickerView_new(MainActivity.this);
		stickerView.setBitmap(b);
		stickerView.setOperationListener(new StickerView_new.OperationListener() {
			@Override
			public void onTop(StickerView_new stickerView) {
				// Reorders only mViews; child order in layout_view is not changed here. For
				// example, [A, B, C] with onTop(A) becomes [B, C, A].
				int position = mViews.indexOf(stickerView);
				if (position == mViews.size() - 1) {
					return;
				}
				mViews.add(mViews.remove(position));
			}

			@Override
			public void onEdit(StickerView_new s) {
				stickerView = s;
				// mCurrentView is set when the first layer is added, so it is non-null by the time
				// any layer reports an edit.
				mCurrentView.setInEdit(false);
				mCurrentView = stickerView;
				mCurrentView.setInEdit(true);
			}

			@Override
			public void onDeleteClick(StickerView_new stickerView) {
				// The layer is removed from both the tracking list and the layout.
				mViews.remove(stickerView);
				layout_view.removeView(stickerView);
			}
		});
		layout_view.addView(stickerView);
		mViews.add(stickerView);
		setCurrentEdit(stickerView);
	}

	// Reads the "number_frame" extra. 1 and 2 load f1_1.png, and n from 4 to 51 loads
	// f1_(n-1).png, e.g. 10 loads f1_9.png. Any other value, including the default 0, keeps the
	// frame set in init.
	public void setImage() {
		int type = getIntent().getIntExtra("number_frame", 0);
		switch (type) {
		case 1:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_1.png"));
			break;
		case 2:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_1.png"));
			break;

		case 4:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_3.png"));
			break;
		case 5:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_4.png"));
			break;
		case 6:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_5.png"));
			break;
		case 7:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_6.png"));
			break;
		case 8:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_7.png"));
			break;
		case 9:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_8.png"));
			break;
		case 10:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_9.png"));
			break;
		case 11:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_10.png"));
			break;

		case 12:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_11.png"));
			break;
		case 13:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_12.png"));
			break;
		case 14:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_13.png"));
			break;
		case 15:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_14.png"));
			break;
		case 16:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_15.png"));
			break;

		case 17:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_16.png"));
			break;
		case 18:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_17.png"));
			break;
		case 19:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_18.png"));
			break;
		case 20:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_19.png"));
			break;
		case 21:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_20.png"));
			break;

		case 22:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_21.png"));
			break;
		case 23:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_22.png"));
			break;
		case 24:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_23.png"));
			break;
		case 25:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_24.png"));
			break;
		case 26:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_25.png"));
			break;

		case 27:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_26.png"));
			break;
		case 28:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_27.png"));
			break;
		case 29:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_28.png"));
			break;
		case 30:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_29.png"));
			break;
		case 31:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_30.png"));
			break;

		case 32:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_31.png"));
			break;
		case 33:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_32.png"));
			break;
		case 34:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_33.png"));
			break;
		case 35:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_34.png"));
			break;
		case 36:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_35.png"));
			break;

		case 37:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_36.png"));
			break;
		case 38:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_37.png"));
			break;
		case 39:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_38.png"));
			break;
		case 40:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_39.png"));
			break;
		case 41:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_40.png"));
			break;

		case 42:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_41.png"));
			break;
		case 43:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_42.png"));
			break;
		case 44:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_43.png"));
			break;
		case 45:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_44.png"));
			break;
		case 46:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_45.png"));
			break;

		case 47:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_46.png"));
			break;
		case 48:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_47.png"));
			break;
		case 49:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_48.png"));
			break;
		case 50:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_49.png"));
			break;
		case 51:
			frame.setImageBitmap(getBitmapFromAsset(MainActivity.this, "Frame/f1_50.png"));
			break;

		}

	}

	// The constructor runs on the caller's thread and shows the progress dialog before execute().
	// doInBackground writes the file, and onPostExecute runs back on the UI thread, dismisses the
	// dialog and chooses the next step. The dialog is kept in the activity field savingProcessing.
	public class SaveThread extends AsyncTask<Void, Void, Void> {

		Bitmap bitmap;
		private boolean share;

		public SaveThread(Bitmap bitmap, boolean share) {
			this.bitmap = bitmap;
			this.share = share;
			savingProcessing = new ProgressDialog(MainActivity.this, R.style.AppDialogMain);
			savingProcessing.setMessage(getString(R.string.saving_));
			savingProcessing.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Utility.setImageByMyCreation = false;
			linkSave = savePhoto(bitmap);
			// imgURL receives the saved path, or "" if saving failed.
			Utility.imgURL = linkSave;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			savingProcessing.dismiss();
			// Sharing needs both a saved path and share set. In every other case, including a
			// failed save, the flow goes on to MyCreationActivity through the ad.
			if (!linkSave.equals("") && share) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("image/*");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Utility.imgURL)));
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			} else {
				id = R.id.ivsave;
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else {
					loadMyCreationActivity();
				}
			}
		}
	}

	public static Bitmap getBitmapFromView(View view) {
		// The view must already be laid out: a zero width or height makes createBitmap throw.
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		// The view's background drawable, or plain white when there is none, is painted first,
		// then the view draws itself on top.
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null) {
			bgDrawable.draw(canvas);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		view.draw(canvas);
		return returnedBitmap;
	}

	// Writes the bitmap as a JPEG into a folder in the external storage root and returns the file
	// path, or "" on any failure. The result of mkdir is ignored; an existing folder is simply
	// reused.
	public String savePhoto(Bitmap bmp) {
		File imageFileFolder = new File(Environment.getExternalStorageDirectory(), "VelleRen");
		File imageFileName = null;
		imageFileFolder.mkdir();
		FileOutputStream out = null;
		Calendar c = Calendar.getInstance();
		// The name is MMddyyyyHHmmss: Calendar.MONTH starts at 0, so 1 is added, and fromInt pads
		// each field to two digits. Two saves within the same second produce the same file name.
		String date = fromInt(c.get(Calendar.MONTH) + 1) + fromInt(c.get(Calendar.DAY_OF_MONTH))
				+ fromInt(c.get(Calendar.YEAR)) + fromInt(c.get(Calendar.HOUR_OF_DAY)) + fromInt(c.get(Calendar.MINUTE))
				+ fromInt(c.get(Calendar.SECOND));
		imageFileName = new File(imageFileFolder, date + ".jpg");

		String result = "";
		try {
			out = new FileOutputStream(imageFileName);
			try {
				// Quality 100. result is assigned only after writing, closing, starting the media
				// scan and clearing the temp folder all succeed.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				scanPhoto(imageFileName.toString());
				Util.deleteTempFolder();
				result = imageFileName.toString();
			} catch (Exception e) {
				// The stream is closed here as well, so a failed compress or flush does not leave
				// it open.
				e.printStackTrace();
				try {
					out.close();
				} catch (IOException closing) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// Pads values below 10 with a zero: 7 becomes "07" and 12 stays "12". Values of 10 or more are
	// returned unchanged.
	public String fromInt(int val) {
		return (val < 10 ? "0" : "") + val;
	}

	public void scanPhoto(final String imageFileName) {
		// The connection is kept in a field so both callbacks can reach it. The scan starts once
		// connected, and the connection is closed when the scan completes.
		msConn = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
			@Override
			public void onMediaScannerConnected() {
				msConn.scanFile(imageFileName, null);
			}

			@Override
			public void onScanCompleted(String path, Uri uri) {
				msConn.disconnect();
			}
		});
		msConn.connect();
	}

	private void loadMyCreationActivity() {
		Intent fullscreen = new Intent(this, MyCreationActivity.class);
		fullscreen.putExtra(LINK_PHOTO, linkSave);
		// Request code 2000 is the one onActivityResult checks for results 2000 and 4000. The
		// saved path travels under LINK_PHOTO.
		startActivityForResult(fullscreen, 2000);
	}

}
