/*
 * Runs one Ludo match: it holds the board, the die, four players numbered 1 to 4 (yellow, green,
 * red, blue), the number of the player whose turn it is, and whether the match is over. Each
 * frame, update first lets a computer-controlled current player act on timers, then drives the
 * die, then checks whether the match has ended. When the die reaches state 2, its face value goes
 * to the current player's own update. Once that player reaches state 1, captures are resolved, a
 * finish is recorded and the turn passes on or repeats. The die and players share these state
 * integers as a protocol. Custom serialization saves and restores the match in one fixed field
 * order.
 */
package com.cysatix.android.ludogame;

import android.content.res.Resources;
import android.util.Log;

import com.cysatix.android.framework.math.OverlapTester;
import com.cysatix.android.framework.math.Vector2;
import com.cysatix.android.framework.impl.GLGame;
import com.cysatix.android.ludogame.Player.ControlType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Serializable through the private writeObject/readObject pair below. Listener, glGame and random
 * are not written, so a restored World has a null listener and glGame until the caller assigns
 * them.
 */
public class World implements Serializable {

	public static final float WORLD_HEIGHT = 25, WORLD_WIDTH = 15;

	/**
	 * Values for the state field; checkForGameEnd is the only shown code that switches to
	 * GAME_COMPLETE.
	 */
	public static final int WORLD_STATE_RUNNING = 0;
	public static final int WORLD_STATE_GAME_COMPLETE = 1;

	/**
	 * Delays for computer players, compared with Player.elapsed, which grows by the frame
	 * deltaTime, so they are in the same units as deltaTime.
	 */
	public static final int ANDROID_ROLLING_STATE_TIME = 2;
	public static final int ANDROID_CELL_SLECTION_STATE_TIME = 2;
	public static final int ANDROID_COIN_SELECTION_STATE_TIME = 1;

	public static final String FILE_NAME = "world.ludo";
	
	/**
	 * Callbacks to the screen that owns this World; listener must be non-null before update runs,
	 * because roll requests and captures call it directly.
	 */
	public interface WorldListener {
		// android player requests roll
		public void onRollRequested();
		
		public void onTurnEnded();
		
		/**
		 * Called once for each piece sent back to its yard, so at most three times per resolved
		 * move.
		 */
		public void onPieceCaptured();
	}
	
	
	float rollingFrequency;
	
	public WorldListener listener;
	GLGame glGame;
	
	public Board board;
	public Dice die;
	/**
	 * One of the WORLD_STATE_* constants.
	 */
	public int state;
	/**
	 * Player number 1..4 whose turn it is; the constructor, updatePlayer and readObject are the
	 * shown code that sets it.
	 */
	public int currentPlayer;
	
	public Player yellowPlayer;
	public Player greenPlayer;
	public Player redPlayer;
	public Player bluePlayer;
	
	Random random;
	/**
	 * Players in the order they finished; saved as the string built by orderOfCompletion().
	 */
	List<Player> orderOfCompletion;
	
	/**
	 * Static, so it belongs to the class and is never part of the serialized form.
	 */
	public static boolean hasSavedinstance;

	/**
	 * Leaves every field null or zero; board, die and players must be set before update is called.
	 */
	public World() {

	}

	public World(WorldListener listener, GLGame glGame) {
		this.listener = listener;
		this.glGame = glGame;
		this.board = new Board(7.5f, 12.5f);
		this.die = new Dice(7.5f, 3);
		// setPlayers must run before getNextCurrentPlayer, which reads each player's controlType
		// and state.
		setPlayers();
		this.state = WORLD_STATE_RUNNING;
		// Starting from 0 picks the first active, unfinished player counting up from yellow; e.g.
		// with yellow inactive and green human, play starts at 2.
		currentPlayer = getNextCurrentPlayer(0);
		setCurrentPlayer(currentPlayer);
		this.random = new Random();
		orderOfCompletion = new ArrayList<Player>(4);
	}

