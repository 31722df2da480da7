/*
 * Runs Ludo's menu under Robolectric through LudoDriver, which turns world points into touches on
 * the GL view so that each tap reaches the menu at the next frame. The tests cover cycling the
 * player slots, the checks of the name dialog, options kept after a finished run, when a match may
 * start, and a saved match being replaced or continued.
 */
package com.cysatix.android.ludogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LudoMenuTest {

	/**
	 * Types the name, presses OK and returns whatever fragment is still tagged dialog: non-null
	 * means the name was refused, null that it was accepted and the dialog closed.
	 */
	private PlayerNameDialogs.PlayerNameDialog confirmName(LudoDriver driver, String name) {
		PlayerNameDialogs.PlayerNameDialog dialog = (PlayerNameDialogs.PlayerNameDialog) driver.ludo
				.getSupportFragmentManager().findFragmentByTag("dialog");
		dialog.nameField.setText(name);
		dialog.getDialog().findViewById(R.id.buttonOk).performClick();
		LudoDriver.idle();
		return (PlayerNameDialogs.PlayerNameDialog) driver.ludo.getSupportFragmentManager()
				.findFragmentByTag("dialog");
	}

	@Test
	public void slotCyclesAndTheNameDialogChecksTheName() {
		LudoDriver driver = new LudoDriver();
		Ludo.MenuScene menu = driver.menu();
		assertEquals("Yellow Inactive Android Inactive",
				String.join(" ", driver.ludo.yellowName, driver.ludo.greenName, driver.ludo.redName, driver.ludo.blueName));
		// Two taps take yellow from Android to Inactive; tapping green while it is Inactive opens
		// the name dialog instead.
		driver.tap(menu.yellowSlot);
		assertEquals("Android", driver.ludo.yellowName);
		driver.tap(menu.yellowSlot);
		assertEquals("Inactive", driver.ludo.yellowName);
		driver.tap(menu.greenSlot);

		// Sixteen letters are refused as too long, while the fifteen below are accepted once their
		// spaces are trimmed.
		assertNotNull(confirmName(driver, "ABCDEFGHIJKLMNOP"));
		assertEquals(driver.ludo.getString(R.string.name_too_long), ShadowToast.getTextOfLatestToast());
		assertNotNull(confirmName(driver, "   "));
		assertEquals(driver.ludo.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
		// The count is taken so the next rejection can be shown to raise no toast.
		int toasts = ShadowToast.shownToastCount();
		assertNotNull(confirmName(driver, "Zo\u00eb"));
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("Inactive", driver.ludo.greenName);

		assertNull(confirmName(driver, "  ABCDEFGHIJKLMNO  "));
		assertEquals("ABCDEFGHIJKLMNO", driver.ludo.greenName);
		driver.tap(menu.greenSlot);
		assertEquals("Green", driver.ludo.greenName);

		// The dialog is still confirmed after Ludo is recreated.
		driver = new LudoDriver();
		driver.tap(driver.menu().greenSlot);
		// recreate rebuilds the activity; the dialog fragment comes back with it, and its OK still
		// sets the name on the new Ludo.
		Ludo ludo = driver.controller.recreate().get();
		PlayerNameDialogs.PlayerNameDialog dialog = (PlayerNameDialogs.PlayerNameDialog) ludo
				.getSupportFragmentManager().findFragmentByTag("dialog");
		dialog.nameField.setText("Bo");
		dialog.getDialog().findViewById(R.id.buttonOk).performClick();
		LudoDriver.idle();
		assertEquals("Bo", ludo.greenName);
		assertNull(ludo.getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void togglesFlipTheOptionsWhichAreSavedWhenLudoFinishes() {
		LudoDriver driver = new LudoDriver();
		Ludo.MenuScene menu = driver.menu();
		assertTrue(GameFlags.soundOn);
		driver.tap(menu.backKickToggle);
		driver.tap(menu.sideKickToggle);
		driver.tap(menu.soundToggle);
		assertTrue(GameFlags.backKickOn && GameFlags.sideKickOn);
		assertFalse(GameFlags.soundOn);
		// finish makes the following pause a finishing one, in which GLGame pauses, saves and
		// disposes the menu.
		driver.ludo.finish();
		driver.controller.pause();

		// The flags are reset so that the asserts after the new driver pass only if it restores
		// the saved values.
		GameFlags.backKickOn = GameFlags.sideKickOn = false;
		GameFlags.soundOn = true;
		new LudoDriver();
		assertTrue(GameFlags.backKickOn && GameFlags.sideKickOn);
		assertFalse(GameFlags.soundOn);
	}

	@Test
	public void newGameNeedsTwoSlotsAndStartsTheMatchWithTheSlotNames() {
		LudoDriver driver = new LudoDriver();
		Ludo.MenuScene menu = driver.menu();
		driver.tap(menu.continueButton);
		assertSame(menu, driver.screen());
		// Two taps on the red slot leave a setup that New Game refuses with an ok_dialog, keeping
		// the menu current.
		driver.tap(menu.redSlot);
		driver.tap(menu.redSlot);
		driver.tap(menu.newGameButton);
		assertNotNull(driver.ludo.getSupportFragmentManager().findFragmentByTag("ok_dialog"));
		assertSame(menu, driver.screen());

		driver = new LudoDriver();
		// Set first, so the assert below shows that starting a new match clears it.
		World.hasSavedinstance = true;
		World world = driver.newMatch();
		assertEquals("[Yellow, Inactive, Android, Inactive]", Arrays.toString(GameFlags.playerNames));
		assertFalse(World.hasSavedinstance);
		assertEquals(Player.ControlType.ANDROID, world.redPlayer.controlType);
		// Child 1 of the layout is the overlay view, hidden once the match starts.
		assertEquals(View.GONE, ((ViewGroup) driver.glView.getParent()).getChildAt(1).getVisibility());
	}

	@Test
	public void withASaveNewGameAsksFirstAndContinueResumesTheMatch() {
		LudoDriver driver = new LudoDriver();
		World saved = driver.newMatch();
		// Moving the first yellow piece makes the save differ from a fresh match; the pause then
		// saves it through saveWorld.
		saved.yellowPlayer.pieces.get(0).advance(0, 6);
		driver.controller.pause();

		driver = new LudoDriver();
		Ludo.MenuScene menu = driver.menu();
		assertTrue(menu.hasSavedGame);
		driver.tap(menu.newGameButton);
		// With a save, New Game asks through confirmDialog: the negative button closes it and
		// keeps the menu, the positive one starts a fresh match.
		AlertDialog confirm = (AlertDialog) driver.ludo.confirmDialog.getDialog();
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		LudoDriver.idle();
		assertNull(driver.ludo.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment"));
		assertSame(menu, driver.screen());
		driver.tap(menu.newGameButton);
		confirm = (AlertDialog) driver.ludo.confirmDialog.getDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LudoDriver.idle();
		assertEquals(Pawn.PawnState.PLAYER_YARD, driver.world().yellowPlayer.pieces.get(0).state);
		assertEquals(View.GONE, ((ViewGroup) driver.glView.getParent()).getChildAt(1).getVisibility());

		// This driver still finds the first save, because the confirmed new match was never paused
		// and so never saved.
		driver = new LudoDriver();
		driver.tap(driver.menu().continueButton);
		assertTrue(World.hasSavedinstance);
		assertEquals(Pawn.PawnState.MOVING, driver.world().yellowPlayer.pieces.get(0).state);

		// A save that can no longer be read when Continue is tapped starts a new match.
		driver = new LudoDriver();
		// The save is removed after the menu is built, so Continue finds nothing to read.
		driver.ludo.deleteFile(World.FILE_NAME);
		driver.tap(driver.menu().continueButton);
		assertEquals(Pawn.PawnState.PLAYER_YARD, driver.world().yellowPlayer.pieces.get(0).state);
	}
}
