/*
 * Gives a wallpaper engine a surface to draw into without a device. Every lockCanvas clears the
 * one shared bitmap and wraps it in a new Canvas, and every unlockCanvasAndPost only counts a
 * frame, so after a draw the bitmap holds the last frame and frames holds the number of posts.
 * attach drives the engine through its callbacks in order; with DI_MyWallpaperService both
 * onSurfaceChanged and onVisibilityChanged(true) draw, so frames is 2 when attach returns.
 */
package com.example.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

/** Plays the system's part for a wallpaper engine: a surface whose canvas draws into a Bitmap. */
public class BitmapSurfaceHolder implements SurfaceHolder {

	/**
	 * The one buffer every canvas from lockCanvas draws into; tests read its pixels after the
	 * engine posts.
	 */
	public final Bitmap bitmap;
	public WallpaperService.Engine engine;
	/**
	 * Count of unlockCanvasAndPost calls, public so tests can compare it or set it back to zero.
	 */
	public int frames;

	public BitmapSurfaceHolder(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/** Attaches the engine the way the system does: created, sized to the surface, visible. */
	public static BitmapSurfaceHolder attach(WallpaperService.Engine engine, int width, int height) {
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(width, height);
		holder.engine = engine;
		// The engine's callbacks are called in this order: created, surface created, sized, made
		// visible.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		return holder;
	}

	@Override
	public Canvas lockCanvas() {
		// Clearing to 0 (fully transparent) keeps pixels from the previous frame out of the next
		// one.
		bitmap.eraseColor(0);
		return new Canvas(bitmap);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		// The dirty rectangle is ignored, so the whole bitmap is cleared and redrawn.
		return lockCanvas();
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		// The canvas has already drawn into bitmap, so posting only counts the frame.
		frames++;
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * attach calls the engine directly, so callbacks are not stored and none is ever called.
	 */
	@Override public void addCallback(Callback callback) {}
	@Override public void removeCallback(Callback callback) {}
	@Override public boolean isCreating() { return false; }
	@Override public void setType(int type) {}
	@Override public void setFixedSize(int width, int height) {}
	@Override public void setSizeFromLayout() {}
	@Override public void setFormat(int format) {}
	@Override public void setKeepScreenOn(boolean screenOn) {}
	@Override public Surface getSurface() { return null; }
}
