/*
 * Checks the board geometry and movement rules on a World built directly around a Robolectric Ludo
 * activity. Seat 1 is a yellow human, seat 3 a red Android, and the other two seats are inactive.
 * The helper at puts a pawn on any track cell by setting its fields alone, so the canStep,
 * canJump, canRetreat and canReverseJump checks can be set up without playing moves. Other tests
 * cover advance and retreat with wrap-around, turn order and game end, and a Java serialization
 * round trip of the world.
 */
package com.cysatix.android.ludogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cysatix.android.framework.Sprite;
import com.cysatix.android.framework.math.Vector2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private World world;
	private Player yellow, red;

	@Before
	public void fourSeats() {
		GameFlags.playerNames = new String[] { "Yellow", "Inactive", "Android", "Inactive" };
		// Names are read from GameFlags.playerNames when the world is built. The order yellow,
		// green, red, blue fixes which seats are active.
		world = new World(null, Robolectric.buildActivity(Ludo.class).setup().get());
		yellow = world.yellowPlayer;
		red = world.redPlayer;
	}

	/**
	 * Only state and trackIndex are set, and position is left as it was. Use it for rule checks,
	 * not where a drawn position is asserted.
	 */
	private static Pawn at(Pawn pawn, int trackIndex) {
		pawn.state = Pawn.PawnState.MOVING;
		pawn.trackIndex = trackIndex;
		return pawn;
	}

	/**
	 * Chebyshev distance in board units: orthogonal and diagonal neighbours are both 1 apart, and
	 * cells two apart across an arm are 2.
	 */
	private static float steps(Vector2 a, Vector2 b) {
		return Math.max(Math.abs(a.x - b.x), Math.abs(a.y - b.y));
	}

	@Test
	public void trackAndHomeLanesRunCellByCell() {
		for (int i = 0; i < 52; i++) {
			// The modulo closes the loop, so cell 51 must neighbour cell 0.
			assertEquals("cell " + i, 1, steps(Board.trackTiles[i].position, Board.trackTiles[(i + 1) % 52].position), 0);
		}
		int[] entries = { Board.finalTile, Board.safeTileB, Board.safeTileD, Board.safeTileF };
		// Each colour has six home tiles at indices lane * 6 to lane * 6 + 5. They start next to
		// that colour's entry track cell and end next to the board's centre position.
		for (int lane = 0; lane < 4; lane++) {
			Sprite previous = Board.trackTiles[entries[lane]];
			for (int i = lane * 6; i < lane * 6 + 6; i++) {
				assertEquals("home tile " + i, 1, steps(previous.position, Board.homeTiles[i].position), 0);
				previous = Board.homeTiles[i];
			}
			assertEquals(1, steps(previous.position, world.board.position), 0);
		}
		// The side cell lies across the arm, two cells away.
		assertEquals(46, Board.getSideCell(2));
		assertEquals(10, Board.getSideCell(12));
		assertEquals(2, steps(Board.trackTiles[18].position, Board.trackTiles[Board.getSideCell(18)].position), 0);
		assertEquals(Board.safeTileB, Board.mapIndexToSquare(12));
		assertEquals(Board.finalTile, Board.mapIndexToSquare(51));
		assertTrue(Board.isSafeSquare(Board.safeTileD));
		assertFalse(Board.isSafeSquare(Board.safeTileC));
	}

	@Test
	public void pawnsEnterWrapAndFinishTheirLane() {
		Pawn green = world.greenPlayer.pieces.get(0);
		green.advance(0, 6);
		// A six takes green's pawn to safeTileA, and its drawn position moves there too.
		assertEquals(Board.safeTileA, green.trackIndex);
		assertEquals(Board.trackTiles[Board.safeTileA].position.x, green.position.x, 0);
		// (50 + 4) - 52 = 2 wraps forward past cell 51. Going back, 2 - 5 + 52 = 49 wraps the
		// other way.
		at(green, 50).advance(0, 4);
		assertEquals(2, green.trackIndex);
		green.retreat(0, 5);
		assertEquals(49, green.trackIndex);

		Pawn pawn = at(yellow.pieces.get(0), 47);
		// From 47 a three stays on the track, while from 48 a four enters the home lane at index
		// 1. From home index 3 a three is ignored, and a two then completes the pawn.
		pawn.advance(0, 3);
		assertEquals(Pawn.PawnState.MOVING, pawn.state);
		at(pawn, 48).advance(0, 4);
		assertEquals(Pawn.PawnState.HOME, pawn.state);
		assertEquals(1, pawn.trackIndex);
		assertEquals(Board.homeTiles[1].position.y, pawn.position.y, 0);
		pawn.advance(0, 2);
		pawn.advance(0, 3);
		assertEquals(3, pawn.trackIndex);
		pawn.advance(0, 2);
		assertEquals(Pawn.PawnState.COMPLETE, pawn.state);

		Pawn redPawn = at(red.pieces.get(0), Board.safeTileD);
		redPawn.advance(0, 6);
		assertEquals(Pawn.PawnState.COMPLETE, redPawn.state);
	}

	@Test
	public void moveChecksFollowStacksAndExactCounts() {
		Pawn yard = yellow.pieces.get(3);
		// A yard pawn needs a six. A red stack on 0, the cell where yellow enters, blocks that
		// six, and findStackedPiece returns the first pawn of the stack.
		assertFalse(yellow.canStep(yard, 5, red));
		assertTrue(yellow.canStep(yard, 6, red));
		at(red.pieces.get(0), 0);
		at(red.pieces.get(1), 0);
		assertSame(red.pieces.get(0), red.findStackedPiece());
		assertFalse(yellow.canStep(yard, 6, red));

		Pawn pawn = at(yellow.pieces.get(0), 3);
		at(yellow.pieces.get(1), 5);
		at(yellow.pieces.get(2), 5);
		// From 3, a three to 6 would pass yellow's own stack on 5 and is refused, while a two onto
		// the stack is allowed. Once red stacks on 4, even a one is blocked.
		assertFalse(yellow.canStep(pawn, 3, red));
		assertTrue(yellow.canStep(pawn, 2, red));
		at(red.pieces.get(1), 4);
		assertNull(red.findStackedPiece());
		at(red.pieces.get(2), 4);
		assertFalse(yellow.canStep(pawn, 1, red));

		// In the home lane, 3 + 3 is past the last step and is refused, while 3 + 2 is exact and
		// allowed.
		pawn.state = Pawn.PawnState.HOME;
		assertFalse(yellow.canStep(pawn, 3, red));
		assertTrue(yellow.canStep(pawn, 2, red));

		Pawn runner = at(red.pieces.get(3), 30);
		// A retreat is allowed only onto an opponent's pawn: 30 back 2 reaches yellow on 28, but
		// 30 back 3 reaches an empty 27.
		assertFalse(red.canRetreat(runner, 2, yellow));
		at(yellow.pieces.get(3), 28);
		assertTrue(red.canRetreat(runner, 2, yellow));
		assertFalse(red.canRetreat(runner, 3, yellow));

		Pawn redYard = red.pieces.get(0);
		redYard.state = Pawn.PawnState.PLAYER_YARD;
		at(yellow.pieces.get(3), Board.getSideCell(Board.safeTileC));
		// The reverse jump from red's yard depends on the roll (6 allowed, 5 refused) and on
		// yellow waiting on the side cell of safeTileC. A green stack on the cell given by red's
		// yardIndex blocks it.
		assertTrue(red.canReverseJump(redYard, 6, yellow));
		assertFalse(red.canReverseJump(redYard, 5, yellow));
		Player green = world.greenPlayer;
		green.controlType = Player.ControlType.PLAYER;
		at(green.pieces.get(0), redYard.yardIndex);
		at(green.pieces.get(1), redYard.yardIndex);
		assertFalse(red.canReverseJump(redYard, 6, yellow, green));
	}

	@Test
	public void stacksOnTheOtherLapBlockMovesThatWrapPastCellZero() {
		Player green = world.greenPlayer;
		// Green is made a human seat so that its stacks are taken into account.
		green.controlType = Player.ControlType.PLAYER;
		at(red.pieces.get(0), 10);
		at(red.pieces.get(1), 10);

		// A jump from 50 by 4 lands on 2 beside the red pawn on 46, past a green stack on 51.
		Pawn jumper = at(yellow.pieces.get(0), 50);
		// The red stack on 10 makes red hold a stack for the rest of this test. The red pawn moved
		// between 46 and 49 is the capture target.
		at(red.pieces.get(2), 46);
		assertTrue(yellow.canJump(jumper, 4, red, green));
		at(green.pieces.get(0), 51);
		at(green.pieces.get(1), 51);
		assertFalse(yellow.canJump(jumper, 4, red, green));

		// A retreat from 2 by 5 lands on the red pawn on 49, back past a green stack on 1.
		Pawn retreater = at(yellow.pieces.get(0), 2);
		at(red.pieces.get(2), 49);
		// With green's stack on 30, away from the path, the retreat is allowed. Moving the stack
		// to cell 1, which the retreat crosses, refuses it.
		at(green.pieces.get(0), 30);
		at(green.pieces.get(1), 30);
		assertTrue(yellow.canRetreat(retreater, 5, red, green));
		at(green.pieces.get(0), 1);
		at(green.pieces.get(1), 1);
		assertFalse(yellow.canRetreat(retreater, 5, red, green));
	}

	@Test
	public void turnsSkipInactiveAndFinishedSeatsAndASixWithoutAMovePasses() {
		assertEquals(1, world.currentPlayer);
		// The inactive seats 2 and 4 are skipped, so the turn goes 1 to 3 to 1.
		assertEquals(3, world.getNextCurrentPlayer(1));
		assertEquals(1, world.getNextCurrentPlayer(3));

		for (Pawn pawn : yellow.pieces) {
			pawn.state = Pawn.PawnState.COMPLETE;
		}
		// Yellow's last pawn sits on home index 3, where a six cannot be used. The settled six
		// passes the turn to red instead of giving yellow another roll.
		at(yellow.pieces.get(0), 3).state = Pawn.PawnState.HOME;
		world.die.state = 2;
		world.die.setFaceValue(6);
		world.update(0);
		assertEquals(3, world.currentPlayer);
		assertEquals(0, red.state);
		assertEquals(0, world.state);

		// Once yellow counts as finished, seat 3 is the only seat left, so the next player is red
		// again and checkForGameEnd ends the game.
		yellow.state = 6;
		assertEquals(3, world.getNextCurrentPlayer(3));
		world.checkForGameEnd();
		assertEquals(World.WORLD_STATE_GAME_COMPLETE, world.state);
	}

	@Test
	public void aSavedWorldReadsBackWithItsSeatsAndFinishingOrder() throws Exception {
		at(red.pieces.get(2), 40);
		world.currentPlayer = 3;
		world.orderOfCompletion.add(red);
		world.orderOfCompletion.add(yellow);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The round trip goes through in-memory streams only. The assertSame checks show that
		// orderOfCompletion refers to the same Player objects as the seat fields after reading,
		// because serialization keeps shared references within one stream.
		new ObjectOutputStream(bytes).writeObject(world);

		World read = (World) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(3, read.currentPlayer);
		assertEquals(40, read.redPlayer.pieces.get(2).trackIndex);
		assertEquals(Player.ControlType.ANDROID, read.redPlayer.controlType);
		assertSame(read.redPlayer, read.orderOfCompletion.get(0));
		assertSame(read.yellowPlayer, read.orderOfCompletion.get(1));
		assertEquals(2, read.orderOfCompletion.size());
	}
}
