package com.example.service;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.example.clock.DI_AnalogClock;
import com.example.clock.DI_PrefManager;

import java.util.Date;

/**
 * Live wallpaper that draws DI_AnalogClock from the saved choices, once a second while visible.
 */
public class DI_MyWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new ClockEngine();
	}

	class ClockEngine extends Engine {

		private final Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		private DI_AnalogClock clock;
		private SurfaceHolder holder;
		private boolean visible;
		private int width, height;

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.holder = holder;
			this.width = width;
			this.height = height;
			draw();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				draw();
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			visible = false;
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			visible = false;
			handler.removeCallbacks(drawRunner);
		}

		/**
		 * DI_Clock_Position saves the top-left corner of a clock a third of the screen wide; with
		 * nothing saved that clock stands centred. The dial is drawn at two thirds of the size given
		 * to config, centred on the position given, scaled from a 720x1280 frame.
		 */
		private void draw() {
			// Drops any frame already queued, so calls from the surface and visibility callbacks
			// never leave two runners pending and frames stay one second apart.
			handler.removeCallbacks(drawRunner);
			Canvas canvas = null;
			try {
				// holder stays null until the first onSurfaceChanged, and lockCanvas can answer
				// null; either way nothing is drawn, but a visible engine still schedules the next
				// second.
				canvas = holder == null ? null : holder.lockCanvas();
				if (canvas != null) {
					if (clock == null) {
						clock = new DI_AnalogClock(DI_MyWallpaperService.this);
					}
					DI_PrefManager settings = DI_PrefManager.getInstance(DI_MyWallpaperService.this);
					int side = width / 3;
					// For a 720-pixel-wide screen, side is 240, so the centre lies 120 pixels
					// right of the saved left edge.
					int centreX = settings.get_X(width - side) + side / 2;
					int centreY = settings.get_Y(height - side) + side / 2;
					// side * 3 / 2 turns 240 into 360, and two thirds of 360 draws the dial 240
					// wide, a third of the screen.
					clock.config(centreX * 720f / width, centreY * 1280f / height, side * 3 / 2,
							width, height, new Date(), new Paint(), true);
					clock.draw(canvas);
				}
			} finally {
				// Only a canvas that was locked is posted, even when drawing throws.
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// Only a visible engine reschedules, so hiding or destroying it stops the cycle.
			if (visible) {
				handler.postDelayed(drawRunner, 1000);
			}
		}
	}
}
