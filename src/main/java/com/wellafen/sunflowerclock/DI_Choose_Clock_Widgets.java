/*
 * Presents the entries of the Widgets asset folder in a grid. On a tap, it saves the matching date
 * image as Base64 PNG text plus a text color from the colors string array at the same index, then
 * closes. The tapped position travels from onItemClick through the onPos field into LongOperation.
 * LongOperation does the asset read and the DI_PrefManager writes in the background while a
 * progress dialog is shown. The position stored under the "clock_widgets_" key is read back into
 * the static no on the next onCreate.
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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.adapter.DI_ClockWidgetsdAdapter;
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

public class DI_Choose_Clock_Widgets extends Activity implements AdapterView.OnItemClickListener {

	List<String> frameList;
	int h, w;
	DisplayMetrics outMetrics;
	public static int no; 
	GridView widgets_list;
	DI_ClockWidgetsdAdapter adapter;
	TextView clock_widgets_title;
	int onPos, pos;
	ProgressDialog pd;
	Bitmap widget;
	DI_PrefManager prefmanager;
	int backposition = -1;
	ImageView clock_widgets_back, BackSelectedItem, GridViewItems;
	ImageLoader imgLoader;
	/**
	 * colors holds one text color per grid position, indexed the same way as the date images.
	 */
	String selectedItem,colors[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.di_choose_clock_widgets);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		w = outMetrics.widthPixels;
		h = outMetrics.heightPixels;
		findById();
		pd = new ProgressDialog(DI_Choose_Clock_Widgets.this);
		pd.setMessage("Loading....");

		prefmanager = new DI_PrefManager(DI_Choose_Clock_Widgets.this);
		no = prefmanager.getPosition("clock_widgets_");
		// Loaded once here and indexed by grid position in LongOperation, so it needs at least as
		// many entries as the grid has cells.
		colors=getResources().getStringArray(R.array.colors);

		String[] files = null;

		try {
			// The grid cells come from the Widgets folder, while LongOperation loads its image
			// from the Date folder by number.
			files = getAssets().list("Widgets");

		} catch (IOException e) {
			e.printStackTrace();
		}

		frameList = Arrays.asList(files);
		initImageLoader();
		// The adapter receives the loader, so initImageLoader has to run before this line.
		adapter = new DI_ClockWidgetsdAdapter(DI_Choose_Clock_Widgets.this, frameList,imgLoader);
		widgets_list.setAdapter(adapter);
		clock_widgets_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				onBackPressed();

			}
		});
	}

	public void findById() {
		clock_widgets_title = (TextView) findViewById(R.id.clock_widgets_title);
		clock_widgets_back = (ImageView) findViewById(R.id.clock_widgets_back);
		widgets_list = (GridView) findViewById(R.id.widgets_list);
		widgets_list.setOnItemClickListener(this);
		
		Typeface face = Typeface.createFromAsset(getAssets(),"fonts/AvenirLTStd-Medium.otf");
		clock_widgets_title.setTypeface(face);
	}
	private void initImageLoader() {

		// Same settings as the tick picker: memory and disk caching, RGB_565 decoding and a 400 ms
		// fade-in.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(400))
		.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.memoryCache(new WeakMemoryCache())
		.defaultDisplayImageOptions(defaultOptions).build();

		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}
	private class LongOperation extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				pos=onPos;
				widget = getBitmapFromAsset("Date",onPos);
				String str_clock_widget = encodeTobase64(widget);

				prefmanager.setClockWidget(str_clock_widget);
				// The text color uses the same index as the image, so the two are chosen together:
				// tapping position 1 stores Date/date_2.png with colors[1].
				prefmanager.setClockTextColor(colors[onPos]);
				prefmanager.setIsSetWidget(true);

				prefmanager.setPosition("clock_widgets_",pos);

			} catch (IOException e) {
				// If the asset read fails, nothing is stored, yet onPostExecute still closes the
				// screen.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View layout, int position,
			long id) {
		onPos = position;
		selectedItem = parent.getItemAtPosition(position).toString();
		// Clears the marker on the cell tapped before, so only the newest cell shows the
		// select_selector drawable.
		if(backposition!=-1){
			BackSelectedItem.setSelected(false);
			BackSelectedItem.setImageResource(Color.parseColor("#00000000"));
		}
		GridViewItems=(ImageView) layout.findViewById(R.id.select);
		GridViewItems.setImageResource(R.drawable.select_selector);
		BackSelectedItem=GridViewItems;
		backposition=position;
		pos=position;
		new LongOperation().execute("");

	}

	private Bitmap getBitmapFromAsset(String name, int position) throws IOException {
		AssetManager assetManager = getAssets();
		// Files are numbered from one: position 0 opens Date/date_1.png and position 3 opens
		// Date/date_4.png.
		String path=name+"/"+"date_"+(position+1)+".png";
		InputStream istr = assetManager.open(path);
		Bitmap b = BitmapFactory.decodeStream(istr);
		istr.close();
		return b;
	}

	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG ignores the quality 100, so the encoding is lossless; the Base64 text uses DEFAULT
		// flags, which add line breaks.
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

		return imageEncoded;
	}

	@Override
	public void onBackPressed() {
		// Closes the picker without storing anything, so the earlier choice stays as it was.
		finish();
		super.onBackPressed();
	}
}
