/*
 * Checks the live wallpaper's drawing end to end. Each test attaches a fresh engine to a
 * screen-sized bitmap surface and then finds the dial, the date box and the hands by their colours
 * in the frame, checking their place, size and angles against the clock. The second test first
 * saves images through DI_PrefManager and then also checks that one frame is posted per second
 * while visible and none after hiding. reset runs before each test so that no test reads the saved
 * choices of another.
 */
package com.example.service;

import static com.wellafen.sunflowerclock.Frames.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.example.clock.DI_PrefManager;
import com.wellafen.sunflowerclock.DI_Choose_Background;
import com.wellafen.sunflowerclock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Large enough for the day number to have pixels of its full colour.
@Config(qualifiers = "w720dp-h1280dp")
public class DI_MyWallpaperServiceTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	/** The dial, centred, a third of the screen wide, with the date and the hands of the time. */
	static void assertClock(Bitmap frame, Bitmap dial, Bitmap date, int textColour, Bitmap[] hands,
			Calendar before) {
		// The dial is found by its centre colour; its bounding box gives the centre as (min + max)
		// / 2 and the width as max − min. For a frame 720 pixels wide the width must be 240 ± 24.
		float[] disc = find(frame, colour(dial, 0.5, 0.5));
		assertEquals(frame.getWidth() / 2f, (disc[3] + disc[5]) / 2, 2);
		assertEquals(frame.getHeight() / 2f, (disc[4] + disc[6]) / 2, 2);
		assertEquals(frame.getWidth() / 3f, disc[5] - disc[3], frame.getWidth() / 3f * 0.1);

		// The date image is sampled at 90% of its height; the text colour is then searched only
		// inside the date's bounding box and needs at least 3 pixels.
		float[] box = find(frame, colour(date, 0.5, 0.9));
		assertTrue(box[0] > 20);
		assertTrue("day number", find(frame, textColour, (int) box[3], (int) box[4], (int) box[5],
				(int) box[6])[0] >= 3);

		// Each hand points between its angles at the times taken before and after the frame. A hand
		// drawn later covers part of one within 30 degrees of it, so a covered hand is not measured.
		double[] from = angles(before), to = angles(Calendar.getInstance());
		for (int i = 0; i < 3; i++) {
			boolean covered = false;
			for (int j = i + 1; j < 3; j++) {
				covered |= apart(from[i], from[j]) < 30 || apart(to[i], to[j]) < 30;
			}
			if (covered) {
				continue;
			}
			// Each hand is sampled at 40% of its image height and must have more than 10 pixels in
			// the frame.
			float[] hand = find(frame, colour(hands[i], 0.5, 0.4));
			assertTrue(hand[0] > 10);
			// The angle is taken about the frame centre, since the dial is checked to be centred
			// there.
			double a = angle(hand, frame.getWidth() / 2f, frame.getHeight() / 2f);
			// Apart(a, from) + apart(a, to) equals the arc from..to only when a lies on it, so 8
			// degrees of slack is allowed. Example: from 90, to 96, a 93 gives 3 + 3 = 6, which is
			// below 6 + 8.
			assertTrue("hand " + i, apart(a, from[i]) + apart(a, to[i]) < apart(from[i], to[i]) + 8);
		}
	}

	private static double[] angles(Calendar time) {
		// HOUR runs from 0 to 11. The hour hand moves 30 degrees per hour plus its share of the
		// minutes; the minute and second hands move 6 degrees per unit. At 3:30:15 this gives 105,
		// 180 and 90.
		return new double[] {(time.get(Calendar.HOUR) + time.get(Calendar.MINUTE) / 60.0) * 30,
				time.get(Calendar.MINUTE) * 6, time.get(Calendar.SECOND) * 6};
	}

	@Test
	public void drawsTheDefaultClockWithNothingChosen() {
		Calendar before = Calendar.getInstance();
		// attach returns after its draws, so the bitmap already holds a frame.
		Bitmap frame = attach().bitmap;

		// Pixel (2, 2) lies far from the centred dial, so it shows only background, which must
		// match the default background's centre colour.
		assertEquals(colour(drawable(R.drawable.bg), 0.5, 0.5), frame.getPixel(2, 2));
		assertClock(frame, drawable(R.drawable.ticks_c1), drawable(R.drawable.date_1), Color.WHITE,
				new Bitmap[] {drawable(R.drawable.hour_1), drawable(R.drawable.min_1),
						drawable(R.drawable.sec_1)}, before);
	}

	@Test
	public void drawsTheSavedChoicesEverySecondWhileVisible() throws Exception {
		Bitmap bg = asset("Background/bg2.png"), dial = asset("Ticks/ticks_c2.png"),
				date = asset("Date/date_3.png");
		Bitmap[] hands = {asset("ClockHands/Hour/hour_2.png"), asset("ClockHands/Minute/min_2.png"),
				asset("ClockHands/Second/sec_2.png")};
		DI_PrefManager prefs = new DI_PrefManager(RuntimeEnvironment.getApplication());
		// Every part is saved as base64 text together with its isSet flag before the engine
		// exists; each draw fetches DI_PrefManager again.
		prefs.setClockBackground(DI_Choose_Background.encodeTobase64(bg));
		prefs.setIsSetBackground(true);
		prefs.setClockTick(DI_Choose_Background.encodeTobase64(dial));
		prefs.setIsSetTick(true);
		prefs.setHours(DI_Choose_Background.encodeTobase64(hands[0]));
		prefs.setMinutes(DI_Choose_Background.encodeTobase64(hands[1]));
		prefs.setSecond(DI_Choose_Background.encodeTobase64(hands[2]));
		prefs.setIsSetHands(true);
		prefs.setClockWidget(DI_Choose_Background.encodeTobase64(date));
		prefs.setClockTextColor("#FFEB3B");
		prefs.setIsSetWidget(true);

		Calendar before = Calendar.getInstance();
		BitmapSurfaceHolder surface = attach();
		assertEquals(colour(bg, 0.5, 0.5), surface.bitmap.getPixel(2, 2));
		assertClock(surface.bitmap, dial, date, Color.parseColor("#FFEB3B"), hands, before);

		int frames = surface.frames;
		// One second of idling runs the single pending drawRunner, which draws once and posts
		// itself again, so exactly one frame is added.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(frames + 1, surface.frames);

		surface.frames = 0;
		// Hiding the wallpaper removes the pending draw, and visible being false stops any repost,
		// so three seconds add no frames.
		surface.engine.onVisibilityChanged(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, surface.frames);
	}
}
