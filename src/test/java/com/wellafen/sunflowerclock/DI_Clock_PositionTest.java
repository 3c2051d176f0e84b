/*
 * Checks the clock position screen and whether the wallpaper follows it. One test drags the clock
 * view and confirms, then finds the wallpaper dial's centre at the centre of the dragged view. The
 * other drags and presses back, and the dial stays at the screen centre. dialCentre attaches a
 * fresh engine on each call, so it draws whatever is saved at that moment.
 */
package com.wellafen.sunflowerclock;

import static com.wellafen.sunflowerclock.Frames.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DI_Clock_PositionTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	private static void touch(View view, int action, float rawX, float rawY) {
		long now = SystemClock.uptimeMillis();
		// Each event is followed by 100 ms of idling so that work it posts runs before the next
		// event.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, rawX, rawY, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The wallpaper's dial: the centre of the pixels of the dial's colour. */
	private static float[] dialCentre() {
		float[] dial = find(attach().bitmap, colour(drawable(R.drawable.ticks_c1), 0.5, 0.5));
		// The dial centre is the midpoint of the bounding box of pixels in the default dial's
		// centre colour.
		return new float[] {(dial[3] + dial[5]) / 2, (dial[4] + dial[6]) / 2};
	}

	@Test
	public void draggedClockIsSavedAndTheWallpaperDrawsItThere() {
		DI_Clock_Position activity = Robolectric.setupActivity(DI_Clock_Position.class);
		shadowOf(Looper.getMainLooper()).idle();
		View clock = activity.findViewById(R.id.img_move);
		View main = activity.findViewById(R.id.main);
		// The clock view starts a third as wide as the main layout and centred in it.
		assertEquals(main.getWidth() / 3, clock.getWidth());
		assertEquals(main.getWidth() / 2f, clock.getX() + clock.getWidth() / 2f, 1);
		assertEquals(main.getHeight() / 2f, clock.getY() + clock.getHeight() / 2f, 1);

		float x = clock.getX(), y = clock.getY();
		// The pointer goes down at +20, +20 and ends at +80, +100, so the view must move by 60 and
		// 80, the pointer's total travel.
		touch(clock, MotionEvent.ACTION_DOWN, x + 20, y + 20);
		touch(clock, MotionEvent.ACTION_MOVE, x + 50, y + 60);
		touch(clock, MotionEvent.ACTION_MOVE, x + 80, y + 100);
		touch(clock, MotionEvent.ACTION_UP, x + 80, y + 100);
		assertEquals(x + 60, clock.getX(), 0.5);
		assertEquals(y + 80, clock.getY(), 0.5);

		// Confirming saves the position and closes the screen.
		activity.findViewById(R.id.check).performClick();
		assertTrue(activity.isFinishing());
		float[] centre = dialCentre();
		// The service adds half of a third of the width to the saved corner, so the dial centre
		// lands on the dragged view's centre within 2 pixels.
		assertEquals(x + 60 + clock.getWidth() / 2f, centre[0], 2);
		assertEquals(y + 80 + clock.getHeight() / 2f, centre[1], 2);
	}

	@Test
	public void backClosesWithoutSavingAndTheDialStaysCentred() {
		DI_Clock_Position activity = Robolectric.setupActivity(DI_Clock_Position.class);
		shadowOf(Looper.getMainLooper()).idle();
		View clock = activity.findViewById(R.id.img_move);
		touch(clock, MotionEvent.ACTION_DOWN, 100, 100);
		touch(clock, MotionEvent.ACTION_MOVE, 10, 10);
		// Back after a drag saves nothing, so the wallpaper falls back to its centred default.
		activity.findViewById(R.id.clock_position_back).performClick();
		assertTrue(activity.isFinishing());

		Bitmap frame = attach().bitmap;
		float[] centre = dialCentre();
		assertEquals(frame.getWidth() / 2f, centre[0], 2);
		assertEquals(frame.getHeight() / 2f, centre[1], 2);
	}
}
