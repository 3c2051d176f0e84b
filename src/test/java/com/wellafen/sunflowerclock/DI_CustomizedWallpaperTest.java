package com.wellafen.sunflowerclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import com.example.service.DI_MyWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DI_CustomizedWallpaperTest {

	@Test
	public void clockButtonAsksThePickerForTheDeclaredWallpaperService() {
		DI_CustomizedWallpaper activity = Robolectric.setupActivity(DI_CustomizedWallpaper.class);
		activity.findViewById(R.id.clock).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
		ComponentName service = started.getParcelableExtra(
				WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(DI_MyWallpaperService.class.getName(), service.getClassName());

		// What the system's picker binds: the wallpaper intent, guarded by BIND_WALLPAPER.
		List<ResolveInfo> found = activity.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(activity.getPackageName()),
				PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		assertEquals(service.getClassName(), found.get(0).serviceInfo.name);
		assertEquals(Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);
		assertTrue(found.get(0).serviceInfo.metaData.containsKey(WallpaperService.SERVICE_META_DATA));
	}
}
