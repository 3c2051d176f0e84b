/*
 * Shows the files in the Ticks asset folder as a grid. When one is tapped, it loads the matching
 * numbered tick image, encodes it as Base64 PNG text and stores it through DI_PrefManager with the
 * chosen position, then closes. onCreate builds the image loader before the adapter because the
 * adapter is given that loader. A tap moves the selection marker on the UI thread and then starts
 * LongOperation. Its background step reads the tapped position from the onPos field, so onPos must
 * be set before execute. A progress dialog stays up from the start of the task until onPostExecute
 * finishes the activity.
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

import com.example.adapter.DI_ClockTicksAdapter;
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

public class DI_Choose_Clock_Ticks extends Activity implements AdapterView.OnItemClickListener {

	String[] themeAssetData;
	GridView clock_ticks_list;
	DI_ClockTicksAdapter adapter;
	List<String> frameList;
	int h, w;
	ImageView clock_ticks_back, BackSelectedItem, GridViewItems;
	DisplayMetrics outMetrics;
	/**
	 * Position saved on an earlier visit, read under the same "clock_ticks_" key that
	 * LongOperation writes when a new tick is chosen.
	 */
	public static int no;
	int onPos;
	int pos;
	ProgressDialog pd;
	Bitmap tick;
	SharedPreferences prefs;
	DI_PrefManager prefmanager;
	String selectedItem;
	/**
	 * Grid position whose marker is currently shown; -1 means no cell has been tapped yet, so
	 * there is no earlier marker to clear.
	 */
	int backposition = -1;
	TextView clock_ticks_title;
	ImageLoader imgLoader;
	int screen_width,screen_height;
	SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.di_choose_clock_ticks);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		w = outMetrics.widthPixels;
		h = outMetrics.heightPixels;
		pd = new ProgressDialog(this);
		pd.setMessage("Loading....");


		prefmanager = new DI_PrefManager(DI_Choose_Clock_Ticks.this);
		no = prefmanager.getPosition("clock_ticks_");
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();
		findById();

		String[] files = null;

		try {
			// Lists the names in the Ticks asset folder; the grid gets one cell per listed name.
			files = getAssets().list("Ticks");

		} catch (IOException e) {
			e.printStackTrace();
		}

		frameList = Arrays.asList(files);
		// The back image behaves like the system back key and closes the picker without storing
		// anything.
		clock_ticks_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		initImageLoader();
		adapter = new DI_ClockTicksAdapter(DI_Choose_Clock_Ticks.this, frameList, imgLoader);
		clock_ticks_list.setAdapter(adapter);
	}

	public void findById() {
		clock_ticks_back = (ImageView) findViewById(R.id.clock_ticks_back);
		clock_ticks_title = (TextView) findViewById(R.id.clock_ticks_title);
		clock_ticks_list = (GridView) findViewById(R.id.clock_ticks_list);
		clock_ticks_list.setOnItemClickListener(this);

		Typeface face = Typeface.createFromAsset(getAssets(),"fonts/AvenirLTStd-Medium.otf");
		clock_ticks_title.setTypeface(face);
	}

	private void initImageLoader() {

		// Bitmaps are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel
		// instead of four, with no alpha) and faded in over 400 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(400))
		.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.memoryCache(new WeakMemoryCache())
		.defaultDisplayImageOptions(defaultOptions).build();

		// ImageLoader is a process-wide singleton, so this configuration is shared by every caller
		// of getInstance in the app.
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	private Bitmap getBitmapFromAsset(String name ,int position) throws IOException {
		AssetManager assetManager = getAssets();
		// The file is chosen by number, not by the listed name: position 0 opens
		// Ticks/ticks_c1.png and position 4 opens Ticks/ticks_c5.png. The stored image matches the
		// tapped cell only when that numbering follows the grid order.
		String path=name+"/"+"ticks_c"+(position+1)+".png";
		
		InputStream istr = assetManager.open(path);
		Bitmap b = BitmapFactory.decodeStream(istr);
		istr.close();
		return b;
	}

	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line
		// breaks into the text, so whoever reads it back must decode with compatible flags.
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

		return imageEncoded;
	}

	public String getPath(Uri uri, Activity activity) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = activity
				.managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View layout, int position,
			long id) {
		onPos = position;
		selectedItem = parent.getItemAtPosition(position).toString();
		// Clears the marker on the cell tapped before marking the new one; only one view reference
		// is kept, so the grid shows a single marker at a time.
		if(backposition!=-1){
			BackSelectedItem.setSelected(false);
			BackSelectedItem.setImageResource(Color.parseColor("#00000000"));
		}
		// The marker is the ImageView with id select inside the tapped cell's layout.
		GridViewItems=(ImageView) layout.findViewById(R.id.select);
		GridViewItems.setImageResource(R.drawable.select_selector);
		BackSelectedItem=GridViewItems;
		backposition=position;
		pos=position;
		// Each tap starts a new task, which saves the choice and closes the screen.
		new LongOperation().execute("");
	}

	private class LongOperation extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				// Runs off the UI thread and uses the onPos value that onItemClick wrote just
				// before execute.
				tick = getBitmapFromAsset("Ticks",onPos);
				String str_tick = encodeTobase64(tick);
				prefmanager.setClockTick(str_tick);
				prefmanager.setIsSetTick(true);
				// Saving the position lets the next visit read it back through getPosition in
				// onCreate.
				prefmanager.setPosition("clock_ticks_",onPos);
			} catch (IOException e) {
				// If the asset cannot be opened, the exception is printed and nothing is stored,
				// yet onPostExecute still closes the screen.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before finish so it does not outlive the activity's window.
			pd.dismiss();
			finish();
		}
	}
}
