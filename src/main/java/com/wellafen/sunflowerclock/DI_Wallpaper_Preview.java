/*
 * Shows a static preview screen whose only behavior is styling its title with the bundled font and
 * closing when the back image or the system back button is pressed.
 */
package com.wellafen.sunflowerclock;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class DI_Wallpaper_Preview extends Activity {

	ImageView preview_back;
	TextView preview_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.di_wallpaper_preview);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		findById();

		preview_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routes the on-screen back image through the same path as the system back button.
				onBackPressed();

			}
		});

	}

	public void findById() {
		preview_back = (ImageView) findViewById(R.id.preview_back);
		preview_title = (TextView) findViewById(R.id.preview_title);

		Typeface tf = Typeface.createFromAsset(getAssets(),  
				"fonts/AvenirLTStd-Medium.otf");
		preview_title.setTypeface(tf);

	}

	@Override
	public void onBackPressed() {
		// finish() marks the activity to close, and the superclass call then performs the default
		// back handling.
		finish();
		super.onBackPressed();

	}

}
