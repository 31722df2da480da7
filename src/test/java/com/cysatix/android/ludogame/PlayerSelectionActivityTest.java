/*
 * Drives PlayerSelectionActivity on Robolectric through its seat buttons, name dialog, option
 * toggles and Play and Continue buttons. Each click is followed by LudoDriver.idle so that posted
 * work and fragment transactions have run before the asserts. The tests check the state the
 * activity leaves behind: the button texts, the static GameFlags and World.hasSavedinstance
 * fields, toasts, and the activity intent that Robolectric records.
 */
package com.cysatix.android.ludogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerSelectionActivityTest {

	/**
	 * Runs the activity through setup, so it is created, started and resumed before any view is
	 * clicked.
	 */
	private PlayerSelectionActivity start() {
		return Robolectric.buildActivity(PlayerSelectionActivity.class).setup().get();
	}

	/**
	 * Returns the clicked button's text after idling, so the result is the label the click
	 * produced.
	 */
	private String click(PlayerSelectionActivity activity, int id) {
		activity.findViewById(id).performClick();
		LudoDriver.idle();
		return ((Button) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when no name dialog is shown. The tests use this to check that OK and Cancel
	 * dismiss it.
	 */
	private PlayerNameDialogs.PlayerNameDialog nameDialog(PlayerSelectionActivity activity) {
		return (PlayerNameDialogs.PlayerNameDialog) activity.getSupportFragmentManager()
				.findFragmentByTag("dialog");
	}

	@Test
	public void seatCyclesThroughAndroidAndInactiveThenTakesATypedName() {
		PlayerSelectionActivity activity = start();
		assertEquals("Android", click(activity, R.id.playerGreen));
		assertEquals("Inactive", click(activity, R.id.playerGreen));
		assertEquals("Inactive", click(activity, R.id.playerGreen));

		PlayerNameDialogs.PlayerNameDialog dialog = nameDialog(activity);
		// The padding around the typed name is dropped, so the seat reads Ann. Another click on a
		// named seat starts the cycle over at its colour.
		dialog.nameField.setText("  Ann ");
		dialog.getDialog().findViewById(R.id.buttonOk).performClick();
		LudoDriver.idle();
		assertEquals("Ann", ((Button) activity.findViewById(R.id.playerGreen)).getText().toString());
		assertNull(nameDialog(activity));
		assertEquals("Green", click(activity, R.id.playerGreen));

		click(activity, R.id.playerRed);
		click(activity, R.id.playerRed);
		click(activity, R.id.playerRed);
		// Cancel closes the dialog and leaves the seat at Inactive.
		nameDialog(activity).getDialog().findViewById(R.id.buttonCancel).performClick();
		LudoDriver.idle();
		assertNull(nameDialog(activity));
		assertEquals("Inactive", ((Button) activity.findViewById(R.id.playerRed)).getText().toString());

		// The dialog is still confirmed after the activity is recreated, as on a rotation.
		ActivityController<PlayerSelectionActivity> controller = Robolectric
				.buildActivity(PlayerSelectionActivity.class).setup();
		for (int i = 0; i < 3; i++) {
			click(controller.get(), R.id.playerBlue);
		}
		// recreate rebuilds the activity as on a rotation. The dialog opened by the third click on
		// blue is found again on the new activity, and its OK updates that activity's button.
		activity = controller.recreate().get();
		nameDialog(activity).nameField.setText("Bo");
		nameDialog(activity).getDialog().findViewById(R.id.buttonOk).performClick();
		LudoDriver.idle();
		assertEquals("Bo", ((Button) activity.findViewById(R.id.playerBlue)).getText().toString());
		assertNull(nameDialog(activity));
	}

	@Test
	public void optionsAreSavedWhenFinishingAndReadBack() {
		ActivityController<PlayerSelectionActivity> controller = Robolectric
				.buildActivity(PlayerSelectionActivity.class).setup();
		PlayerSelectionActivity activity = controller.get();
		// The defaults are sound on and both kick variants off.
		assertTrue(GameFlags.soundOn);
		assertFalse(GameFlags.backKickOn || GameFlags.sideKickOn);

		click(activity, R.id.button_back_kick);
		click(activity, R.id.button_side_kick);
		click(activity, R.id.button_sound);
		assertTrue(GameFlags.backKickOn && GameFlags.sideKickOn);
		assertFalse(GameFlags.soundOn);
		// The options are written when the activity finishes. Resetting the static flags before
		// the next start shows that the new activity reads the stored values instead of keeping
		// the fields.
		activity.finish();
		controller.pause().stop().destroy();

		GameFlags.backKickOn = GameFlags.sideKickOn = false;
		GameFlags.soundOn = true;
		activity = start();
		assertTrue(GameFlags.backKickOn && GameFlags.sideKickOn);
		assertFalse(GameFlags.soundOn);
		assertTrue(((ToggleButton) activity.findViewById(R.id.button_side_kick)).isChecked());
		assertFalse(((ToggleButton) activity.findViewById(R.id.button_sound)).isChecked());
	}

	@Test
	public void playNeedsTwoSeatsAndStartsLudoWithTheSeatNames() {
		PlayerSelectionActivity activity = start();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_continue).getVisibility());
		// Two clicks take yellow, green and red to Inactive. With only blue left, Play shows the
		// cannot-play toast and starts nothing.
		for (int id : new int[] { R.id.playerYellow, R.id.playerGreen, R.id.playerRed }) {
			click(activity, id);
			click(activity, id);
		}
		click(activity, R.id.btn_play);
		assertEquals(activity.getString(R.string.txt_cannot_play), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity = start();
		click(activity, R.id.playerRed);
		// Play clears a set hasSavedinstance, so Ludo starts a new match. The seat names reach
		// Ludo through GameFlags.playerNames, in yellow, green, red, blue order.
		World.hasSavedinstance = true;
		click(activity, R.id.btn_play);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Ludo.class.getName(), intent.getComponent().getClassName());
		assertEquals("[Yellow, Green, Android, Blue]", java.util.Arrays.toString(GameFlags.playerNames));
		assertFalse(World.hasSavedinstance);
	}

	@Test
	public void withASavePlayAsksFirstAndContinueResumes() {
		LudoDriver driver = new LudoDriver();
		// Pausing a new match writes a save, which makes Continue visible and makes Play ask
		// before it overwrites the save.
		driver.newMatch();
		driver.controller.pause();

		PlayerSelectionActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_continue).getVisibility());
		click(activity, R.id.btn_play);
		PauseDialog confirm = (PauseDialog) activity.getSupportFragmentManager()
				.findFragmentByTag("ConfirmDialogFragment");
		((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		LudoDriver.idle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		click(activity, R.id.btn_play);
		confirm = (PauseDialog) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment");
		World.hasSavedinstance = true;
		((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LudoDriver.idle();
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(World.hasSavedinstance);

		// Continue starts Ludo with hasSavedinstance set, so the saved match is resumed.
		click(activity, R.id.btn_continue);
		assertEquals(Ludo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(World.hasSavedinstance);
	}
}