	/**
	 * Sends at most one blue piece back to its yard, the first one whose bounds overlap the moving
	 * pawn's landing square. The break stops the scan after one capture.
	 */
	private void collisionWithBlue(Pawn movedPawn) {
		if(bluePlayer.hasPiecesOnBoard()) {
			for(int i = 0; i < bluePlayer.pieces.size(); i++) {
				if(OverlapTester.overlaps(bluePlayer.pieces.get(i).bounds, movedPawn.bounds)) {
					bluePlayer.pieces.get(i).sendToYard(Board.yardSlots[i + (bluePlayer.number - 1) *4]);
					listener.onPieceCaptured();
					break;
				}
			}
		}
	}
	
	/**
	 * Same as collisionWithBlue for green pieces; green (number 2) piece 0 returns to slot 4.
	 */
	private void collisionWithGreen(Pawn movedPawn) {
		if(greenPlayer.hasPiecesOnBoard()) {
			for(int i = 0; i < greenPlayer.pieces.size(); i++) {
				if(OverlapTester.overlaps(greenPlayer.pieces.get(i).bounds, movedPawn.bounds)) {
					greenPlayer.pieces.get(i).sendToYard(Board.yardSlots[i + (greenPlayer.number - 1) *4]);
					listener.onPieceCaptured();
					break;
				}
			}
		}		
	}

	/**
	 * Same scan for red pieces; red (number 3) uses slots 8 to 11.
	 */
	private void collisionWithRed(Pawn movedPawn) {
		if(redPlayer.hasPiecesOnBoard()) {
			for(int i = 0; i < redPlayer.pieces.size(); i++) {
				if(OverlapTester.overlaps(redPlayer.pieces.get(i).bounds, movedPawn.bounds)) {
					redPlayer.pieces.get(i).sendToYard(Board.yardSlots[i + (redPlayer.number - 1) *4]);
					listener.onPieceCaptured();
					break;
				}
			}
		}		
	}

	/**
	 * Same scan for yellow pieces; yellow (number 1) uses slots 0 to 3.
	 */
	private void collisionWithYellow(Pawn movedPawn) {
		if(yellowPlayer.hasPiecesOnBoard()) {
			for(int i = 0; i < yellowPlayer.pieces.size(); i++) {
				if(OverlapTester.overlaps(yellowPlayer.pieces.get(i).bounds, movedPawn.bounds)) {
					yellowPlayer.pieces.get(i).sendToYard(Board.yardSlots[i + (yellowPlayer.number - 1) *4]);
					listener.onPieceCaptured();
					break;
				}
			}
		}				
	}

	/**
	 * Runs every frame. An INACTIVE player or one in state 6 does not count. With one or no
	 * counted players left, the match is marked complete; e.g. two humans, one finishes, leaving 1
	 * active and ending the match.
	 */
	public void checkForGameEnd() {
		// counts players that are neither inactive nor finished (state 6)
		int activePlayers = 0;
		if (yellowPlayer.controlType == ControlType.INACTIVE 
				|| yellowPlayer.state == 6) {
			
		}else {
			activePlayers++;
		}
		if (greenPlayer.controlType == ControlType.INACTIVE 
				|| greenPlayer.state == 6) {

		}else {
			activePlayers++;
		}
		if (redPlayer.controlType == ControlType.INACTIVE 
				|| redPlayer.state == 6) {

		}else {
			activePlayers++;
		}
		if (bluePlayer.controlType == ControlType.INACTIVE 
				|| bluePlayer.state == 6) {

		}else {
			activePlayers++;
		}

		if(activePlayers <= 1)
			state = WORLD_STATE_GAME_COMPLETE;
	}

