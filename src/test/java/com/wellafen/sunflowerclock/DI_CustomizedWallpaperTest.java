/*
 * Checks the customise hub's navigation and its link to the live wallpaper. It clicks each button
 * and reads the next started intent. It checks that both the back button and the back key return
 * to the start screen with the new-task and clear-top flags, and it checks the preview screen.
 * Last, it checks that the clock button names DI_MyWallpaperService and that the package declares
 * that service the way the system's wallpaper picker looks for it.
 */
package com.wellafen.sunflowerclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;
import android.widget.TextView;

import com.example.service.DI_MyWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DI_CustomizedWallpaperTest {

	@Test
	public void eachButtonOpensItsScreenAndBackReturnsToTheStart() {
		// Parallel arrays: button i must start screens[i].
		int[] buttons = {R.id.choose_bg, R.id.choose_clock_ticks, R.id.choose_clock_hands,
				R.id.choose_clock_widgets, R.id.set_position, R.id.preview};
		Class<?>[] screens = {DI_Choose_Background.class, DI_Choose_Clock_Ticks.class,
				DI_Choose_Clock_Hands.class, DI_Choose_Clock_Widgets.class, DI_Clock_Position.class,
				DI_Wallpaper_Preview.class};
		DI_CustomizedWallpaper hub = Robolectric.setupActivity(DI_CustomizedWallpaper.class);
		for (int i = 0; i < buttons.length; i++) {
			hub.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each check sees only its
			// own click's intent.
			assertEquals(screens[i].getName(),
					shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}

		hub.findViewById(R.id.customize_back).performClick();
		assertBackToStart(hub);
		// A second fresh hub is set up because the first one is already finishing.
		DI_CustomizedWallpaper byKey = Robolectric.setupActivity(DI_CustomizedWallpaper.class);
		byKey.onBackPressed();
		assertBackToStart(byKey);
	}

	private static void assertBackToStart(Activity hub) {
		Intent start = shadowOf(hub).getNextStartedActivity();
		assertEquals(DI_StartClock.class.getName(), start.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		// The mask allows other flags to be set but requires both of these.
		assertEquals(flags, start.getFlags() & flags);
		assertTrue(hub.isFinishing());
	}

	@Test
	public void previewShowsItsTitleAndBackClosesIt() {
		DI_Wallpaper_Preview preview = Robolectric.setupActivity(DI_Wallpaper_Preview.class);
		assertEquals(preview.getString(R.string.title_preview),
				((TextView) preview.findViewById(R.id.preview_title)).getText().toString());
		preview.findViewById(R.id.preview_back).performClick();
		assertTrue(preview.isFinishing());
	}

	@Test
	public void clockButtonAsksThePickerForTheDeclaredWallpaperService() {
		DI_CustomizedWallpaper activity = Robolectric.setupActivity(DI_CustomizedWallpaper.class);
		activity.findViewById(R.id.clock).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
		// The picker is handed the wallpaper service's component through this extra.
		ComponentName service = started.getParcelableExtra(
				WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(DI_MyWallpaperService.class.getName(), service.getClassName());

		// What the system's picker binds: the wallpaper intent, guarded by BIND_WALLPAPER.
		List<ResolveInfo> found = activity.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(activity.getPackageName()),
				PackageManager.GET_META_DATA);
		// Exactly one service must match, the same class, guarded by BIND_WALLPAPER and carrying
		// the wallpaper meta-data key.
		assertEquals(1, found.size());
		assertEquals(service.getClassName(), found.get(0).serviceInfo.name);
		assertEquals(Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);
		assertTrue(found.get(0).serviceInfo.metaData.containsKey(WallpaperService.SERVICE_META_DATA));
	}
}
