/*
 * Serves as the starting menu: it records the screen's pixel size in the static DI_Utils.width and
 * DI_Utils.height fields, then opens either the predefined or the customized wallpaper screen,
 * depending on which image is tapped.
 */
package com.wellafen.sunflowerclock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.utils.DI_Utils;

public class DI_StartClock extends Activity implements OnClickListener {

	TextView main_title;
	ImageView pre_wall, customize_wall;

	int w, h;
	DisplayMetrics outMetrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.di_start_main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		findviewbyID();
		outMetrics = new DisplayMetrics();
		// The size is stored in onCreate, so it is already set when either wallpaper screen is
		// opened from this one.
		this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		w = outMetrics.widthPixels;
		h = outMetrics.heightPixels;
		DI_Utils.width = w;
		DI_Utils.height = h;

	}

	public void findviewbyID() {
		main_title = (TextView) findViewById(R.id.main_title);
		pre_wall = (ImageView) findViewById(R.id.pre_wall);
		customize_wall = (ImageView) findViewById(R.id.customize_wall);
		pre_wall.setOnClickListener(this);
		customize_wall.setOnClickListener(this);

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/AvenirLTStd-Medium.otf");
		main_title.setTypeface(tf);
	}

	@Override
	public void onClick(View v) {
		// Both images share this listener, so the clicked view's id decides which screen starts;
		// any other id does nothing.
		switch (v.getId()) {
		case R.id.pre_wall:
			Intent pre = new Intent(DI_StartClock.this,
					DI_PredefinedWallpaper.class);
			startActivity(pre);
			break;
		case R.id.customize_wall:
			Intent custome = new Intent(DI_StartClock.this,
					DI_CustomizedWallpaper.class);
			startActivity(custome);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Finishing explicitly ensures this screen is removed rather than kept in the back stack.
		finish();
		super.onBackPressed();
	}

}
