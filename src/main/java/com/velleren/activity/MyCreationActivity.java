package com.velleren.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bioconbizz.mynamepic.R;

// Shows the saved photo. Home returns 2000 and Exit 4000, both of which close the editor; back returns
// to it.
public class MyCreationActivity extends AppCompatActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creation);
		((ImageView) findViewById(R.id.image_creation))
				.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(MainActivity.LINK_PHOTO)));
		findViewById(R.id.btn_home).setOnClickListener(this);
		findViewById(R.id.btn_exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		setResult(v.getId() == R.id.btn_home ? 2000 : 4000);
		finish();
	}
}