	/**
	 * Serializes the completion order as player numbers after a leading "0;": green then yellow
	 * finishing gives "0;2;1;". The leading token keeps the string non-empty, and
	 * setOrderOfCompletion ignores it because 0 matches no case.
	 */
	private StringBuilder orderOfCompletion() {
		StringBuilder builder = new StringBuilder("0;");
		if(orderOfCompletion.size() != 0) {
			for(int i = 0; i < orderOfCompletion.size(); i++) {
				builder.append(orderOfCompletion.get(i).number);
				builder.append(";");
			}
		}
		return builder;
	}
	
	/**
	 * Moves to the next seat, wrapping 4 to 1, and recurses past INACTIVE or finished players.
	 * Example: current 3 with blue inactive tries 4, then 1, and returns 1 if yellow can play. It
	 * can return current itself when that is the only playable seat. At least one player must be
	 * active and unfinished, or the recursion never ends.
	 */
	public int getNextCurrentPlayer(int current) {
		int player = current + 1;
		if(player == 5)
			player = 1;
		
		if(player == 1) {
			if (yellowPlayer.controlType == ControlType.INACTIVE 
					|| yellowPlayer.state == 6) {
				return getNextCurrentPlayer(player);
			}
		}else if(player == 2) {
			if (greenPlayer.controlType == ControlType.INACTIVE 
					|| greenPlayer.state == 6) {
				return getNextCurrentPlayer(player);
			}
		}else if(player == 3) {
			if (redPlayer.controlType == ControlType.INACTIVE 
					|| redPlayer.state == 6) {
				return getNextCurrentPlayer(player);
			}
		}else {
			if (bluePlayer.controlType == ControlType.INACTIVE 
					|| bluePlayer.state == 6) {
				return getNextCurrentPlayer(player);
			}
		}
		return player;
	}
	
	/**
	 * Reads in exactly the order writeObject wrote; changing either method alone breaks restoring
	 * saved games. Players must be restored before setOrderOfCompletion, which maps numbers to
	 * these player objects.
	 */
	private void readObject(ObjectInputStream input) throws IOException, ClassNotFoundException {
		board = (Board) input.readObject();
		die = (Dice) input.readObject();
		yellowPlayer = (Player) input.readObject();
		greenPlayer = (Player) input.readObject();
		redPlayer = (Player) input.readObject();
		bluePlayer = (Player) input.readObject();
		currentPlayer = input.readInt();
		state = input.readInt();
		// The Random is not saved, so a fresh one is made for computer choices after restore.
		random = new Random();
		setOrderOfCompletion(input.readUTF()); // order of completion of the players
	}


	/**
	 * Rebuilds the finish list from the string written by orderOfCompletion(): "0;2;1;" splits to
	 * "0", "2", "1" (split drops the trailing empty token), giving green then yellow. Unknown
	 * numbers are skipped; a non-numeric token makes Integer.valueOf throw NumberFormatException.
	 */
	private void setOrderOfCompletion(String string) {
		orderOfCompletion = new ArrayList<Player>(4);
		if(string == null || string.length() <= 0) {
			//the ordered list is left empty
		}else {
			Log.d("String", string);
			int i;
			String[] split = string.split(";");
			Log.d("String splitted", split.toString());
			for(i = 0; i < split.length; i++) {
				switch (Integer.valueOf(split[i])) {
					case 1 :
						orderOfCompletion.add(yellowPlayer);
						break;
					case 2 :
						orderOfCompletion.add(greenPlayer);
						break;
					case 3 :
						orderOfCompletion.add(redPlayer);
						break;
					case 4 :
						orderOfCompletion.add(bluePlayer);
						break;
				}
			}

		}
	}

	/**
	 * Puts the chosen player into state 0, the state in which computer players roll; numbers
	 * outside 1..4 change nothing.
	 */
	public void setCurrentPlayer(int player) {
		switch (player) {
			case 1: {
				yellowPlayer.state = 0;
				break;
			}
			case 2 : {
				greenPlayer.state = 0;
				break;
			}
			case 3 : {
				redPlayer.state = 0;
				break;
			}
			case 4 : {
				bluePlayer.state = 0;
				break;
			}

		}
	}
	
