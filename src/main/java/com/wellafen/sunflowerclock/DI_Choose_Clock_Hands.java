/*
 * Shows a grid of clock hand styles and saves the hour, minute and second hand images of the one
 * tapped. onCreate lists the "Hands" asset folder for the grid items and configures the shared
 * ImageLoader for the adapter. onItemClick marks the tapped cell and starts LongOperation, which
 * loads ClockHands/Hour/hour_<n>.png, ClockHands/Minute/min_<n>.png and
 * ClockHands/Second/sec_<n>.png, where n is the position plus one. Each image is Base64-encoded as
 * PNG and written to DI_PrefManager with a hands-set flag and the position, then the screen
 * closes.
 */
package com.wellafen.sunflowerclock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.adapter.DI_ClockHandsAdapter;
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

public class DI_Choose_Clock_Hands extends Activity implements  android.widget.AdapterView.OnItemClickListener{

	String selectedItem;
	GridView clock_hands_list;
	ImageView clock_hands_back, GridViewItems, BackSelectedItem;
	TextView clock_hands_title;
	
	DisplayMetrics outMetrics;
	int w, h, pos, onPos;

	DI_ClockHandsAdapter adapter;
	ImageLoader imgLoader;
	List<String> frameList;
	/**
	 * The three hand bitmaps last decoded by LongOperation on its worker thread.
	 */
	Bitmap hour,minute,second;

	SharedPreferences prefs;
	SharedPreferences.Editor edit;

	ProgressDialog pd;
	
	String[] themeAssetData;
	int screen_height, screen_width;
	DI_PrefManager prefmanager;
	/**
	 * Static copy of the position last saved under the "clock_hands_" key, reloaded from
	 * DI_PrefManager in onCreate.
	 */
	public static int no=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.di_choose_clock_hands);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Initialized Values
	

		

		outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		w = outMetrics.widthPixels;
		h = outMetrics.heightPixels;
		pd = new ProgressDialog(this);
		pd.setMessage("Loading....");
		prefmanager = new DI_PrefManager(this);
		no=prefmanager.getPosition("clock_hands_");
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();
		findById();
		AssetManager assetManager = getAssets();
		// Clock hand images listed in the grid
		String[] files = null;
		try {
			// The item count comes from "Hands", while the images are loaded from the "ClockHands"
			// folders by position, so position n always opens the files numbered n+1 whatever name
			// is shown in that cell.
			files = assetManager.list("Hands");
		} catch (IOException e) {
			e.printStackTrace();
		}
		frameList = Arrays.asList(files);

		clock_hands_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DI_Choose_Clock_Hands.this.onBackPressed();
			}

		});

		initImageLoader();
		adapter = new DI_ClockHandsAdapter(DI_Choose_Clock_Hands.this, frameList,imgLoader);
		clock_hands_list.setAdapter(adapter);

		
	}
	
	public void findById() {
		clock_hands_back = (ImageView) findViewById(R.id.clock_hands_back);
		clock_hands_title = (TextView) findViewById(R.id.clock_hands_title);
		clock_hands_list = (GridView) findViewById(R.id.clock_hands_list);
		clock_hands_list.setOnItemClickListener(this);
		Typeface face=Typeface.createFromAsset(getAssets(),"fonts/AvenirLTStd-Medium.otf");
		clock_hands_title.setTypeface(face);
		

		
	}
	
	

	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	/**
	 * Builds frameBox/folder/pre<count+1>.png, so ("ClockHands", "Minute", "min_", 0) opens
	 * ClockHands/Minute/min_1.png; an IOException from open goes to the caller.
	 */
	private Bitmap getBitmapFromAsset(String frameBox,String folder,String pre, int count) throws IOException {
		AssetManager assetManager = getAssets();
		InputStream istr = assetManager.open(frameBox + "/" +folder+"/"+pre+(count+1) + ".png");
		Bitmap b = BitmapFactory.decodeStream(istr);
		istr.close();

		return b;
	}
	
	/**
	 * Lossless PNG bytes turned into Base64 text that includes line breaks, in the same way as the
	 * background screen.
	 */
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

        return imageEncoded;
    }
    
	/**
	 * Queries only the DATA column of the uri and returns its value from the first row.
	 */
	public String getPath(Uri uri, Activity activity) {
			String[] projection = { MediaStore.MediaColumns.DATA };
			Cursor cursor = activity
					.managedQuery(uri, projection, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}
    
    /**
     * Grid position of the marked cell, or -1 before the first tap; when it is not -1,
     * BackSelectedItem points at that cell's overlay.
     */
    int backposition = -1;

	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		onPos = position;
		// Save the selected clock hands
		
		
		selectedItem = parent.getItemAtPosition(position).toString();

		// Clears the previous cell's overlay first, so only the newly tapped cell shows the
		// selector.
		if (backposition != -1) {
			BackSelectedItem.setSelected(false);
			BackSelectedItem.setImageResource(Color.parseColor("#00000000"));
		}
		GridViewItems = (ImageView) view.findViewById(R.id.select);
		GridViewItems.setImageResource(R.drawable.select_selector);
		BackSelectedItem = GridViewItems;
		backposition = position;
		pos = position;
		// onPos is already set, because doInBackground reads it on the worker thread.
		new LongOperation().execute("");

	}
	// ==========================================================================
	private class LongOperation extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			
			try{
			pos=onPos;
            // If any of the three assets fails to open, the remaining loads and every preference
            // write are skipped, so the hands saved earlier stay in place while the screen still
            // closes.
            hour = getBitmapFromAsset("ClockHands","Hour","hour_",onPos);
            minute = getBitmapFromAsset("ClockHands","Minute","min_",onPos);
			second = getBitmapFromAsset("ClockHands","Second","sec_",onPos);
			
			String str_hour=encodeTobase64(hour);
			String str_minute=encodeTobase64(minute);
			String str_second=encodeTobase64(second);
			
			// All three images are stored before the flag and the position, so the flag is never
			// set after only part of the writes.
			prefmanager.setHours(str_hour);
			prefmanager.setMinutes(str_minute);
			prefmanager.setSecond(str_second);
			prefmanager.setIsSetHands(true);
			prefmanager.setPosition("clock_hands_", onPos);

				
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			pd.dismiss();
			// The screen closes after the dialog is dismissed, whether or not the save succeeded.
			finish();

		}
	}
}
