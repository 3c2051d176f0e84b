/*
 * Checks the start screen: its title reads the app name, both image buttons are shown with an
 * image, and each opens its own screen.
 */
package com.wellafen.sunflowerclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DI_StartClockTest {

	@Test
	public void opensWithItsTitleAndTwoButtonsThatOpenTheirScreens() {
		DI_StartClock activity = Robolectric.setupActivity(DI_StartClock.class);
		assertEquals(activity.getString(R.string.app_name),
				((TextView) activity.findViewById(R.id.main_title)).getText().toString());

		ImageView themes = activity.findViewById(R.id.pre_wall);
		ImageView customize = activity.findViewById(R.id.customize_wall);
		// isShown is true only if the view and all its ancestors are visible and attached.
		assertTrue(themes.isShown() && themes.getDrawable() != null);
		assertTrue(customize.isShown() && customize.getDrawable() != null);

		// getNextStartedActivity takes each intent off the queue, so the second check sees only
		// the second click's intent.
		themes.performClick();
		assertEquals(DI_PredefinedWallpaper.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		customize.performClick();
		assertEquals(DI_CustomizedWallpaper.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