	/**
	 * Acts only when the current player is ANDROID; human turns are left to input handling
	 * elsewhere. Each branch can roll, pick a piece, or pick a move action, depending on the
	 * player's state and elapsed time.
	 */
	public void handleAndroidTurn(float deltaTime) {
		switch (currentPlayer) {
			case 3: // red 
				if(redPlayer.controlType == ControlType.ANDROID) {
					// Rolls only when the die is idle. After ANDROID_ROLLING_STATE_TIME of
					// accumulated deltaTime, the die is set to state 1 (rolling) and the timer
					// restarts, so the next roll waits the full delay again.
					if (redPlayer.state == 0 && die.state == 0) {
						redPlayer.addElapsed(deltaTime);
						if (redPlayer.elapsed >= World.ANDROID_ROLLING_STATE_TIME) {
							die.state = 1;
							redPlayer.elapsed = 0;
							listener.onRollRequested();
						}
					}
					// Picks a random movable piece and moves the player to state 3; movablePieces
					// must be non-empty here, since Random.nextInt(0) throws. elapsed is only
					// compared in this state, not advanced by this method.
					if(redPlayer.state == 2) {
						if(redPlayer.elapsed >= World.ANDROID_COIN_SELECTION_STATE_TIME) {
							int index = random.nextInt(redPlayer.movablePieces.size());
							redPlayer.selectedPiece = redPlayer.movablePieces.get(index);
							redPlayer.state = 3;
						}
					}
					// Action selection exists only with the back-kick or side-kick rule; otherwise
					// state 4 is never handled for a computer player here.
					if(GameFlags.backKickOn || GameFlags.sideKickOn) {
						if(redPlayer.state == 4) {
							if(redPlayer.elapsed >= World.ANDROID_CELL_SLECTION_STATE_TIME) {
								// Random choice among moveActions; that list must be non-empty in
								// state 4.
								int index = random.nextInt(redPlayer.moveActions.size());
								redPlayer.pendingAction = redPlayer.moveActions.get(index);
								redPlayer.state = 5;
								redPlayer.elapsed = 0;
								Log.d("Finish", "Waiting cell selection");
							}
						}
					}
				}
				break;
			case 4: // blue
				// Same three steps as the red branch, for blue.
				if(bluePlayer.controlType == ControlType.ANDROID) {
					if (bluePlayer.state == 0 && die.state == 0) {
						bluePlayer.addElapsed(deltaTime);
						if (bluePlayer.elapsed >= World.ANDROID_ROLLING_STATE_TIME) {
							die.state = 1;
							bluePlayer.elapsed = 0;
							listener.onRollRequested();
						}
					}
					if(bluePlayer.state == 2) {
						if(bluePlayer.elapsed >= World.ANDROID_COIN_SELECTION_STATE_TIME) {
							int index = random.nextInt(bluePlayer.movablePieces.size());
							bluePlayer.selectedPiece = bluePlayer.movablePieces.get(index);
							bluePlayer.state = 3;
						}
					}
					if(GameFlags.backKickOn || GameFlags.sideKickOn) {
						if(bluePlayer.state == 4) {
							if(bluePlayer.elapsed >= World.ANDROID_CELL_SLECTION_STATE_TIME) {
								int index = random.nextInt(bluePlayer.moveActions.size());
								bluePlayer.pendingAction = bluePlayer.moveActions.get(index);
								bluePlayer.state = 5;
								bluePlayer.elapsed = 0;
								Log.d("Finish", "Waiting cell selection");
							}
						}
					}
				}
				break;
			case 2: // green
				// Same three steps as the red branch, for green.
				if(greenPlayer.controlType == ControlType.ANDROID) {
					if (greenPlayer.state == 0 && die.state == 0) {
						greenPlayer.addElapsed(deltaTime);
						if (greenPlayer.elapsed >= World.ANDROID_ROLLING_STATE_TIME) {
							die.state = 1;
							greenPlayer.elapsed = 0;
							listener.onRollRequested();
						}
					}
					if(greenPlayer.state == 2) {
						if(greenPlayer.elapsed >= World.ANDROID_COIN_SELECTION_STATE_TIME) {
							int index = random.nextInt(greenPlayer.movablePieces.size());
							greenPlayer.selectedPiece = greenPlayer.movablePieces.get(index);
							greenPlayer.state = 3;
						}
					}
					if(GameFlags.backKickOn || GameFlags.sideKickOn) {
						if(greenPlayer.state == 4) {
							if(greenPlayer.elapsed >= World.ANDROID_CELL_SLECTION_STATE_TIME) {
								int index = random.nextInt(greenPlayer.moveActions.size());
								greenPlayer.pendingAction = greenPlayer.moveActions.get(index);
								greenPlayer.state = 5;
								greenPlayer.elapsed = 0;
								Log.d("Finish", "Waiting cell selection");
							}
						}
					}
				}
				break;
			case 1: // yellow
				// Same steps for yellow; this branch also resets elapsed after picking a piece, so
				// the action delay counts from that moment.
				if(yellowPlayer.controlType == ControlType.ANDROID) {
					if (yellowPlayer.state == 0 && die.state == 0) {
						yellowPlayer.addElapsed(deltaTime);
						if (yellowPlayer.elapsed >= World.ANDROID_ROLLING_STATE_TIME) {
							die.state = 1;
							yellowPlayer.elapsed = 0;
							listener.onRollRequested();
						}
					}
					if(yellowPlayer.state == 2) {
						if(yellowPlayer.elapsed >= World.ANDROID_COIN_SELECTION_STATE_TIME) {
							int index = random.nextInt(yellowPlayer.movablePieces.size());
							yellowPlayer.selectedPiece = yellowPlayer.movablePieces.get(index);
							yellowPlayer.state = 3;
							yellowPlayer.elapsed = 0;
						}
					}
					if(GameFlags.backKickOn || GameFlags.sideKickOn) {
						if(yellowPlayer.state == 4) {
							if(yellowPlayer.elapsed >= World.ANDROID_CELL_SLECTION_STATE_TIME) {
								int index = random.nextInt(yellowPlayer.moveActions.size());
								yellowPlayer.pendingAction = yellowPlayer.moveActions.get(index);
								yellowPlayer.state = 5;
								yellowPlayer.elapsed = 0;
								Log.d("Finish", "Waiting cell selection");
							}
						}
					}
				}
				break;		
		}
	}
		
