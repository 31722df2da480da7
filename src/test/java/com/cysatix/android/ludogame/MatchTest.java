/*
 * Plays whole matches through LudoDriver on Robolectric and checks turns, captures, rule variants,
 * saving, sounds and draw calls. Tests set the die's and the world's random sources from
 * LudoDriver.landsOn, put pawns on cells directly with Pawn.advance, and step frames until the
 * match reaches the state under test. The helper until polls a condition frame by frame, and place
 * puts a pawn on the board. Several tests change static GameFlags and GameAssets fields that other
 * code reads.
 */
package com.cysatix.android.ludogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {

	/**
	 * Runs at most 200 single frames and stops as soon as done holds. The final assert fails the
	 * test if the condition never became true, so a stalled turn cannot loop forever.
	 */
	private static void until(LudoDriver driver, BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			driver.frames(1);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Brings the pawn out of its yard and moves it steps cells on.
	 */
	private static Pawn place(Pawn pawn, int steps) {
		// The six takes the pawn out of its yard onto its colour's entry cell. The second call
		// counts from there, so for red, whose pawns enter on 26 in these tests, place(pawn, 31)
		// ends on (26 + 31) - 52 = 5.
		pawn.advance(0, 6);
		pawn.advance(0, steps);
		return pawn;
	}

	@Test
	public void playingAMatch() {
		LudoDriver driver = new LudoDriver();
		World world = driver.newMatch();
		Player yellow = world.yellowPlayer, red = world.redPlayer;

		// Yellow has seat 1. Its first six brings pawn 2 out, and the current player stays 1
		// afterwards because a six gives another roll.
		world.die.random = LudoDriver.landsOn(6);
		driver.tap(world.die);
		driver.frames(25);
		assertEquals(1, world.die.state);
		driver.waitForDie();
		assertEquals(2, yellow.state);
		driver.tap(yellow.pieces.get(2));
		assertEquals(Pawn.PawnState.MOVING, yellow.pieces.get(2).state);
		assertEquals(1, world.currentPlayer);

		// Rolling 2 moves the pawn from entry cell 0 to 2. Play then passes to seat 3, red,
		// because green's seat is inactive in a new match.
		driver.roll(2);
		assertEquals(2, yellow.pieces.get(2).trackIndex);
		assertEquals(3, world.currentPlayer);

		// The red Android rolls, brings a piece out on its six, rolls again and moves it.
		world.die.random = LudoDriver.landsOn(6);
		// With a six and then a one, red's pawn enters on 26 and moves to 27.
		world.random = LudoDriver.landsOn(1);
		until(driver, () -> red.hasPiecesOnBoard());
		world.die.random = LudoDriver.landsOn(1);
		until(driver, () -> world.currentPlayer == 1 && world.die.state == 0);
		assertEquals(27, red.pieces.get(0).trackIndex);

		// Red's pawn 3 is placed on cell 5, three cells ahead of yellow's pawn on 2. Yellow's roll
		// of 3 lands on it and sends it back to its yard slot.
		Pawn victim = place(red.pieces.get(3), 31);
		assertEquals(5, victim.trackIndex);
		driver.roll(3);
		assertEquals(5, yellow.pieces.get(2).trackIndex);
		assertEquals(Pawn.PawnState.PLAYER_YARD, victim.state);
		assertEquals(Board.yardSlots[11].x, victim.position.x, 0);

		world.die.random = LudoDriver.landsOn(5);
		until(driver, () -> world.currentPlayer == 1 && world.die.state == 0);
		// All yellow pawns are marked complete except pawn 0, which is left on home index 4. A
		// roll of 1 finishes that pawn, so yellow is the only entry in orderOfCompletion.
		for (Pawn pawn : yellow.pieces) {
			pawn.state = Pawn.PawnState.COMPLETE;
		}
		yellow.pieces.get(0).state = Pawn.PawnState.HOME;
		yellow.pieces.get(0).trackIndex = 4;
		driver.roll(1);
		assertEquals(7, yellow.state);
		until(driver, () -> world.state == World.WORLD_STATE_GAME_COMPLETE);
		assertEquals(6, yellow.state);
		assertEquals(List.of(yellow), world.orderOfCompletion);

		driver.frames(1);
		// Once the finished game has drawn a frame, a tap at the die's position ends the Ludo
		// activity.
		assertFalse(driver.ludo.isFinishing());
		driver.tap(world.die);
		assertTrue(driver.ludo.isFinishing());
	}

	@Test
	public void ruleVariantsOfferBackwardCapturesAndSideJumps() {
		LudoDriver driver = new LudoDriver();
		World world = driver.newMatch();
		// Yellow on 10 and red on 26 + 33 - 52 = 7 give yellow a backward capture with a roll of
		// 3. The tap on backwardSprite takes yellow back from 10 to 7.
		GameFlags.backKickOn = true;
		// Without sound the target cell is still picked by a tap.
		GameFlags.soundOn = false;
		Pawn yellowPawn = place(world.yellowPlayer.pieces.get(0), 10);
		Pawn redPawn = place(world.redPlayer.pieces.get(0), 33);
		assertEquals(7, redPawn.trackIndex);
		driver.roll(3);
		assertEquals(4, world.yellowPlayer.state);
		driver.tap(world.yellowPlayer.backwardSprite);
		assertEquals(7, yellowPawn.trackIndex);
		assertEquals(Pawn.PawnState.PLAYER_YARD, redPawn.state);

		// The red Android chooses between its forward and its backward move.
		redPawn = place(world.redPlayer.pieces.get(1), 4);
		// Yellow moves to 27, three cells behind red's pawn on 26 + 4 = 30. Red's roll of 3 then
		// offers both directions, and it takes the retreat to 27, which captures yellow.
		yellowPawn.advance(0, 20);
		world.die.random = LudoDriver.landsOn(3);
		world.random = LudoDriver.landsOn(2);
		until(driver, () -> world.redPlayer.state == 4);
		until(driver, () -> world.currentPlayer == 1);
		assertEquals(27, redPawn.trackIndex);
		assertEquals(Pawn.PawnState.PLAYER_YARD, yellowPawn.state);

		LudoDriver sideKick = new LudoDriver();
		World jumpWorld = sideKick.newMatch();
		// From 0 a roll of 2 reaches cell 2, whose side cell is 46. Red's pawn waits there (26 +
		// 20), so the side jump captures it.
		GameFlags.sideKickOn = true;
		yellowPawn = place(jumpWorld.yellowPlayer.pieces.get(0), 0);
		redPawn = place(jumpWorld.redPlayer.pieces.get(0), 20);
		sideKick.roll(2);
		assertEquals(Board.getSideCell(2), yellowPawn.trackIndex);
		assertEquals(Pawn.PawnState.PLAYER_YARD, redPawn.state);
	}

	@Test
	public void pausingSavesTheMatchAndContinueRestoresIt() {
		LudoDriver driver = new LudoDriver();
		World world = driver.newMatch();
		driver.roll(6);
		// The six brings yellow's pawn 1 out, and the pause writes the match while that pawn is
		// still MOVING on entry cell 0.
		driver.tap(world.yellowPlayer.pieces.get(1));
		driver.controller.pause();

		// A new driver reads the saved match back through the menu's continue button. Turn, die
		// face, pawn state and position, seats and names are restored.
		driver = new LudoDriver();
		driver.tap(driver.menu().continueButton);
		World restored = driver.world();
		assertEquals(1, restored.currentPlayer);
		assertEquals(0, restored.yellowPlayer.state);
		assertEquals(6, restored.die.getFaceValue());
		assertEquals(Pawn.PawnState.MOVING, restored.yellowPlayer.pieces.get(1).state);
		assertEquals(Board.trackTiles[0].position.y, restored.yellowPlayer.pieces.get(1).position.y, 0);
		assertEquals(Player.ControlType.INACTIVE, restored.greenPlayer.controlType);
		assertEquals("Android", restored.redPlayer.name);
		driver.roll(1);
		assertEquals(1, restored.yellowPlayer.pieces.get(1).trackIndex);

		// A finished match leaves no save behind, so a fresh menu reports hasSavedGame as false.
		restored.state = World.WORLD_STATE_GAME_COMPLETE;
		driver.frames(1);
		driver.controller.pause();
		assertFalse(new LudoDriver().menu().hasSavedGame);
	}

	@Test
	public void soundsPlayOnlyWhileTheOptionIsOn() {
		LudoDriver driver = new LudoDriver();
		List<String> played = new ArrayList<String>();
		// Each sound is replaced by a lambda that records its name, so the test sees the order in
		// which sounds play and never plays audio.
		GameAssets.dieRollSound = volume -> played.add("roll");
		GameAssets.coinMoveSound = volume -> played.add("move");
		GameAssets.coinRemovedSound = volume -> played.add("capture");
		World world = driver.newMatch();
		place(world.yellowPlayer.pieces.get(0), 10);
		// Red on 26 + 39 - 52 = 13 is where yellow lands with 10 + 3. One roll therefore plays the
		// roll, move and capture sounds in turn.
		place(world.redPlayer.pieces.get(0), 39);
		driver.roll(3);
		assertEquals(List.of("roll", "move", "capture"), played);

		GameFlags.soundOn = false;
		world.die.random = LudoDriver.landsOn(6);
		// With sound off, red's six and its pawn's entry add nothing to the list.
		until(driver, () -> world.redPlayer.hasPiecesOnBoard());
		assertEquals(3, played.size());
	}

	@Test
	public void everyFrameDrawsItsSpritesAndTexts() {
		LudoDriver driver = new LudoDriver();
		// glCalls counts GL calls by method name. It is cleared before each measured frame, so
		// only that frame's calls are counted.
		driver.glCalls.clear();
		driver.frames(1);
		assertEquals(1, (int) driver.glCalls.get("glDrawElements"));
		// The labels, then each of the four names.
		assertEquals(5, (int) driver.glCalls.get("glDrawArrays"));

		World world = driver.newMatch();
		driver.glCalls.clear();
		driver.frames(1);
		// The current player's name, then its status.
		assertEquals(2, (int) driver.glCalls.get("glDrawArrays"));
		assertEquals(1, (int) driver.glCalls.get("glDrawElements"));

		world.orderOfCompletion.add(world.yellowPlayer);
		world.state = World.WORLD_STATE_GAME_COMPLETE;
		driver.frames(1);
		// The first frame after the state change is not counted, so the next frame measures the
		// completion screen alone.
		driver.glCalls.clear();
		driver.frames(1);
		// The ranks and the way back, then the name of each finished player.
		assertEquals(2, (int) driver.glCalls.get("glDrawArrays"));
	}
}
