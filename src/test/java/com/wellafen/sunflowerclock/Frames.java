package com.wellafen.sunflowerclock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.example.clock.DI_PrefManager;
import com.example.service.BitmapSurfaceHolder;
import com.example.service.DI_MyWallpaperService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Test helper: wallpaper frames and the pixels in them. */
public final class Frames {

	/** Robolectric gives each test a fresh Application; the app's singletons keep the last one's. */
	public static void reset() throws Exception {
		// Clears the static "store" so the next getInstance builds against this test's
		// Application.
		Field store = DI_PrefManager.class.getDeclaredField("store");
		store.setAccessible(true);
		store.set(null, null);
		// Destroyed only when initialised, so the next test's init applies its own configuration.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** A screen-sized surface with a newly attached wallpaper engine. */
	public static BitmapSurfaceHolder attach() {
		DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		return BitmapSurfaceHolder.attach(Robolectric.setupService(DI_MyWallpaperService.class)
				.onCreateEngine(), metrics.widthPixels, metrics.heightPixels);
	}

	public static Bitmap asset(String path) throws Exception {
		return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(path));
	}

	public static Bitmap drawable(int id) {
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
	}

	/** The colour of an image at fractions of its width and height. */
	public static int colour(Bitmap image, double fx, double fy) {
		return image.getPixel((int) (fx * image.getWidth()), (int) (fy * image.getHeight()));
	}

	/**
	 * The pixels of a frame near a colour, inside left, top, right, bottom when given: {count, mean
	 * x, mean y, min x, min y, max x, max y}.
	 */
	public static float[] find(Bitmap frame, int colour, int... box) {
		// Min fields start at Float.MAX_VALUE and max fields at -1. With no match the count stays
		// 0 and both means become 0/0, NaN, so callers check r[0] first.
		float[] r = {0, 0, 0, Float.MAX_VALUE, Float.MAX_VALUE, -1, -1};
		// Box edges are inclusive; the default box covers the whole frame.
		int[] b = box.length == 4 ? box : new int[] {0, 0, frame.getWidth() - 1, frame.getHeight() - 1};
		for (int y = b[1]; y <= b[3]; y++) {
			for (int x = b[0]; x <= b[2]; x++) {
				int p = frame.getPixel(x, y);
				// Each channel may differ by up to 12; alpha is ignored.
				if (Math.abs(Color.red(p) - Color.red(colour)) <= 12
						&& Math.abs(Color.green(p) - Color.green(colour)) <= 12
						&& Math.abs(Color.blue(p) - Color.blue(colour)) <= 12) {
					r[0]++;
					r[1] += x;
					r[2] += y;
					r[3] = Math.min(r[3], x);
					r[4] = Math.min(r[4], y);
					r[5] = Math.max(r[5], x);
					r[6] = Math.max(r[6], y);
				}
			}
		}
		r[1] /= r[0];
		r[2] /= r[0];
		return r;
	}

	/** Clockwise degrees from twelve o'clock, of the pixels found, around a centre. */
	public static double angle(float[] found, float cx, float cy) {
		// y grows downward, hence cy - y. A pixel right of the centre gives 90 and one straight
		// below gives 180; adding 360 keeps results in 0 to 360.
		return (Math.toDegrees(Math.atan2(found[1] - cx, cy - found[2])) + 360) % 360;
	}

	/** Degrees between two angles on the dial. */
	public static double apart(double a, double b) {
		// apart(350, 10) is 20, not 340.
		double d = Math.abs(a - b) % 360;
		return Math.min(d, 360 - d);
	}
}
