/*
 * Drives each chooser screen as a user would and checks what it saves through DI_PrefManager and
 * what the wallpaper then draws. A test opens an activity, taps a grid cell or a button, and idles
 * the main looper so the save and the closing of the screen run. It then reads the preferences and
 * attaches a fresh wallpaper engine to find the chosen image's colour in its first frame.
 * AsyncTask background work runs inline on the calling thread, and MediaStore bitmap loading goes
 * to the platform code so that a gallery pick is really decoded.
 */
package com.wellafen.sunflowerclock;

import static com.wellafen.sunflowerclock.Frames.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.clock.DI_AnalogClock;
import com.example.clock.DI_PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ChoosersTest.RealGetBitmap.class)
public class ChoosersTest {

	/** Robolectric's MediaStore answers a blank bitmap; the platform's own code decodes the image. */
	@Implements(MediaStore.Images.Media.class)
	public static class RealGetBitmap {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
			// With @Direct the reflector calls the platform's own method instead of this shadow,
			// so the call does not come back here.
			return reflector(Media.class).getBitmap(resolver, uri);
		}

		@ForType(MediaStore.Images.Media.class)
		interface Media {
			@Static
			@Direct
			Bitmap getBitmap(ContentResolver resolver, Uri uri);
		}
	}

	@Before
	public void setUp() throws Exception {
		// The preferences singleton and the ImageLoader are rebuilt on this test's Application.
		reset();
		// The background part of a save runs during the tap itself; only the main-thread steps
		// wait for the looper to be idled.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	private static DI_PrefManager prefs() {
		// A new instance per call, built on the current Application.
		return new DI_PrefManager(RuntimeEnvironment.getApplication());
	}

	private static GridView open(Class<? extends Activity> chooser, int grid) {
		GridView list = Robolectric.setupActivity(chooser).findViewById(grid);
		// Idling lets the grid lay out its cells; every chooser is expected to show three, and
		// callers index them 0 to 2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getChildCount());
		return list;
	}

	/** Taps grid item N as a user does: the progress dialog shows, the save ends, the screen closes. */
	private static void tap(Class<? extends Activity> chooser, int grid, int position) {
		GridView list = open(chooser, grid);
		// The view, the position and an id equal to the position are passed, as a tap on the cell
		// would.
		list.performItemClick(list.getChildAt(position), position, position);
		// The dialog showing right after the tap shows the save has not finished yet; after idling
		// it is gone and the screen is closing.
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		assertTrue(((Activity) list.getContext()).isFinishing());
	}

	/** Reopened, the chooser marks only the cell saved last. */
	private static void assertMarked(Class<? extends Activity> chooser, int grid, int position) {
		GridView list = open(chooser, grid);
		for (int i = 0; i < 3; i++) {
			// A cell's select image holds a drawable only while that cell is marked.
			ImageView mark = list.getChildAt(i).findViewById(R.id.select);
			assertEquals(i == position, mark.getDrawable() != null);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aSecondTapOnTheSameScreenMovesTheMarkAndSavesTheNewItem() throws Exception {
		// Each row holds the chooser activity, its grid id and the key prefix that getPosition
		// reads.
		Object[][] choosers = {{DI_Choose_Background.class, R.id.background_list, "background_"},
				{DI_Choose_Clock_Ticks.class, R.id.clock_ticks_list, "clock_ticks_"},
				{DI_Choose_Clock_Hands.class, R.id.clock_hands_list, "clock_hands_"},
				{DI_Choose_Clock_Widgets.class, R.id.widgets_list, "clock_widgets_"},
				{DI_PredefinedWallpaper.class, R.id.predefined_list, "predefined_"}};
		for (Object[] chooser : choosers) {
			GridView list = open((Class<? extends Activity>) chooser[0], (Integer) chooser[1]);
			// Taps cell 0 and then cell 1 on the same open grid; the mark must move to cell 1 and
			// the saved position must become 1.
			for (int position = 0; position < 2; position++) {
				list.performItemClick(list.getChildAt(position), position, position);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.select)).getDrawable());
			assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.select)).getDrawable());
			assertEquals(1, prefs().getPosition((String) chooser[2]));
		}
	}

	private static int centre(String base64) {
		// The saved base64 is decoded back to a bitmap, and its centre colour is compared with the
		// asset's to show the asset itself was saved.
		return colour(DI_AnalogClock.decodeBase64(base64), 0.5, 0.5);
	}

	@Test
	public void backgroundItemIsSavedMarkedAndDrawn() throws Exception {
		// Position 2 is expected to save Background/bg3.png; the file numbers start at 1.
		tap(DI_Choose_Background.class, R.id.background_list, 2);

		int bg3 = colour(asset("Background/bg3.png"), 0.5, 0.5);
		assertTrue(prefs().getIsSetBackground());
		assertEquals(2, prefs().getPosition("background_"));
		assertEquals(bg3, centre(prefs().getClockBackground()));
		assertMarked(DI_Choose_Background.class, R.id.background_list, 2);
		// The corner pixel of a fresh wallpaper frame shows the saved background.
		assertEquals(bg3, attach().bitmap.getPixel(2, 2));
	}

	@Test
	public void galleryPickIsSavedAsTheBackgroundAndACancelledOneChangesNothing() throws Exception {
		DI_Choose_Background activity = Robolectric.setupActivity(DI_Choose_Background.class);
		activity.findViewById(R.id.gallery).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		Intent picker = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals("image/*", picker.getType());

		// A cancelled pick leaves the screen open and saves nothing.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertFalse(activity.isFinishing());
		assertFalse(prefs().getIsSetBackground());

		// A solid 60x90 PNG is written to the cache and handed back as a file URI; RealGetBitmap
		// decodes it through the platform code.
		Bitmap picked = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
		picked.eraseColor(0xFF00BCD4);
		File file = new File(activity.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		assertTrue(activity.isFinishing());
		assertTrue(prefs().getIsSetBackground());
		// Since the picked image is one solid colour, any scaling still gives that colour in the
		// corner of the frame.
		assertEquals(0xFF00BCD4, attach().bitmap.getPixel(2, 2));
	}

	@Test
	public void ticksItemIsSavedAndDrawnAndBackSavesNothing() throws Exception {
		Activity back = Robolectric.setupActivity(DI_Choose_Clock_Ticks.class);
		// Back closes the screen without setting the dial flag.
		back.findViewById(R.id.clock_ticks_back).performClick();
		assertTrue(back.isFinishing());
		assertFalse(prefs().getIsSetTick());

		tap(DI_Choose_Clock_Ticks.class, R.id.clock_ticks_list, 1);
		int dial = colour(asset("Ticks/ticks_c2.png"), 0.5, 0.5);
		assertTrue(prefs().getIsSetTick());
		assertEquals(1, prefs().getPosition("clock_ticks_"));
		assertEquals(dial, centre(prefs().getClockTick()));
		// More than 100 pixels of the saved dial's centre colour must appear in the frame.
		assertTrue(find(attach().bitmap, dial)[0] > 100);
	}

	@Test
	public void handsItemSavesAllThreeHandsOfItsNumber() throws Exception {
		// One tap at position 2 saves the hour, minute and second hands numbered 3.
		tap(DI_Choose_Clock_Hands.class, R.id.clock_hands_list, 2);
		assertTrue(prefs().getIsSetHands());
		assertEquals(2, prefs().getPosition("clock_hands_"));
		Bitmap frame = attach().bitmap;
		for (String hand : new String[] {"Hour/hour_3", "Minute/min_3", "Second/sec_3"}) {
			assertTrue(hand, find(frame, colour(asset("ClockHands/" + hand + ".png"), 0.5, 0.4))[0] > 10);
		}
	}

	@Test
	public void widgetItemSavesItsDateImageAndTextColour() throws Exception {
		tap(DI_Choose_Clock_Widgets.class, R.id.widgets_list, 1);
		assertTrue(prefs().getIsSetWidget());
		assertEquals(1, prefs().getPosition("clock_widgets_"));
		// The saved text colour is entry 1 of R.array.colors, the same index as the tapped cell.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.colors)[1],
				prefs().getClockTextColor());
		assertTrue(find(attach().bitmap, colour(asset("Date/date_2.png"), 0.5, 0.9))[0] > 20);
	}

	@Test
	public void themeItemSavesEveryPartAtOnce() throws Exception {
		// A theme at position 2 saves background, dial, date and hands numbered 3, together with
		// colour entry 2.
		tap(DI_PredefinedWallpaper.class, R.id.predefined_list, 2);
		DI_PrefManager prefs = prefs();
		assertTrue(prefs.getIsSetBackground() && prefs.getIsSetTick() && prefs.getIsSetHands()
				&& prefs.getIsSetWidget());
		assertEquals(2, prefs.getPosition("predefined_"));
		assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.colors)[2],
				prefs.getClockTextColor());

		Bitmap frame = attach().bitmap;
		assertEquals(colour(asset("Background/bg3.png"), 0.5, 0.5), frame.getPixel(2, 2));
		assertTrue(find(frame, colour(asset("Ticks/ticks_c3.png"), 0.5, 0.5))[0] > 100);
		assertTrue(find(frame, colour(asset("Date/date_3.png"), 0.5, 0.9))[0] > 20);
		for (String hand : new String[] {"Hour/hour_3", "Minute/min_3", "Second/sec_3"}) {
			assertTrue(hand, find(frame, colour(asset("ClockHands/" + hand + ".png"), 0.5, 0.4))[0] > 10);
		}
	}
}