	/**
	 * Builds each player from GameFlags.playerNames, matched against the localized "android" and
	 * "inactive" strings; any other name makes a human player. A non-empty array must hold at
	 * least four names or indexing throws. An empty array leaves all players null.
	 */
	void setPlayers() {
		Resources resources = glGame.getResources();
		String[] names = GameFlags.playerNames;
		if (names.length > 0) {
			String name = names[0];
			if (name.equals(resources.getString(R.string.select_player_android))) {
				yellowPlayer = new Player(ControlType.ANDROID, 1, name);
			} else if (name.equals(resources.getString(R.string.select_player_inactive))) {
				yellowPlayer = new Player(ControlType.INACTIVE, 1, name);
			} else {
				yellowPlayer = new Player(ControlType.PLAYER, 1, name);
			}

			name = names[1];
			if (name.equals(resources.getString(R.string.select_player_android))) {
				greenPlayer = new Player(ControlType.ANDROID, 2, name);
			} else if (name.equals(resources.getString(R.string.select_player_inactive))) {
				greenPlayer = new Player(ControlType.INACTIVE, 2, name);
			} else {
				greenPlayer = new Player(ControlType.PLAYER, 2, name);
			}

			name = names[2];
			if (name.equals(resources.getString(R.string.select_player_android))) {
				redPlayer = new Player(ControlType.ANDROID, 3, name);
			} else if (name.equals(resources.getString(R.string.select_player_inactive))) {
				redPlayer = new Player(ControlType.INACTIVE, 3, name);
			} else {
				redPlayer = new Player(ControlType.PLAYER, 3, name);
			}

			name = names[3];
			if (name.equals(resources.getString(R.string.select_player_android))) {
				bluePlayer = new Player(ControlType.ANDROID, 4, name);
			} else if (name.equals(resources.getString(R.string.select_player_inactive))) {
				bluePlayer = new Player(ControlType.INACTIVE, 4, name);
			} else {
				bluePlayer = new Player(ControlType.PLAYER, 4, name);
			}
			// Each player gets a back-reference to this World.
			this.yellowPlayer.setWorld(this);
			this.greenPlayer.setWorld(this);
			this.redPlayer.setWorld(this);
			this.bluePlayer.setWorld(this);
		}
	}
	
