package com.cysatix.android.ludogame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on Robolectric as a user would: the launcher activity, then Play, then Ludo with
 * the GL thread's part played by the stand-in GL. Run it with mvn -q test -Dtest=LudoStart.
 */
@RunWith(RobolectricTestRunner.class)
public class LudoStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity selection = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Pre-game screen " + launcher.getSimpleName() + ", seats:");
		for (int id : new int[] { R.id.playerYellow, R.id.playerGreen, R.id.playerRed, R.id.playerBlue }) {
			System.out.println("  " + ((Button) selection.findViewById(id)).getText());
		}

		selection.findViewById(R.id.btn_play).performClick();
		Intent play = shadowOf(selection).getNextStartedActivity();
		System.out.println("Play starts " + play.getComponent().getShortClassName());

		LudoDriver driver = new LudoDriver(play);
		driver.frames(3);
		System.out.println("Ludo shows " + driver.screen().getClass().getSimpleName() + " on a "
				+ driver.glView.getWidth() + " x " + driver.glView.getHeight() + " pixel view");
	}
}
