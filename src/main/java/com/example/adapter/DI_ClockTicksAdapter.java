/*
 * Feeds an adapter view with square tiles for clock tick image names, each picture loaded from the
 * Ticks asset folder. The constructor copies the names and derives the tile side from the screen
 * width. getView inflates a tile once, reuses it through its ViewHolder, marks the position equal
 * to DI_Choose_Clock_Ticks.no, and starts the load. notifyData replaces the names and triggers a
 * redraw.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellafen.sunflowerclock.DI_Choose_Clock_Ticks;
import com.wellafen.sunflowerclock.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class DI_ClockTicksAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	ImageLoader imgLoader;
	private Context mContext;
	/**
	 * Positions index straight into this list, so getItem throws for any position outside 0 to
	 * size minus 1.
	 */
	ArrayList<String> photoartList = new ArrayList<String>();
	int width, height;

	public DI_ClockTicksAdapter(Context c, List<String> photolist,
			ImageLoader imgloder) {
		mInflater = LayoutInflater.from(c);
		photoartList.addAll(photolist);

		mContext = c;
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int screen_width = metrics.widthPixels;

		// Half the screen width less 10 px; a 1440 px screen gives 720 - 10 = 710 per side.
		width = screen_width / 2;
		width = width - 10;
		height = width + 300;

		imgLoader = imgloder;
	}

	public int getCount() {
		return photoartList.size();
	}

	public Object getItem(int position) {
		return photoartList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.di_sub_imge_raw, null);
			// Square tile; explicit params are required because inflate with a null root keeps
			// none from the layout's root.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.ivpip_tiny);
			holder.select=(ImageView) convertView.findViewById(R.id.select);
			holder.mylin = ((LinearLayout) convertView
					.findViewById(R.id.mylin));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setAdjustViewBounds(true);
		holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);

		// The 100 ms delay and view reset mean a fast-scrolled, recycled tile shows blank rather
		// than its previous picture until the new one arrives.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();

		// The mark is checked on every bind, so it changes only when rows are redrawn.
		if (DI_Choose_Clock_Ticks.no == position) {
			holder.select.setImageResource(R.drawable.select_selector);
		} else {
			// Every bind clears the mark on non-matching positions, which a recycled tile needs.
			holder.select.setImageResource(Color.parseColor("#00000000"));
		}
		
		imgLoader.displayImage("assets://Ticks/" + photoartList.get(position),
				holder.icon, options);

		holder.icon.setTag(photoartList.get(position));
		return convertView;
	}

	/**
	 * Holds child views looked up once per inflated tile, so recycled tiles skip findViewById.
	 */
	class ViewHolder {
		ImageView icon;
		ImageView select;
		TextView title;
		LinearLayout mylin;
	}

	public void notifyData(ArrayList<String> updateframeList) {

		// The old names are cleared before the copy, so the list is replaced; a null argument
		// fails after the clear.
		photoartList.clear();
		photoartList.addAll(updateframeList);

		this.notifyDataSetChanged();

	}
}