	/**
	 * The order matters: a computer roll requested in handleAndroidTurn starts the die in the same
	 * frame, and the end check sees any finish recorded during updateDie.
	 */
	public void update(float deltaTime) {
		handleAndroidTurn(deltaTime);
		updateDie(deltaTime);
		checkForGameEnd();
	}
	
	/**
	 * Same as update(float), but the roll is driven by the touch point through moveAndBounce.
	 */
	public void update(float deltaTime, Vector2 touchPoint) {
		handleAndroidTurn(deltaTime);
		updateDie(deltaTime, touchPoint);
		checkForGameEnd();
	}
	
	/**
	 * The array holds the three opponents, passed so the player's move can take them into account.
	 * updateExtended is used with the back-kick rule, updateClassic otherwise.
	 */
	public void updateBluePlayer(float deltaTime) {
		if(this.die.state == 2) {
			// Only backKickOn selects updateExtended; with side-kick alone, updateClassic is used.
			if(!GameFlags.backKickOn) {
				bluePlayer.updateClassic(deltaTime, this.die.getFaceValue(), 
						new Player[] {redPlayer, yellowPlayer, greenPlayer});
			}else {
				bluePlayer.updateExtended(deltaTime, this.die.getFaceValue(), 
						new Player[] {redPlayer, yellowPlayer, greenPlayer});
			}
		}
	}
	
	/**
	 * The two checks are separate ifs, not an else chain: if die.update moves the die to state 2
	 * during this call, the player update runs in the same frame.
	 */
	public void updateDie(float deltaTime) {
		if(this.die.state == 1) {
			this.die.update(deltaTime);
		}
		if(this.die.state == 2) {
			updatePlayer(deltaTime);
		}
	}
	
	/**
	 * Same flow, but the roll follows the touch point through moveAndBounce.
	 */
	public void updateDie(float deltaTime, Vector2 touchPoint) {
		if(this.die.state == 1) {
			this.die.moveAndBounce(deltaTime, touchPoint);
		}
		if(this.die.state == 2) {
			updatePlayer(deltaTime);
		}
	}
	
	
	/**
	 * Green's opponents are red, blue and yellow.
	 */
	private void updateGreenPlayer(float deltaTime) {
		if(this.die.state == 2) {
			if(!GameFlags.backKickOn) {
				greenPlayer.updateClassic(deltaTime, this.die.getFaceValue(), 
						new Player[] {redPlayer, bluePlayer, yellowPlayer});
			}else {
				greenPlayer.updateExtended(deltaTime, this.die.getFaceValue(), 
						new Player[] {redPlayer, bluePlayer, yellowPlayer});
			}
		}
	}
	
