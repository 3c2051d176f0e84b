/*
 * Lets the user drag a square image around the screen. When the check button is tapped, it saves
 * the image's final top-left offset as "x" and "y" integers in the default shared preferences.
 * findById sizes the draggable view to a third of the screen width and centers it. The touch
 * listener routes every event to drag, and the check handler reads the view's current position and
 * closes the activity.
 */
package com.wellafen.sunflowerclock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("NewApi")
public class DI_Clock_Position extends Activity {

	ImageView clock_position_back, check,rel,img_move;

	DisplayMetrics outMetrics;
	int h, w;
	private ViewGroup rel_Layout;
	float dX, dY;
	boolean isMoving;

	TextView clock_position_title;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	private int xDelta;
	private int yDelta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.di_clock_position);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		w = outMetrics.widthPixels;
		h = outMetrics.heightPixels;

		findById();
		preferences=PreferenceManager.getDefaultSharedPreferences(this);
		editor=preferences.edit();
		clock_position_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				onBackPressed();
			}
		});
	}

	public void findById() {
		clock_position_back = (ImageView) findViewById(R.id.clock_position_back);
		clock_position_title = (TextView) findViewById(R.id.clock_position_title);
		img_move = (ImageView) findViewById(R.id.img_move);
		rel_Layout = (RelativeLayout) findViewById(R.id.main);
		check=(ImageView) findViewById(R.id.check);
		rel=(ImageView) findViewById(R.id.rel);
		
		Typeface face = Typeface.createFromAsset(getAssets(),"fonts/AvenirLTStd-Medium.otf");
		clock_position_title.setTypeface(face);
	
		img_move.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				drag(event,view);
				// Returning true consumes the down event, which is needed for the view to receive
				// the following move events.
				return true;
			}
		});
		
		check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				img_move.invalidate();
				// getX and getY include the translation set by drag, so the saved values are the
				// dragged position in pixels relative to the parent layout.
				editor.putInt("x",(int)img_move.getX());
				editor.putInt("y",(int)img_move.getY());
				editor.apply();
				editor.commit();
				finish();
			}
		});
		
		RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		// Margins are given in pixels, not dp, so the inset is the same pixel count on every
		// screen density.
		rl.setMargins(120, 180, 120, 120);
		rel.setLayoutParams(rl);
		
		// A square one third of the screen width on each side, for example 360 by 360 pixels on a
		// screen 1080 pixels wide.
		RelativeLayout.LayoutParams rell=new RelativeLayout.LayoutParams(w/3,w/3);
		rell.addRule(RelativeLayout.CENTER_IN_PARENT);
		img_move.setLayoutParams(rell);
	}

	// Moves the view with the finger, keeping the offset of the initial touch
	public void drag(MotionEvent event,View v) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMoving = false;
			// The offset between the view's corner and the finger keeps the grab point under the
			// finger. With the view at x 100 and the touch at raw x 150, dX is -50, so moving the
			// finger to 200 puts the view at 150.
			dX = v.getX() - event.getRawX();
			dY = v.getY() - event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			isMoving = true;

			v.animate().x(event.getRawX() + dX).y(event.getRawY() + dY)
					.setDuration(0).start();
			break;
		case MotionEvent.ACTION_UP:
			// finger was lifted
			isMoving = false;
			break;
		}
	}
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
