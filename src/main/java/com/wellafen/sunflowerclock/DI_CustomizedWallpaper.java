/*
 * Acts as a menu screen with seven image buttons, all sharing the single onClick dispatcher, which
 * picks the target screen by view id. Five buttons open the pickers for background, ticks, hands,
 * widgets and clock position, and one opens a preview. The clock button asks the system live
 * wallpaper chooser to show DI_MyWallpaperService. Leaving by the back key or the back image
 * returns to DI_StartClock instead of simply popping this activity.
 */
package com.wellafen.sunflowerclock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.service.DI_MyWallpaperService;

public class DI_CustomizedWallpaper extends Activity implements View.OnClickListener {

	ImageView choose_bg, choose_clock_ticks, choose_clock_hands, choose_clock_widgets,customize_back;

	ImageView set_position, preview, clock;

	TextView customize_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.di_customized_wallpaper);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		findviewbyID();
		// The back image goes through the same onBackPressed as the system back key.
		customize_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	public void findviewbyID() {
		customize_back=(ImageView) findViewById(R.id.customize_back);
		customize_title = (TextView) findViewById(R.id.customize_title);
		choose_bg = (ImageView) findViewById(R.id.choose_bg);
		choose_clock_ticks = (ImageView) findViewById(R.id.choose_clock_ticks);
		choose_clock_hands = (ImageView) findViewById(R.id.choose_clock_hands);
		choose_clock_widgets = (ImageView) findViewById(R.id.choose_clock_widgets);
		set_position = (ImageView) findViewById(R.id.set_position);
		preview = (ImageView) findViewById(R.id.preview);
		clock = (ImageView) findViewById(R.id.clock);

		// All seven buttons use this activity as their listener, so a new button needs both a
		// registration here and a case in onClick.
		choose_bg.setOnClickListener(this);
		choose_clock_ticks.setOnClickListener(this);
		choose_clock_hands.setOnClickListener(this);
		choose_clock_widgets.setOnClickListener(this);
		set_position.setOnClickListener(this);
		preview.setOnClickListener(this);
		clock.setOnClickListener(this);

		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/AvenirLTStd-Medium.otf");
		customize_title.setTypeface(face);
	}

	/**
	 * ACTION_CHANGE_LIVE_WALLPAPER and its component extra exist from API 16, which this
	 * annotation marks for lint.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_bg:
			Intent bg = new Intent(DI_CustomizedWallpaper.this,
					DI_Choose_Background.class);
			startActivity(bg);

			break;
		case R.id.choose_clock_ticks:
			Intent ticks = new Intent(DI_CustomizedWallpaper.this,
					DI_Choose_Clock_Ticks.class);
			startActivity(ticks);

			break;
		case R.id.choose_clock_hands:
			Intent hands = new Intent(DI_CustomizedWallpaper.this,
					DI_Choose_Clock_Hands.class);
			startActivity(hands);

			break;
		case R.id.choose_clock_widgets:
			Intent widgets = new Intent(DI_CustomizedWallpaper.this,
					DI_Choose_Clock_Widgets.class);
			startActivity(widgets);

			break;
		case R.id.set_position:
			Intent position = new Intent(DI_CustomizedWallpaper.this,
					DI_Clock_Position.class);
			startActivity(position);

			break;
		case R.id.preview:
			Intent preview = new Intent(DI_CustomizedWallpaper.this,
					DI_Wallpaper_Preview.class);
			startActivity(preview);

			break;
		case R.id.clock:
			// Opens the system live wallpaper chooser with DI_MyWallpaperService preselected as
			// the component to show.
			Intent intent = new Intent(
					android.app.WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(android.app.WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(DI_CustomizedWallpaper.this,
							DI_MyWallpaperService.class));
			startActivity(intent);

			break;

		// Ids without a case are ignored.
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// After the default back handling, DI_StartClock is started with CLEAR_TOP. If an instance
		// already exists in the task, it is brought forward and the activities above it are
		// removed, so no new copy is stacked on top.
		super.onBackPressed();
		Intent custome = new Intent(
				DI_CustomizedWallpaper.this,
				DI_StartClock.class);
		custome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(custome);
		finish();
	}
}