	/**
	 * Red's opponents are yellow, blue and green.
	 */
	public void updateRedPlayer(float deltaTime) {
		if(this.die.state == 2) {
			if(!GameFlags.backKickOn) {
				redPlayer.updateClassic(deltaTime, this.die.getFaceValue(), 
						new Player[] {yellowPlayer, bluePlayer, greenPlayer});
			}else {
				redPlayer.updateExtended(deltaTime, this.die.getFaceValue(), 
						new Player[] {yellowPlayer, bluePlayer, greenPlayer});
			}
		}
	}
	
	/**
	 * Yellow's opponents are red, blue and green.
	 */
	public void updateYellowPlayer(float deltaTime) {
		if(this.die.state == 2) {
			if(!GameFlags.backKickOn) {
				yellowPlayer.updateClassic(deltaTime, this.die.getFaceValue(), 
						new Player[] {redPlayer, bluePlayer, greenPlayer});
			}else {
				yellowPlayer.updateExtended(deltaTime, this.die.getFaceValue(), 
						new Player[] {redPlayer, bluePlayer, greenPlayer});
			}
		}
	}
	
	/**
	 * Runs only while the die is in state 2. An INACTIVE current player is skipped at once.
	 * Otherwise the player's update runs; when the player reports state 1, the move is resolved:
	 * captures against the other three, a possible finish, a die reset to 0, then the turn choice.
	 * A six keeps the turn only if a piece moved (lastPiece set) and the player did not just
	 * finish. For example, a yellow 6 that moves a piece sets yellow back to state 0, while a 6
	 * with no legal move passes to the next player.
	 */
	private void updatePlayer(float deltaTime){
		switch(currentPlayer) {
			case 1: // yellow
				if (yellowPlayer.controlType == ControlType.INACTIVE) {
					currentPlayer = getNextCurrentPlayer(currentPlayer);
					setCurrentPlayer(currentPlayer);
					return;
				}
				updateYellowPlayer(deltaTime);
				// State 1 means the player has finished acting on this roll; until then this block
				// is skipped and the player keeps updating each frame.
				if(this.yellowPlayer.state == 1) {
					if(this.yellowPlayer.lastPiece != null) {
						collisionWithBlue(this.yellowPlayer.lastPiece);
						collisionWithGreen(this.yellowPlayer.lastPiece);
						collisionWithRed(this.yellowPlayer.lastPiece);
					}
					if(yellowPlayer.isFinished()) {
						yellowPlayer.state = 6;
						orderOfCompletion.add(yellowPlayer);
					}
					// Resetting the die to 0 stops it from reaching updatePlayer again and lets
					// the next roll start.
					die.state = 0;
					if(die.getFaceValue() != 6) {
						currentPlayer = getNextCurrentPlayer(currentPlayer);
						setCurrentPlayer(currentPlayer);
					}else {
						if(this.yellowPlayer.lastPiece == null || yellowPlayer.state == 6) {
							currentPlayer = getNextCurrentPlayer(currentPlayer);
							setCurrentPlayer(currentPlayer);
						}else {
							// staying in YellowPlayer
							this.yellowPlayer.state = 0;
						}
					}
					// Cleared so the next resolved move does not recheck captures against a stale
					// piece, and so a later six is judged only by that roll's move.
					this.yellowPlayer.lastPiece = null;
				}
				break;
			case 2: // green
				if (greenPlayer.controlType == ControlType.INACTIVE) {
					currentPlayer = getNextCurrentPlayer(currentPlayer);
					setCurrentPlayer(currentPlayer);
					return;
				}
				updateGreenPlayer(deltaTime);
				if(this.greenPlayer.state == 1) {
					if(this.greenPlayer.lastPiece != null) {
						// Green's moved piece is checked against the other three colours; at most
						// one piece per colour is sent home.
						collisionWithRed(greenPlayer.lastPiece);
						collisionWithBlue(greenPlayer.lastPiece);
						collisionWithYellow(greenPlayer.lastPiece);
					}
					if(greenPlayer.isFinished()) {
						greenPlayer.state = 6;
						orderOfCompletion.add(greenPlayer);
					}
					die.state = 0;
					if(die.getFaceValue() != 6 ) {
						currentPlayer = getNextCurrentPlayer(currentPlayer);
						setCurrentPlayer(currentPlayer);
					}else {
						if(greenPlayer.lastPiece == null || greenPlayer.state == 6) {
							currentPlayer = getNextCurrentPlayer(currentPlayer);
							setCurrentPlayer(currentPlayer);
						}else {
							// staying in Green Player
							this.greenPlayer.state = 0;
						}
					}
					this.greenPlayer.lastPiece = null;
				}
				break;
			case 3: // red
				if (redPlayer.controlType == ControlType.INACTIVE) {
					currentPlayer = getNextCurrentPlayer(currentPlayer);
					setCurrentPlayer(currentPlayer);
					return;
				}
				updateRedPlayer(deltaTime);
				if(this.redPlayer.state == 1) {
					if(this.redPlayer.lastPiece != null) {
						// Red's moved piece is checked against blue, green and yellow.
						collisionWithBlue(redPlayer.lastPiece);
						collisionWithGreen(redPlayer.lastPiece);
						collisionWithYellow(redPlayer.lastPiece);
					}
					if(redPlayer.isFinished()) {
						redPlayer.state = 6;
						orderOfCompletion.add(redPlayer);
					}
					die.state = 0;
					if(die.getFaceValue() != 6) {
						currentPlayer = getNextCurrentPlayer(currentPlayer);
						setCurrentPlayer(currentPlayer);
					}else {
						if(this.redPlayer.lastPiece == null || redPlayer.state == 6) {
							currentPlayer = getNextCurrentPlayer(currentPlayer);
							setCurrentPlayer(currentPlayer);
						} else {
							// staying in RedPlayer
							this.redPlayer.state = 0;
						}
					}
					this.redPlayer.lastPiece = null;
				}
				break;
			case 4: // blue
				if (bluePlayer.controlType == ControlType.INACTIVE) {
					currentPlayer = getNextCurrentPlayer(currentPlayer);
					setCurrentPlayer(currentPlayer);
					return;
				}
				updateBluePlayer(deltaTime);
				if(this.bluePlayer.state == 1) {
					if(this.bluePlayer.lastPiece != null) {
						// Blue's moved piece is checked against red, green and yellow.
						collisionWithRed(bluePlayer.lastPiece);
						collisionWithGreen(bluePlayer.lastPiece);
						collisionWithYellow(bluePlayer.lastPiece);
					}
					if(bluePlayer.isFinished()) {
						bluePlayer.state = 6;
						orderOfCompletion.add(bluePlayer);
					}
					die.state = 0;
					if(die.getFaceValue() != 6) {
						currentPlayer = getNextCurrentPlayer(currentPlayer);
						setCurrentPlayer(currentPlayer);
					}else {
						if(this.bluePlayer.lastPiece == null || bluePlayer.state == 6) {
							currentPlayer = getNextCurrentPlayer(currentPlayer);
							setCurrentPlayer(currentPlayer);
						} else {
							// staying in BluePlayer
							this.bluePlayer.state = 0;
						}
					}
					this.bluePlayer.lastPiece = null;
				}
				break;			
		}
	}
	
	/**
	 * The field order here must match readObject. The completion order goes out as a UTF string
	 * because the list holds references to the player objects written above.
	 */
	private void writeObject(ObjectOutputStream outputstream) throws IOException {
		outputstream.writeObject(board);
		outputstream.writeObject(die);
		outputstream.writeObject(yellowPlayer);
		outputstream.writeObject(greenPlayer);
		outputstream.writeObject(redPlayer);
		outputstream.writeObject(bluePlayer);
		outputstream.writeInt(currentPlayer);
		outputstream.writeInt(state);
		outputstream.writeUTF(orderOfCompletion().toString());
	}


}
