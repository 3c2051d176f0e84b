/*
 * Lets the user pick one of the bundled clock designs from a grid and saves that design's images
 * into preferences. Grid items are the entry names of the "My Clock" asset folder, and a tapped
 * item's index selects matching numbered images in the other asset folders and an entry of the
 * colors array. A tap records the index in onPos and starts LongOperation, which decodes six
 * images off the UI thread. It stores each one as Base64 PNG text through DI_PrefManager, together
 * with the text color and the index, then closes the screen. The shared image loader must be set
 * up before the grid adapter receives it.
 */
package com.wellafen.sunflowerclock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.adapter.DI_PredefinedClockAdapter;
import com.example.clock.DI_PrefManager;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class DI_PredefinedWallpaper extends Activity implements OnItemClickListener {

	GridView predefined_list;
	ImageView predefined_back;
	TextView predefined_title;

	Bitmap bg, tick, hour, minute, second, widget;
	/**
	 * onPos is written by onItemClick and read by LongOperation on its worker thread, so it must
	 * be set before the task starts.
	 */
	int pos,  onPos;
	List<String> frameList;
	ProgressDialog pd;
	String[] colors;
	public static int no;
	ImageLoader imgLoader;
	DI_PredefinedClockAdapter adapter;
	 /**
	  * A value of -1 means no cell has been highlighted yet, so there is no previous overlay to
	  * clear.
	  */
	 int backposition = -1;

	DI_PrefManager prefmanager;

	String selectedItem;

	/**
	 * BackSelectedItem keeps the overlay view of the last highlighted cell so that the next tap
	 * can clear it.
	 */
	ImageView GridViewItems, BackSelectedItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.di_predefined_wallpaper);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		findById();
		pd = new ProgressDialog(this);
		pd.setMessage("Loading....");

		prefmanager = new DI_PrefManager(this);
		String[] files = null;
		try {
			// The order of these entry names fixes the grid positions, and those positions double
			// as asset file numbers and indices into colors.
			files = getAssets().list("My Clock");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reads back the index that a previous selection saved under the same "predefined_" key.
		no = prefmanager.getPosition("predefined_");
		
		frameList = Arrays.asList(files);
		// doInBackground reads colors[onPos], so this array needs an entry for every grid
		// position.
		colors = getResources().getStringArray(R.array.colors);

		predefined_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		// The loader is configured here because the adapter created next is handed imgLoader.
		initImageLoader();
		 adapter = new DI_PredefinedClockAdapter(this, frameList, imgLoader);
		predefined_list.setAdapter(adapter);

	}

	public void findById() {
		predefined_back = (ImageView) findViewById(R.id.predefined_back);
		predefined_title = (TextView) findViewById(R.id.predefined_title);
		predefined_list = (GridView) findViewById(R.id.predefined_list);
		predefined_list.setOnItemClickListener(this);

		Typeface tf = Typeface.createFromAsset(getAssets(),  
				"fonts/AvenirLTStd-Medium.otf");
		predefined_title.setTypeface(tf);
	}

	/**
	 * Configures the process-wide ImageLoader singleton with memory and disk caching, RGB_565
	 * bitmaps (2 bytes per pixel) and a 400 ms fade-in, using weak references for the memory
	 * cache.
	 */
	private void initImageLoader() {

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400))
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions)
				.build();

		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);

	}

	/**
	 * Builds the path as folder/name(position+1).png, so grid position 0 maps to file 1; for
	 * example, ("Date", "date_", 2) opens "Date/date_3.png". If the asset is absent, open throws
	 * IOException to the caller.
	 */
	private Bitmap getBitmapFromAsset(String folder, String name, int position)
			throws IOException {

		AssetManager assetManager = getAssets();

		InputStream istr = assetManager.open(folder + "/" + name +( position + 1 )+ ".png");

		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();

		return bitmap;

	}
	/**
	 * Works like the three-argument form with one extra folder level; for example, ("ClockHands",
	 * "Hour", "hour_", 0) opens "ClockHands/Hour/hour_1.png".
	 */
	private Bitmap getBitmapFromAsset(String folder, String subFolder, String name, int position)
			throws IOException {

		AssetManager assetManager = getAssets();

		InputStream istr = assetManager.open(folder + "/" + subFolder + "/" + name +( position + 1 )+ ".png");

		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();

		return bitmap;

	}
	
	

	// encode
	public static String encodeTobase64(Bitmap image) {
		// PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT also inserts
		// line breaks into the text.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		String imageEncoded = Base64.encodeToString(baos.toByteArray(),
				Base64.DEFAULT);
		return imageEncoded;
	}


	/**
	 * Runs the asset decoding and preference writes off the UI thread while the progress dialog
	 * blocks the screen. The dialog is shown before the work starts and dismissed when it
	 * finishes.
	 */
	private class LongOperation extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// Start Progress Dialog (Message)

			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {

			// Every image is decoded before any preference is written, so a missing asset skips
			// all the writes below, including the color and the position.
			try {
				bg = getBitmapFromAsset("Background", "bg", onPos);
				tick = getBitmapFromAsset("Ticks", "ticks_c", onPos);
				hour = getBitmapFromAsset("ClockHands", "Hour", "hour_", onPos);
				minute = getBitmapFromAsset("ClockHands", "Minute", "min_",
						onPos);
				second = getBitmapFromAsset("ClockHands", "Second", "sec_",
						onPos);
				widget = getBitmapFromAsset("Date", "date_", onPos);

				String str_bg = encodeTobase64(bg);
				prefmanager.setClockBackground(str_bg);
				prefmanager.setIsSetBackground(true);

				String str_hour = encodeTobase64(hour);
				String str_minute = encodeTobase64(minute);
				String str_second = encodeTobase64(second);
				prefmanager.setHours(str_hour);
				prefmanager.setMinutes(str_minute);
				prefmanager.setSecond(str_second);
				prefmanager.setIsSetHands(true);

				String str_tick = encodeTobase64(tick);
				prefmanager.setClockTick(str_tick);
				prefmanager.setIsSetTick(true);

				String str_widget = encodeTobase64(widget);
				prefmanager.setClockWidget(str_widget);
				prefmanager.setIsSetWidget(true);


				// The text color comes from the same index that selected the images, which keeps
				// the colors array aligned with the asset numbering.
				prefmanager.setClockTextColor(colors[onPos]);

				prefmanager.setPosition("predefined_", onPos);

			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// Closing here, after the dialog is dismissed, returns the user to the previous screen
			// once the design is stored.
			finish();

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// selectedItem receives the tapped folder entry name from the adapter.
		onPos = position;
		selectedItem = parent.getItemAtPosition(position).toString();

		

		// Before marking the new cell, this removes the selection state and image from the
		// previously tapped cell's overlay.
		if(backposition != -1){
    		BackSelectedItem.setSelected(false);
    		BackSelectedItem.setImageResource(Color.parseColor("#00000000"));
    	  }
		// The highlight is drawn on the cell's own "select" overlay view, which is then remembered
		// for clearing on the next tap.
		GridViewItems = (ImageView) view.findViewById(R.id.select);
		GridViewItems.setImageResource(R.drawable.select_selector);
		BackSelectedItem = GridViewItems;
		  backposition = position;
		pos = position;

		// A new task is created on every tap because an AsyncTask instance can execute only once.
		new LongOperation().execute("");
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();

	}

}
