/*
 * Shows the PNG images in the "Background" asset folder in a grid and saves the chosen one as the
 * clock background. onCreate lists that folder, sets up the shared ImageLoader and passes both to
 * the grid adapter. A tap marks the cell and starts LongOperation, which off the main thread
 * decodes bg<position+1>.png, Base64-encodes it as PNG and writes it, two flags and the position
 * to DI_PrefManager before closing the screen. The gallery button runs SaveImage, whose
 * onPostExecute opens an image picker; onActivityResult scales the picked image to the screen
 * width and saves it through the same preference calls. bg and onPos are written on one thread and
 * read on another by these tasks.
 */
package com.wellafen.sunflowerclock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.adapter.DI_ClockBackgroundAdapter;
import com.example.clock.DI_PrefManager;
import com.example.utils.DI_Utils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

//---------------------------
// Purpose: Show List of Different type of Backgrounds and Allow user to Select Background from Gallery
//---------------------------

@SuppressLint("NewApi")
public class DI_Choose_Background extends Activity implements
android.widget.AdapterView.OnItemClickListener{
	

	String selectedItem;
	GridView background_list;
	ImageView background_back, GridViewItems, BackSelectedItem;
	TextView background_title;
	DI_PrefManager prefmanager;
	DisplayMetrics outMetrics;
	/**
	 * onPos is the tapped grid position that LongOperation reads on its worker thread; w and h
	 * hold the display size in pixels taken in onCreate.
	 */
	int w, h, pos, onPos;
	// Define for Backgrounds
	public final int ASPECT_HEIGHT =600;

	/**
	 * Request code passed with the picker intent and matched again in onActivityResult to
	 * recognise its result.
	 */
	private final int SELECT_IMAGE = 125;
	
	
	/**
	 * finalHeigth and finalWidth hold the output size of the most recent getResize call.
	 */
	int finalHeigth;
	int finalWidth;
	DI_ClockBackgroundAdapter adapter;
	ImageLoader imgLoader;
	List<String> frameList;
	/**
	 * bg holds the asset bitmap last decoded by LongOperation, and bm_gallery_camera holds the
	 * image returned by the gallery picker.
	 */
	Bitmap bit, bg,bm_gallery_camera=null;

	SharedPreferences prefs;
	SharedPreferences.Editor edit;

	ProgressDialog pd;

	String[] themeAssetData;
	Uri selectedImageUri;
	int screen_height, screen_width;
	/**
	 * Static copy of the background position last saved under the "background_" key, reloaded from
	 * DI_PrefManager each time onCreate runs.
	 */
	public static int no=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.di_choose_background);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Initialized Values

		outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		w = outMetrics.widthPixels;
		h = outMetrics.heightPixels;
		pd = new ProgressDialog(this);
		pd.setMessage("Loading....");
		
		prefmanager = new DI_PrefManager(this);
		no=prefmanager.getPosition("background_");
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();
		findById();
		AssetManager assetManager = getAssets();
		// Background images listed in the grid
		String[] files = null;
		try {
			// The listed file names become the grid items, but LongOperation loads by position, so
			// position n always opens bg(n+1).png whatever name sits in that cell.
			files = assetManager.list("Background");
		} catch (IOException e) {
			e.printStackTrace();
		}
		frameList = Arrays.asList(files);

		background_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DI_Choose_Background.this.onBackPressed();
			}
		});
		// Lets the user pick the background from the gallery instead.
		findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A gallery tap goes through SaveImage first, and the picker opens only after its
				// dialog is dismissed.
				new SaveImage().execute();
			}
		});
		// imgLoader is passed to the adapter on the next line, so the loader must be configured
		// first.
		initImageLoader();
		adapter = new DI_ClockBackgroundAdapter(DI_Choose_Background.this, frameList,imgLoader);
		background_list.setAdapter(adapter);

	}
	
	public void findById() {
		background_back = (ImageView) findViewById(R.id.background_back);
		background_title = (TextView) findViewById(R.id.background_title);
		background_list = (GridView) findViewById(R.id.background_list);
		background_list.setOnItemClickListener(this);
		Typeface face=Typeface.createFromAsset(getAssets(),"fonts/AvenirLTStd-Medium.otf");
		background_title.setTypeface(face);
		
	}

	/**
	 * Configures the process-wide ImageLoader singleton: images are cached in memory under a
	 * weak-reference cache and on disk, decoded as RGB_565, and faded in over 400 ms.
	 */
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
	 * Grid position of the currently marked cell, or -1 before the first tap; whenever it is not
	 * -1, BackSelectedItem points at that cell's overlay image.
	 */
	int backposition = -1;

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		onPos = position;
		// DISPLAY SELECTED BACKGROUND IN MAIN VIEW
		selectedItem = parent.getItemAtPosition(position).toString();
		
		// Clears the previous cell's overlay before marking the new one, so only one cell shows
		// the selector at a time.
		if (backposition != -1) {
			BackSelectedItem.setSelected(false);
			BackSelectedItem.setImageResource(Color.parseColor("#00000000"));
		}
		GridViewItems = (ImageView) view.findViewById(R.id.select);
		GridViewItems.setImageResource(R.drawable.select_selector);
		BackSelectedItem = GridViewItems;
		backposition = position;
		pos = position;
		// onPos is set above before the task starts, because doInBackground reads it on the worker
		// thread.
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
			// If the asset cannot be opened, the IOException skips every preference write below,
			// yet onPostExecute still dismisses the dialog and finishes the screen.
			bg = getBitmapFromAsset("Background",onPos);
			String str_bg=encodeTobase64(bg);

			// The bitmap is stored as text, then the two flags and the grid position; the gallery
			// path in onActivityResult stores the same string and flags but no position.
			prefmanager.setClockBackground(str_bg);
			prefmanager.setIsSetBackground(true);
			prefmanager.setIsClockUpdate(true);
			prefmanager.setPosition("background_", onPos);	
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			pd.dismiss();
			finish();

		}
	}
		
	

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Opens frameBox/bg<count+1>.png, so ("Background", 2) opens Background/bg3.png; an
	 * IOException from open goes to the caller, and the stream is closed only after a successful
	 * decode.
	 */
	private Bitmap getBitmapFromAsset(String frameBox,int count) throws IOException {
		AssetManager assetManager = getAssets();

		InputStream istr = assetManager.open(frameBox + "/" + "bg"+(count+1) + ".png");
		Bitmap b = BitmapFactory.decodeStream(istr);
		istr.close();

		return b;
	}

	/**
	 * Doubles inSampleSize while both halved sides, divided by it, stay at or above the request.
	 * For outHeight 2000, outWidth 1000 and a 500x500 request, the halves are 1000 and 500: at 1
	 * both pass and it becomes 2, at 2 the width gives 250 < 500, so 2 is returned.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Width becomes screen_width * width / 600 and height follows the bitmap's aspect ratio, with
	 * integer division truncating. With a 1080-pixel screen and a 600x900 bitmap, finalWidth is
	 * 1080 and finalHeigth is 1080*900/600 = 1620.
	 */
	public Bitmap getResize(Bitmap bitmap) {

		getScreenSize();
		BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
		int width = d.getIntrinsicWidth();
		int height = d.getIntrinsicHeight();
		finalWidth = (screen_width * width) / ASPECT_HEIGHT;
		finalHeigth = (finalWidth * height) / width;
		return Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeigth, false);

	}

	/**
	 * getResize and getResizeBitmap call this first, so each one reads the current display size
	 * rather than a size kept from onCreate.
	 */
	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screen_width = size.x;
		screen_height = size.y;
	}
	
	/**
	 * PNG is lossless, so the quality argument 100 has no effect; Base64.DEFAULT breaks the output
	 * into lines, and whatever decodes the stored string must accept those breaks.
	 */
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

        return imageEncoded;
    }
	
	// ================================== For Background
		// ===========================================================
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
		 * The shorter side is scaled to the screen width and the aspect ratio is kept. With a
		 * 1080-pixel screen, a 4000x3000 image gets scale 1080/3000 = 0.36 and becomes 1440x1080,
		 * and a 3000x4000 image becomes 1080x1440.
		 */
		public Bitmap getResizeBitmap(Bitmap imgScale) {
			float scale = 0;
			getScreenSize();
			int width = screen_width;
			if (imgScale.getWidth() >= imgScale.getHeight()) {
				scale = (float) width / imgScale.getHeight();
			} else {
				scale = (float) width / imgScale.getWidth();
			}

			Bitmap resizedBitmap = Bitmap.createScaledBitmap(imgScale,
					(int) (imgScale.getWidth() * scale),
					(int) (imgScale.getHeight() * scale), true);

			return resizedBitmap;
		}
		
		private class SaveImage extends AsyncTask<Void, Void, Void> {
			/**
			 * These field initialisers run when the task is created on the UI thread, before
			 * execute is called.
			 */
			String subDirName = getResources().getString(R.string.app_name);
			
			String dirPath = getFilesDir()+"/"+subDirName;
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				// The dialog cannot be cancelled, so it stays on screen until onPostExecute
				// dismisses it.
				pd = new ProgressDialog(DI_Choose_Background.this);
				pd.setMessage("Applying...");
				pd.setCancelable(false);
				pd.show();

			}
			@Override
			protected Void doInBackground(Void... urls) {
				// bg is null until a grid item has been tapped.
				if (bg != null) {
					bg = getResize(bg);
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				pd.dismiss();

				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "Select File"),
						SELECT_IMAGE);

			}

		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			 
			// A cancelled pick or any other request code changes nothing, and the screen stays
			// open.
			if (resultCode == RESULT_OK) {
				if (requestCode == SELECT_IMAGE) {
					selectedImageUri = data.getData();

					try {
						// Decodes the picked image at full resolution; getResizeBitmap on the next
						// line shrinks or enlarges it to the screen width.
						bm_gallery_camera = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					 
					bm_gallery_camera=getResizeBitmap(bm_gallery_camera);
					// The resized gallery image is handed on through the static DI_Utils.saveBit, and
					// saved as the background the way a grid tap saves one.
					DI_Utils.saveBit=bm_gallery_camera;
					prefmanager.setClockBackground(encodeTobase64(DI_Utils.saveBit));
					prefmanager.setIsSetBackground(true);
					prefmanager.setIsClockUpdate(true);
					// Unlike a grid tap, this path does not call setPosition, so the saved grid
					// position stays unchanged.
					finish();
					
				}
			}
		}

}
