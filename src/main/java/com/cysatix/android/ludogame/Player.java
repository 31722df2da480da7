/*
 * Holds one seat's four pawns and runs that seat's turn as an integer state machine, driven by
 * calling updateClassic or updateExtended repeatedly with the frame delta, the current roll and
 * the other players. In state 0 the pawns that can move are collected. With two or more, play
 * waits in state 2, and state 3 then expects selectedPiece to already hold an index. The move
 * actions for the chosen pawn are built with preview sprites, waiting in state 4 when there are
 * several. State 5 moves the pawn and notifies world.listener, and the turn then drops to waiting
 * (1) or finished (7). The canStep, canJump, canRetreat and canReverseJump checks work on a
 * 52-tile ring plus six home tiles per seat, and they treat stacks (two pawns of one player on the
 * same index, reported by findStackedPiece) as barriers.
 */
package com.cysatix.android.ludogame;

import android.util.Log;

import com.cysatix.android.framework.Sprite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every loop over pieces assumes exactly four pawns, which the constructor adds through
 * createPieces; the index into pieces is also the value stored in movablePieces, selectedPiece and
 * the movable lists.
 */
public class Player implements Serializable {

    /**
     * INACTIVE players, like removed ones (state 6), return no stack from findStackedPiece and are
     * skipped by isCellOccupied, homeCellIds and most of the player loops in the move checks.
     */
    public enum ControlType {
    	PLAYER,
    	ANDROID,
    	INACTIVE
    }

    public ControlType controlType;
    /**
     * One-based seat number; it picks the yard slots starting at (number - 1) * 4 and the home
     * column starting at (number - 1) * 6, so seats outside 1 to 4 index outside those tables.
     */
    public int number;
    // 0 ready to move, 1 waiting, 2 selecting a piece, 3 piece selected,
    // 4 choosing a move action, 5 moving, 6 removed, 7 finished
    public int state;
    /**
     * Grows by delta only while waiting in states 2, 4 and 7, and is reset to 0 on entering each
     * of them; state 7 ends once it reaches 5.0f.
     */
    public float elapsed;
    public String name;
    /**
     * Index into pieces, -1 until a pawn is chosen; states 3 and 5 read it without a range check.
     */
    public int selectedPiece;
    // 0 forward, 1 backward, 2 jump forward, 3 jump backward
    public int pendingAction;

    /**
     * Set when state 3 builds actions and again after a move, so it names the pawn of the most
     * recent turn.
     */
    public Pawn lastPiece = null;

    List<Pawn> pieces = new ArrayList<Pawn>(4);
    /**
     * Rebuilt every time state 0 runs, holding the indices of the pawns that have at least one
     * legal move for the current roll.
     */
    public List<Integer> movablePieces;
    /**
     * Uses the same action codes as pendingAction; the order of insertion is jump, step, reverse
     * jump, then backward step.
     */
    public List<Integer> moveActions;

    private World world;

    /**
     * Preview targets for each action, null when that action is not offered; all four are cleared
     * after a move is made.
     */
    Sprite jumpSprite;
    Sprite reverseJumpSprite;
    Sprite forwardSprite;
    Sprite backwardSprite;

    /**
     * A new player starts in state 1 (waiting) with no selected piece, so no update does anything
     * until the state is set to 0.
     */
    public Player(ControlType controlType, int number, String name) {
        this.controlType = controlType;
        this.number = number;
        this.selectedPiece = -1;
        this.state = 1;
        this.name = name;

        createPieces();
        jumpSprite = reverseJumpSprite = forwardSprite = backwardSprite = null;
    }

    /**
     * Places pawn i of seat n on yard slot (n - 1) * 4 + i, so seat 3 uses slots 8 to 11.
     * yardIndex is the track tile a pawn enters on leaving the yard, and homeEntryIndex is the
     * tile where it turns into the home column. A seat number outside 1 to 4 leaves both at their
     * defaults.
     */
    private void createPieces() {
        for (int i = 0; i < 4; i++) {
            int index = (number - 1) * 4 + i;
            float x = Board.yardSlots[index].x;
            float y = Board.yardSlots[index].y;

            Pawn piece = new Pawn(x, y, number);
            pieces.add(piece);

            switch (number) {
                case 1:
                    piece.homeEntryIndex = Board.finalTile;
                    piece.yardIndex = Board.startTile;
                    break;

                case 2:
                    piece.homeEntryIndex = Board.safeTileB;
                    piece.yardIndex = Board.safeTileA;
                    break;

                case 3:
                    piece.homeEntryIndex = Board.safeTileD;
                    piece.yardIndex = Board.safeTileC;
                    break;

                case 4:
                    piece.homeEntryIndex = Board.safeTileF;
                    piece.yardIndex = Board.safeTileE;
                    break;

                default:
                	break;
            }
        }
    }

    /**
     * Classic rules offer only a forward step (0) or, with the side-kick rule, a jump (2). The
     * state blocks are tested in sequence within one call, so a turn with a single movable pawn
     * and a single action falls from state 0 straight into the move in state 5. If no pawn can
     * move, every block is skipped and the final line passes the turn by setting state 1.
     */
    public void updateClassic(float delta, int roll, Player... players) {
        // if removed, skip update
        if (state == 6) { return; }

        // waiting, nothing to do
        if (state == 1) { return; }

        // The list is rebuilt from scratch on each call, so the result always matches the current
        // roll and board.
        if (state == 0) {
            movablePieces = new ArrayList<Integer>(4);
            for (int i = 0; i < 4; i++) {
                if (canStep(pieces.get(i), roll, players) || canJump(pieces.get(i), roll, players)) {
                    movablePieces.add(i);
                }
            }

            // Two or more candidates need an outside choice, so the method stops here and state 2
            // waits.
            if (movablePieces.size() >= 2) {
                // if there is more than one movable piece, change state to select piece
                state = 2;
                elapsed = 0;
                return;
            } else if (movablePieces.size() == 1) {
                // else if there is only one movable piece, choose it automatically
                selectedPiece = movablePieces.get(0);
                moveActions = new ArrayList<Integer>(4);

        		// With the side-kick rule a possible jump is listed first. A plain step is then
        		// added alongside it only when the step's target tile holds a moving pawn of an
        		// active listed player, so an empty target offers the jump alone.
        		if (GameFlags.sideKickOn) {
        			if (canJump(pieces.get(selectedPiece), roll, players)) {
        				showJumpPreview(pieces.get(selectedPiece), roll);
        				moveActions.add(2);
        			}

                    if (moveActions.size() == 1) {
						if (canStep(pieces.get(selectedPiece), roll, players) && isTargetOccupied(pieces.get(selectedPiece), roll, players)) {
							showForwardPreview(pieces.get(selectedPiece), roll);
							moveActions.add(0);
						}
					} else {
						if (canStep(pieces.get(selectedPiece), roll, players)) {
							showForwardPreview(pieces.get(selectedPiece), roll);
							moveActions.add(0);
						}
					}
    			} else {
                    if (canStep(pieces.get(selectedPiece), roll, players)) {
						showForwardPreview(pieces.get(selectedPiece), roll);
				        moveActions.add(0);
					}
    			}

	            // A single action needs no choice: it becomes pendingAction and the state falls
	            // through to the move in state 5 later in this same call. An empty action list
	            // leaves state 0 and ends with the turn being passed.
	            if (moveActions.size() == 1) {
                    pendingAction = moveActions.get(0);
                    state = 5;
	            }

	            if (moveActions.size() > 1) {
	                state = 4;
	                elapsed = 0;
	                return;
	            }
            }
        }

        // Only time advances here; leaving state 2 happens outside this method, and state 3 relies
        // on selectedPiece having been set first.
        if (state == 2) {
			// waiting for a piece to be selected
            elapsed += delta;
            return;
        }

        // Builds the same action list as the single-pawn path of state 0, for the pawn that was
        // picked while in state 2.
        if (state == 3) {
			// check if the piece has double move actions
			// if so, change state to choose a move action
	        lastPiece = pieces.get(selectedPiece);
			moveActions = new ArrayList<Integer>(4);

    		if (GameFlags.sideKickOn) {
    			if (canJump(pieces.get(selectedPiece), roll, players)) {
    				showJumpPreview(pieces.get(selectedPiece), roll);
    				moveActions.add(2);
    			}

                if (moveActions.size() == 1) {
					if (canStep(pieces.get(selectedPiece), roll, players) && isTargetOccupied(pieces.get(selectedPiece), roll, players)) {
						showForwardPreview(pieces.get(selectedPiece), roll);
						moveActions.add(0);
					}
				} else {
					if (canStep(pieces.get(selectedPiece), roll, players)) {
						showForwardPreview(pieces.get(selectedPiece), roll);
						moveActions.add(0);
					}
				}
			} else {
                if (canStep(pieces.get(selectedPiece), roll, players)) {
					showForwardPreview(pieces.get(selectedPiece), roll);
			        moveActions.add(0);
				}
			}

            if (moveActions.size() == 1) {
                pendingAction = moveActions.get(0);
                state = 5;
            } else if (moveActions.size() > 1) {
                state = 4;
                elapsed = 0;
                return;
            }
        }

        if (state == 4) {
			// waiting for a move action to be chosen
            elapsed += delta;
            return;
        }

        // Performs the single pending move and ends the turn. An unknown pendingAction moves
        // nothing but still notifies the listener and clears the previews. world must have been
        // set through setWorld, or this dereference fails.
        if (state == 5) {
            switch (pendingAction) {
                case 0:
                    pieces.get(selectedPiece).advance(0.0f, roll);
                    break;

                case 2:
                    pieces.get(selectedPiece).jump(0, roll);
                    break;
            }

            world.listener.onTurnEnded();
            jumpSprite = reverseJumpSprite = forwardSprite = backwardSprite = null;
            pendingAction = -1;
            lastPiece = pieces.get(selectedPiece);
        }

        // Checked after every update that reaches this point, so a move that completes the fourth
        // pawn switches the player to finished at once.
        if (state != 6 && state != 7 && isFinished()) {
            // change player state to finished
            state = 7;
            elapsed = 0;
        }

        // Keeps the finished state for 5.0f of elapsed time before the last line sets state 1;
        // until then each call returns here.
        if (state == 7) {
            elapsed += delta;

            if (elapsed < 5.0f) { return; }
        }

        // else, switch to next player
        state = 1;

    }

    /**
     * Extended rules add a backward step (1) and, under the side-kick rule, a reverse jump (3). A
     * pawn counts as movable if it can step forward or, depending on the flag, jump or reverse
     * jump, otherwise retreat. The action list for the chosen pawn can therefore hold up to four
     * entries.
     */
    public void updateExtended(float delta, int roll, Player... players) {
        // if removed, skip update
        if (state == 6) { return; }

        // waiting, nothing to do
        if (state == 1) { return; }

        if (state == 0) {
            movablePieces = new ArrayList<Integer>(4);
            for (int i = 0; i < 4; i++) {
            	// With the side-kick rule a piece is movable by a jump or a reverse jump; otherwise
            	// by a backward step.
            	if (canStep(pieces.get(i), roll, players)
						|| (GameFlags.sideKickOn ? (canJump(pieces.get(i), roll, players) || canReverseJump(pieces.get(i), roll, players)) : canRetreat(pieces.get(i), roll, players))) {
					movablePieces.add(i);
				}
            }

            // Same branching as the classic update: several candidates wait in state 2, one is
            // picked automatically.
            if (movablePieces.size() >= 2) {
                // if there is more than one movable piece, change state to select piece
                state = 2;
                elapsed = 0;
                return;
            } else if (movablePieces.size() == 1) {
                // else if there is only one movable piece, choose it automatically
                selectedPiece = movablePieces.get(0);
                moveActions = new ArrayList<Integer>(4);

        		if (GameFlags.sideKickOn) {
        			if (canJump(pieces.get(selectedPiece), roll, players)) {
        				showJumpPreview(pieces.get(selectedPiece), roll);
        				moveActions.add(2);
        			}

                    if (moveActions.size() == 1) {
						if (canStep(pieces.get(selectedPiece), roll, players) && isTargetOccupied(pieces.get(selectedPiece), roll, players)) {
							showForwardPreview(pieces.get(selectedPiece), roll);
							moveActions.add(0);
						}
					} else {
						if (canStep(pieces.get(selectedPiece), roll, players)) {
							showForwardPreview(pieces.get(selectedPiece), roll);
							moveActions.add(0);
						}
					}

	                // A reverse jump is offered only under the side-kick rule and is added after
	                // the jump and the step.
	                if (canReverseJump(pieces.get(selectedPiece), roll, players)) {
	                	showReverseJumpPreview(pieces.get(selectedPiece), roll);
	                	moveActions.add(3);
	                }
    			} else {
                    if (canStep(pieces.get(selectedPiece), roll, players)) {
						showForwardPreview(pieces.get(selectedPiece), roll);
				        moveActions.add(0);
					}
    			}

                // This check sits outside the side-kick branch, so a backward step is offered in
                // both modes.
                if (canRetreat(pieces.get(selectedPiece), roll, players)) {
                	showBackwardPreview(pieces.get(selectedPiece), roll);
                	moveActions.add(1);
                }

                // For example, a pawn that can both jump and retreat gets two actions and waits in
                // state 4, while a pawn that can only retreat moves backward at once.
                if (moveActions.size() == 1) {
                    pendingAction = moveActions.get(0);
                    state = 5;
                } else if (moveActions.size() > 1) {
                    state = 4;
                    elapsed = 0;
                    return;
                }
            }
        }

        if (state == 2) {
			// waiting for a piece to be selected
            elapsed += delta;
            return;
        }

        // The same action-building as in the single-pawn branch of state 0, including the backward
        // step being offered whether or not the side-kick rule is on.
        if (state == 3) {
			// check if the piece has double move actions
			// if so, change state to choose a move action
	        lastPiece = pieces.get(selectedPiece);
			moveActions = new ArrayList<Integer>(4);

    		if (GameFlags.sideKickOn) {
    			if (canJump(pieces.get(selectedPiece), roll, players)) {
    				showJumpPreview(pieces.get(selectedPiece), roll);
    				moveActions.add(2);
    			}

                if (moveActions.size() == 1) {
					if (canStep(pieces.get(selectedPiece), roll, players) && isTargetOccupied(pieces.get(selectedPiece), roll, players)) {
						showForwardPreview(pieces.get(selectedPiece), roll);
						moveActions.add(0);
					}
				} else {
					if (canStep(pieces.get(selectedPiece), roll, players)) {
						showForwardPreview(pieces.get(selectedPiece), roll);
						moveActions.add(0);
					}
				}

                if (canReverseJump(pieces.get(selectedPiece), roll, players)) {
                	showReverseJumpPreview(pieces.get(selectedPiece), roll);
                	moveActions.add(3);
                }
			} else {
                if (canStep(pieces.get(selectedPiece), roll, players)) {
					showForwardPreview(pieces.get(selectedPiece), roll);
			        moveActions.add(0);
				}
			}

            if (canRetreat(pieces.get(selectedPiece), roll, players)) {
            	showBackwardPreview(pieces.get(selectedPiece), roll);
            	moveActions.add(1);
            }

            if (moveActions.size() == 1) {
                pendingAction = moveActions.get(0);
                state = 5;
            } else if (moveActions.size() > 1) {
                state = 4;
                elapsed = 0;
                return;
            }
        }

        if (state == 4) {
			// waiting for a move action to be chosen
            elapsed += delta;
            return;
        }

        // Each code calls the matching Pawn move with the roll, and the turn then ends exactly as
        // in the classic update.
        if (state == 5) {
            switch (pendingAction) {
            	case 0:
                    pieces.get(selectedPiece).advance(0.0f, roll);
                    break;

            	case 2:
                    pieces.get(selectedPiece).jump(0, roll);
                    break;

            	case 1:
                    pieces.get(selectedPiece).retreat(0, roll);
                    break;

            	case 3:
                    pieces.get(selectedPiece).reverseJump(0, roll);
                    break;
            }

            world.listener.onTurnEnded();
            jumpSprite = reverseJumpSprite = forwardSprite = backwardSprite = null;
            pendingAction = -1;
            lastPiece = pieces.get(selectedPiece);
        }

        if (state != 6 && state != 7 && isFinished()) {
            // change player state to finished
            state = 7;
            elapsed = 0;
        }

        if (state == 7) {
            elapsed += delta;

            if (elapsed < 5.0f) { return; }
        }

        // else, switch to next player
        state = 1;
    }

    /**
     * Builds forwardSprite for the tile a forward step would reach. A HOME pawn moves within the
     * home tiles, a yard pawn targets its entry tile, and a pawn on the track either wraps around
     * the 52-tile ring or turns into its home column. Other pawn states leave forwardSprite
     * unchanged.
     */
    private void showForwardPreview(final Pawn piece, final int remainingSteps) {
        // check pawn state
        if (piece.state == Pawn.PawnState.HOME) {
            // in home
            if ((float) remainingSteps / (6 * number) > 1) {
                return;
            }
            // A HOME pawn's trackIndex already indexes homeTiles, which holds six entries per
            // seat, so the destination is simply trackIndex + roll.
            forwardSprite = new Sprite(Board.homeTiles[piece.trackIndex + remainingSteps]);
            forwardSprite.bounds.lowerLeft.set(forwardSprite.position).sub(
                forwardSprite.bounds.width / 2.0f,
                forwardSprite.bounds.height / 2.0f);
        } else if (piece.state == Pawn.PawnState.PLAYER_YARD) {
            // in player yard
            forwardSprite = Board.trackTiles[piece.yardIndex];
            // Unlike the other branches, this sprite is the shared Board.trackTiles entry itself
            // rather than a new Sprite, so its bounds are recentred in place.
            forwardSprite.bounds.lowerLeft.set(forwardSprite.position).sub(
                forwardSprite.bounds.width / 2.0f,
                forwardSprite.bounds.height / 2.0f);
        } else if (piece.state == Pawn.PawnState.MOVING) {
            // in game board
        	int remSteps = remainingSteps;
        	int endTile = -1;

        	// the destination lies in the home column
        	if (piece.entersHomeColumn(remSteps)) {
        		// From the entry tile itself, one step reaches the seat's first home tile: for
        		// seat 2 and a roll of 3, endTile = 2 + 6 = 8.
        		if (piece.trackIndex == piece.homeEntryIndex) {
        			endTile = (remSteps - 1) + (number - 1) * 6;
        		} else {
            		// Otherwise the steps up to the entry are subtracted from the roll. For seat 1
            		// at tile 10 with entry 12 and a roll of 5, the entry is reached at i = 2,
            		// leaving 3 steps, so endTile = 2.
            		for (int i = 1; i <= remSteps; i++) {
            			if (piece.trackIndex + i == piece.homeEntryIndex) {
            				remSteps -= i;
            				endTile = (remSteps - 1) + (number - 1) * 6;
            				break;
            			}
            		}
        		}

				forwardSprite = new Sprite(Board.homeTiles[endTile]);
			} else {
				// in track, but not going to next round
				int endSquareIndex = piece.trackIndex + remainingSteps;
				// For example, tile 50 with a roll of 4 gives 54, which wraps to 2.
				if (endSquareIndex >= 52) {
					// if stepping out the track, round it to initial index
					endSquareIndex -= 52;
				}

	            forwardSprite = new Sprite(Board.trackTiles[endSquareIndex]);
			}

            forwardSprite.bounds.lowerLeft.set(forwardSprite.position).sub(
                forwardSprite.bounds.width / 2.0f,
                forwardSprite.bounds.height / 2.0f);
        }
    }

	/**
	 * Builds reverseJumpSprite on the side cell of the tile reached by going backward by the roll.
	 * A yard pawn with a six is measured from its entry tile instead. For example, tile 2 with a
	 * roll of 5 gives -3, which wraps to 49 before getSideCell is applied.
	 */
	private void showReverseJumpPreview(final Pawn piece, final int remainingSteps) {
    	int destination;

    	if ((piece.state == Pawn.PawnState.PLAYER_YARD) && (remainingSteps == 6)) {
    		destination = piece.yardIndex;
    	} else {
        	destination = piece.trackIndex - remainingSteps;
    	}

    	if (destination < 0) {
        	destination += 52;
    	}

    	reverseJumpSprite = new Sprite(Board.trackTiles[Board.getSideCell(destination)]);
    	reverseJumpSprite.bounds.lowerLeft.set(reverseJumpSprite.position).sub(
    			reverseJumpSprite.bounds.width / 2.0f,
    			reverseJumpSprite.bounds.height / 2.0f);
	}

	/**
	 * Builds backwardSprite on the tile reached by going the roll backward; for example, tile 1
	 * with a roll of 4 gives -3, which wraps to 49.
	 */
	private void showBackwardPreview(final Pawn piece, final int remainingSteps) {
    	int destination = piece.trackIndex - remainingSteps;

    	// if destination < 0, add 52 to return to array index
    	if (destination < 0) {
    		destination += 52;
    	}

    	backwardSprite = new Sprite(Board.trackTiles[destination]);
		backwardSprite.bounds.lowerLeft.set(backwardSprite.position).sub(
				backwardSprite.bounds.width / 2.0f,
				backwardSprite.bounds.height / 2.0f);
	}

	private void showJumpPreview(final Pawn piece, final int remainingSteps) {
    	// Example: from 48 with a roll of 6 the target 54 becomes 2 before getSideCell is
    	// applied.
    	int destination = piece.trackIndex + remainingSteps;

    	// if destination >= 52, deduct 52 to return to normal index
    	if (destination >= 52) {
    		destination -= 52;
    	}

    	// The preview marks the side cell of the wrapped target, not the target tile itself,
    	// matching the side-cell test in canJump.
    	jumpSprite = new Sprite(Board.trackTiles[Board.getSideCell(destination)]);
        jumpSprite.bounds.lowerLeft.set(jumpSprite.position).sub(
            jumpSprite.bounds.width / 2.0f,
            jumpSprite.bounds.height / 2.0f);
	}

    /**
     * Must be called before any update reaches state 5, since the move step notifies
     * world.listener.
     */
    public void setWorld(World world) {
        this.world = world;
    }

    /**
     * Pawns in the home column count as on the board here; yard and completed pawns do not.
     */
    public boolean hasPiecesOnBoard() {
        for (int i = 0; i < 4; i++) {
            if (pieces.get(i).state == Pawn.PawnState.MOVING
                || pieces.get(i).state == Pawn.PawnState.HOME) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns whether the pawn may move forward by steps. A completed pawn never may. A yard pawn
     * may leave only on a six, and only when no listed player has a moving stack on its entry
     * tile. A pawn on the track is blocked by this player's own stack when it would pass that
     * stack, and by other players' stacks when it would pass or land on them. A HOME pawn must
     * stay inside its column and not pass its own stack there.
     */
    public boolean canStep(Pawn piece, int steps, Player... players) {
    	// check if pawn is already completed
    	if (piece.state == Pawn.PawnState.COMPLETE) {
    		return false;
    	}

    	// a piece in the yard leaves only on a six, unless a stack blocks its start tile
    	if (piece.state == Pawn.PawnState.PLAYER_YARD) {
    		if (steps == 6) {
    			// check any player's stack is on the start tile of this piece

    			if (players != null) {
	    			for (Player player : players) {
	    				// findStackedPiece reports at most one stack per player, so a second stack
	    				// of the same player is not examined here.
	    				Pawn pawn = player.findStackedPiece();

	    				if (pawn != null) {
		    				if (pawn.state == Pawn.PawnState.MOVING) {
		    					if (pawn.trackIndex == piece.yardIndex) {
		    						return false;
		    					}
		    				}
	    				}
	    			}
    			}

	    		return true;
	    	}

    		return false;
    	}

    	// check on board
    	if (piece.state == Pawn.PawnState.MOVING) {
        	// check if pawn is stacking
        	Pawn stackedPawn = findStackedPiece();
        	// Against its own stack the comparisons are strict, so a pawn may land on its own
        	// stack but not jump past it. For example, tile 10 with a roll of 5 is blocked by a
        	// stack at 12 but allowed with a stack at 15.
        	if (stackedPawn != null) {
        		// if pawn stays on the track
        		if (!piece.entersHomeColumn(steps)) {
        			// if stacking pawn is on the final home
        			if (stackedPawn.state == Pawn.PawnState.HOME) {
        				// A stack in the home column cannot block a move that stays on the track.
        				return true;
        			}

        			if (piece.trackIndex + steps < 52) {
        				if (piece.trackIndex < stackedPawn.trackIndex &&
        						piece.trackIndex + steps > stackedPawn.trackIndex) {
        					return false;
        				}
        			} else {
        				// When the move wraps past tile 51, a stack on tiles 46 to 51 is compared
        				// without wrapping, and a stack on tiles 0 to 5 is compared with the
        				// wrapped end. For example, tile 49 with a roll of 6 ends at 3, so a stack
        				// at 2 blocks the move.
        				if (stackedPawn.trackIndex >= 46 && stackedPawn.trackIndex < 52) {
        					if (piece.trackIndex < stackedPawn.trackIndex &&
            						piece.trackIndex + steps > stackedPawn.trackIndex) {
            					return false;
            				}
        				}

    					if (stackedPawn.trackIndex <= 5) {
    						if ((piece.trackIndex + steps - 52) > stackedPawn.trackIndex) {
    							return false;
    						}
    					}
        			}
        		} else {
        			// if stacking pawn is moving and it has moved over this player's home entry
        			if (stackedPawn.state == Pawn.PawnState.MOVING
							&& stackedPawn.trackIndex > piece.homeEntryIndex) {
        				return true;
        			}

					// player 1's piece with the stack near the start of the track
        			if (piece.playerIndex == 1 &&
							stackedPawn.state == Pawn.PawnState.MOVING
							&& stackedPawn.trackIndex < 6) {
        				return true;
        			}

        			// endTile is worked out the same way as in showForwardPreview, so the pawn's
        			// home destination can be compared with a stack inside the home column.
        			int endTile = piece.trackIndex;

            		// For seat 3 on its entry tile with a roll of 4, endTile = 3 + 12 = 15.
            		if (piece.trackIndex == piece.homeEntryIndex) {
            			endTile = (steps - 1) + (number - 1) * 6;
            		} else {
            			int tempRemSteps = steps;

	            		for (int i = 1; i <= steps; i++) {
	            			if (piece.trackIndex + i == piece.homeEntryIndex) {
	            				tempRemSteps -= i;

	            				// the piece would go on past its home entry, so the stack between blocks it
		        				if (i != steps &&
										piece.trackIndex < stackedPawn.trackIndex &&
		        						piece.homeEntryIndex >= stackedPawn.trackIndex) {
		        					return false;
		        				}

	            				endTile = (tempRemSteps - 1) + (number - 1) * 6;
	            				break;
	            			}
	            		}
            		}

        			// These are the bounds of this seat's home column; for seat 2 they are 6 and
        			// 11.
        			int homeStartIndex = (number - 1) * 6;
        			int homeFinalIndex = number * 6 - 1;

        			// check if any stacking home piece blocks this piece
        			if (stackedPawn.state == Pawn.PawnState.HOME) {
        				// if this home piece is ahead of stacking piece then cannot
        				if ((stackedPawn.trackIndex >= homeStartIndex) &&
							(stackedPawn.trackIndex < homeFinalIndex)) {
        					// A stack below the last home tile blocks any entry into the column
        					// that would land beyond it.
        					if (endTile > stackedPawn.trackIndex) { return false; }
        				}
					}
        		}
        	}

        	// for other players' stacking pawn
        	if (players != null) {
        		// Other players' stacks use >= in these comparisons, so unlike an own stack they
        		// also block landing on them. For example, tile 20 with a roll of 4 is refused
        		// when another player's stack sits at 24.
        		for (Player player : players) {
        			Pawn pawn = player.findStackedPiece();

        			if (pawn != null) {
	    				if (pawn.state == Pawn.PawnState.MOVING) {
	    					if (piece.trackIndex + steps < 52) {
		    					if (piece.trackIndex < pawn.trackIndex) {
		    						if (piece.trackIndex + steps >= pawn.trackIndex) {
			    						return false;
		    						}
		    					}
	    					} else {
	    						if (pawn.trackIndex >= 46 && pawn.trackIndex < 52) {
	    	    					if (piece.trackIndex < pawn.trackIndex && piece.trackIndex + steps >= pawn.trackIndex) {
	    	    						return false;
	    	    					}
	    						}

            					if (pawn.trackIndex <= 5) {
            						if ((piece.trackIndex + steps - 52 >= pawn.trackIndex)) {
            							return false;
            						}
            					}
	    					}
	    				}
        			}
        		}
        	}
    	}

    	// A HOME pawn must land on or before this seat's last home tile. For seat 1, a pawn on
    	// home index 3 with a roll of 3 reaches 6, which is past 5, so the move is refused.
    	if (piece.state == Pawn.PawnState.HOME) {
			int startIndex = (number - 1) * 6;
			int endIndex = number * 6 - 1;

			if (piece.trackIndex + steps > endIndex) {
				// out of bound
				return false;
			} else {
				// check if this piece stacks on another piece
				Pawn stackPawn = findStackedPiece();

				// there is a stacked piece
				if (stackPawn != null) {
					// check if the stack is inside this player's home column
					if (stackPawn.state == Pawn.PawnState.HOME) {
						// Only a stack strictly inside the column is checked. A pawn not part of
						// that stack whose destination lies beyond the stack is refused.
						if ((stackPawn.trackIndex > startIndex) &&
							(stackPawn.trackIndex < endIndex)) {
							// check if the move passes the stack
							if (piece.trackIndex != stackPawn.trackIndex) {
								if (piece.trackIndex + steps > stackPawn.trackIndex) {
									return false;
								}
							}
						}
					}
				}
			}
		}

    	// Every case that was not refused above is allowed, including a track move with no stack
    	// in the way.
    	return true;
	}

	/**
	 * Decides the side-kick jump for a pawn on the track. The jump is blocked by any stack (this
	 * player's own stack first, then those of listed active players) lying after the start up to
	 * the wrapped target, or standing on the target's side cell. It is then allowed at the first
	 * moving pawn found on that side cell, unless the target is an occupied safe square or its
	 * mapped square appears in homeCellIds.
	 */
	public boolean canJump(Pawn piece, int steps, Player... players) {
		if (piece.state != Pawn.PawnState.MOVING) {
			return false;
		}

		int cellID = piece.trackIndex + steps;
		int cellIDInit = piece.trackIndex;

		Pawn stackedPawn = findStackedPiece();

		if (stackedPawn != null) {
			if (stackedPawn.state == Pawn.PawnState.MOVING) {
				int doubleCoinCellID = stackedPawn.trackIndex;
				// On wrapping, both ends are lowered by 52, and a stack ahead of the pawn on the
				// old lap is lowered too. Example: tile 48 with a roll of 6 gives cellID 2 and
				// cellIDInit -4, and an own stack at 50 becomes -2, which lies in the range and
				// blocks the jump.
				if (cellID >= 52) {
					cellID -= 52;
					cellIDInit -= 52;
					if (piece.trackIndex < doubleCoinCellID) doubleCoinCellID -= 52;
				}
				// A stack anywhere past the start, up to and including the target, blocks the
				// jump, and so does a stack on the target's side cell.
				if (doubleCoinCellID > cellIDInit && doubleCoinCellID <= cellID) {
					return false;
				} else if (Board.getSideCell(cellID) == doubleCoinCellID) {
					return false;
				}
			}
		}

		if (players != null) {
			for (Player player : players) {
				// Removed and inactive players are skipped, so their stacks never block a jump.
				if (player.state != 6 && player.controlType != ControlType.INACTIVE) {
					stackedPawn = player.findStackedPiece();

					if (stackedPawn != null) {
						if (stackedPawn.state == Pawn.PawnState.MOVING) {
							int doubleCoinCellID = stackedPawn.trackIndex;
							// The ends are shifted at most once across both loops, and every later
							// stack ahead on the old lap is shifted with them.
							if (cellID >= 52) {
								cellID -= 52;
								cellIDInit -= 52;
							}
							if (cellIDInit < 0 && piece.trackIndex < doubleCoinCellID) doubleCoinCellID -= 52;
							if (doubleCoinCellID > cellIDInit && doubleCoinCellID <= cellID) {
								return false;
							}
							Log.d("doubleCoinCellID", "doubleCoinCellID>cellIDInit && doubleCoinCellID<=cellID... false");
							if (Board.getSideCell(cellID) == doubleCoinCellID) {
								return false;
							}
							Log.d("doubleCoinCellID", "Board.getSideCell(cellID)==doubleCoinCellID... false");
						}
					}
				}
			}

			// The jump is allowed only when a moving pawn of a listed active player sits on
			// the side cell of the target. With no such pawn, or with players null, the result is
			// false.
			for (Player player : players) {
				if (player.state != 6 && player.controlType != ControlType.INACTIVE) {
					for (int i = 0; i < 4; i++) {
						Pawn pawn = player.pieces.get(i);
						if (pawn.state == Pawn.PawnState.MOVING) {
							// The stack loops wrap cellID only when they meet a stack, so the
							// target may still be 52 or more here and is wrapped now.
							if (cellID >= 52) cellID -= 52;

							if (Board.getSideCell(cellID) == pawn.trackIndex) {
								// A target on a safe square where isCellOccupied finds a pawn
								// refuses the jump at once, without looking at any other pawn.
								if (Board.isSafeSquare(Board.mapIndexToSquare(cellID))
										&& isCellOccupied(Board.mapIndexToSquare(cellID), players)) {
									Log.d("Home door", "Occupied");
									return false;
								}

								Log.d("Home door", "Free");

								// The result is decided by the first pawn found on the side cell,
								// and the mapped target square is compared against the indices of
								// every HOME pawn.
								if (!homeCellIds(players).contains(Board.mapIndexToSquare(cellID))) {
									Log.d("Home cell", "free");
									return true;
								} else { Log.d("Home cell", "Occupied"); return false; }
							}
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Decides a backward step for a pawn on the track only. Any stack from the target up to but
	 * not including the start blocks it. The step is then allowed only when the target tile holds
	 * a pawn of an active, not-removed listed player, so a retreat always lands on another pawn.
	 * That pawn may belong to this player if this player is listed.
	 */
	public boolean canRetreat(Pawn piece, int steps, Player... players) {
		if (piece.state == Pawn.PawnState.PLAYER_YARD) {
			return false;
		}

		if (piece.state == Pawn.PawnState.HOME) {
			return false;
		}

		if (piece.state == Pawn.PawnState.COMPLETE) {
			return false;
		}

		if (piece.state == Pawn.PawnState.MOVING) {
    		int cellID = piece.trackIndex - steps;
    		int cellIDInit = piece.trackIndex;

    		Pawn stackedPawn = findStackedPiece();

    		if (stackedPawn != null) {
    			if (stackedPawn.state == Pawn.PawnState.MOVING) {
    				int doubleCoinCellID = stackedPawn.trackIndex;

    				// Example: tile 3 with a roll of 5 gives -2, which wraps to 50 with the start
    				// raised to 55. An own stack at 1 lies behind the start, so it is raised to 53
    				// and blocks the step.
    				if (cellID < 0) {
        				cellID += 52;
            			cellIDInit += 52;

            			if (piece.trackIndex > stackedPawn.trackIndex) {
            				doubleCoinCellID = doubleCoinCellID + 52;
            			}
        			}

    				if (doubleCoinCellID < cellIDInit && doubleCoinCellID >= cellID) {
    					return false;
    				}
    			}
    		}

    		if (players != null) {
    			for (Player player : players) {
    				stackedPawn = player.findStackedPiece();

    				if (stackedPawn != null) {
    					if (stackedPawn.state == Pawn.PawnState.MOVING) {
    						int doubleCoinCellID = stackedPawn.trackIndex;

    						if (cellID < 0) {
    	        				cellID += 52;
    	            			cellIDInit += 52;
    	        			}
    						// Once the ends are raised, every stack behind the start is raised too.
    	            		if (cellIDInit >= 52 && piece.trackIndex > stackedPawn.trackIndex) {
    	            			doubleCoinCellID = doubleCoinCellID + 52;
    	            		}

    						if (doubleCoinCellID < cellIDInit && doubleCoinCellID >= cellID) {
    							return false;
    						}
    					}
    				}
    			}

    			// Pawns in none of the yard, home or complete states count as on the track; the
    			// first one found exactly on the target allows the move.
    			for (Player player : players) {
    				if (player.controlType != ControlType.INACTIVE) {
    					if (player.state != 6) {
            				for (int i = 0; i < 4; i++) {
        						Pawn pawn = player.pieces.get(i);

        						if (pawn.state != Pawn.PawnState.PLAYER_YARD
        								&& pawn.state != Pawn.PawnState.HOME
        								&& pawn.state != Pawn.PawnState.COMPLETE) {
        							// cellID is still negative here only when no stack loop
        							// wrapped it.
        							if (cellID < 0) cellID += 52;
        							if (cellID == pawn.trackIndex) {
        								return true;
        							}
        						}
        					}
    					}
    				}
    			}
    		}
		}

		return false;
	}

	/**
	 * Decides the side-kick reverse jump. A yard pawn may use it only on a six; a track pawn goes
	 * back by steps and lands on the side cell of that tile. In both cases stacks in the way or on
	 * the relevant cells block the move. A pawn on the track must stand at the side cell, and the
	 * mapped target square must be absent from homeCellIds.
	 */
	public boolean canReverseJump(Pawn piece, int steps, Player... players) {
		if (piece.state == Pawn.PawnState.HOME) {
			return false;
		}

		if (piece.state == Pawn.PawnState.COMPLETE) {
			return false;
		}

		if (piece.state == Pawn.PawnState.PLAYER_YARD) {
			// Leaving the yard this way needs several things. The roll must be a six. There must
			// be no stack on the entry tile or on its side cell. A pawn on the track must
			// stand at that side cell. The mapped entry square must be absent from the
			// home cell list.
			if (steps == 6) {
				// With players null there is nothing to test against, and the method ends with
				// false.
				if (players != null) {
					Pawn stackedPawn;
	    			for (Player player : players) {
	    				stackedPawn = player.findStackedPiece();

	    				if (stackedPawn != null) {
	        	    		if (stackedPawn.state == Pawn.PawnState.MOVING) {
	            				if (stackedPawn.trackIndex == piece.yardIndex) {
	            					return false;
	            				}

	            				if (stackedPawn.trackIndex == Board.getSideCell(piece.yardIndex)) {
	            					return false;
	            				}
	            			}
	    				}
	    			}

	    			// Every player's stack is checked before any pawn can allow the exit.
	    			for (Player player : players) {
	    				for (int i = 0; i < 4; i++) {
    						Pawn pawn = player.pieces.get(i);

    						if (pawn.state != Pawn.PawnState.PLAYER_YARD
    								&& pawn.state != Pawn.PawnState.HOME
    								&& pawn.state != Pawn.PawnState.COMPLETE) {
    							// The first track pawn on the side cell of the entry tile decides
    							// the result, through the home-cell check alone.
    							if (Board.getSideCell(piece.yardIndex) == pawn.trackIndex) {
    								if (!homeCellIds(players).contains(Board.mapIndexToSquare(piece.yardIndex))) { return true; } else { return false; }
    							}
    						}
    					}
	    			}
				}
	    	}

			return false;
		}

		if (piece.state == Pawn.PawnState.MOVING) {
    		int cellID = piece.trackIndex - steps;
    		int cellIDInit = piece.trackIndex;

    		Pawn stackedPawn = findStackedPiece();

    		// Both ends are raised together on wrapping. Example: tile 2 with a roll of 6 gives
    		// -4, which becomes 48 with the start at 54. An own stack at 1 is behind the start, so
    		// it is raised to 53 and blocks the move.
    		boolean jumpOverEnd = false;
    		if (cellID < 0) {
    			cellID += 52;
    			cellIDInit += 52;
    			jumpOverEnd = true;
    		}

    		if (stackedPawn != null) {
    			if (stackedPawn.state == Pawn.PawnState.MOVING) {
    				int doubleCoinCellID = stackedPawn.trackIndex;
        			if (jumpOverEnd) {
        				if (piece.trackIndex > stackedPawn.trackIndex)
        					doubleCoinCellID += 52;
        			}
    				if (doubleCoinCellID < cellIDInit && doubleCoinCellID >= cellID) {
    					return false;
    				}
    			}
    		}

    		if (players != null) {
    			for (Player player : players) {
    				stackedPawn = player.findStackedPiece();

    				if (stackedPawn != null) {
    					if (stackedPawn.state == Pawn.PawnState.MOVING) {
    						int doubleCoinCellID = stackedPawn.trackIndex;
                			if (jumpOverEnd) {
                				if (piece.trackIndex > stackedPawn.trackIndex)
                					doubleCoinCellID += 52;
                			}
    						if (doubleCoinCellID < cellIDInit && doubleCoinCellID >= cellID) {
    							return false;
    						}

    						// Only this loop also refuses a stack standing on the target's side
    						// cell; the own-stack check above tests only the range.
    						if (Board.getSideCell(cellID) == doubleCoinCellID) {
    							return false;
    						}
    					}
    				}
    			}

    			for (Player player : players) {
    				if (player.controlType != ControlType.INACTIVE) {
    					if (player.state != 6) {
            				for (int i = 0; i < 4; i++) {
        						Pawn pawn = player.pieces.get(i);

        						if (pawn.state != Pawn.PawnState.PLAYER_YARD
        								&& pawn.state != Pawn.PawnState.HOME
        								&& pawn.state != Pawn.PawnState.COMPLETE) {
        							// using target cellID after cell shift
        							if (Board.getSideCell(cellID) == pawn.trackIndex) {
        								// if target cell is a safe square
        								if (Board.isSafeSquare(Board.mapIndexToSquare(cellID))) {

        									// A safe target needs isCellOccupied to find no pawn
        									// there before the home-cell check; an unsafe target
        									// goes straight to that check.
        									if (!isCellOccupied(Board.mapIndexToSquare(cellID), players)) {
        										if (!homeCellIds(players).contains(Board.mapIndexToSquare(cellID))) { return true; } else { return false; }
        									} else { return false; }
        								}

        								if (!homeCellIds(players).contains(Board.mapIndexToSquare(cellID))) { return true; } else { return false; }
        							}
        						}
        					}
    					}
    				}
    			}
    		}
		}

		return false;
	}

	/**
	 * Looks at moving pawns, of this player and then of the listed active players, that satisfy
	 * Board.isSafeSquare on their trackIndex and whose trackIndex equals cellID. If this player is
	 * removed or inactive, the result is false before anyone else is checked. players is iterated
	 * directly, so it must not be null.
	 */
	public boolean isCellOccupied(int cellID, Player... players) {
		// returns true if a moving piece stands on the given cell and that cell is a safe square

		if (state == 6) return false;
		if (controlType == ControlType.INACTIVE) { return false; }

		for (int i = 0; i < 4; i++) {
			Pawn pawn = pieces.get(i);

			if (pawn.state == Pawn.PawnState.MOVING && !Board.isSafeSquare(pawn.trackIndex)) continue;
			if (pawn.state == Pawn.PawnState.MOVING && pawn.trackIndex == cellID) { return true; }
		}

		for (Player player : players) {
			if (player.state != 6 && player.controlType != ControlType.INACTIVE) {
				for (int i = 0; i < 4; i++) {
					Pawn pawn = player.pieces.get(i);

					if (pawn.state == Pawn.PawnState.MOVING && !Board.isSafeSquare(pawn.trackIndex)) { continue; }
					if (pawn.state == Pawn.PawnState.MOVING && pawn.trackIndex == cellID) { return true; }
				}
			}
		}

		return false;
	}

	/**
	 * Reports whether the tile reached by stepping forward, wrapped at 52, holds a moving pawn of
	 * an active, not-removed listed player. For example, tile 50 with a roll of 3 tests tile 1.
	 * The update methods use this to decide whether a plain step is offered next to a jump.
	 */
	public boolean isTargetOccupied(Pawn piece, int steps, Player... players) {
		if (piece.state != Pawn.PawnState.MOVING) {
			return false;
		}

		int cellID = piece.trackIndex + steps;

		if (cellID >= 52) {
			cellID -= 52;
		}

		if (players != null) {
			for (Player player : players) {
				if (player.state != 6 && player.controlType != ControlType.INACTIVE) {
					for (int i = 0; i < 4; i++) {
						Pawn pawn = player.pieces.get(i);

						if (pawn.state == Pawn.PawnState.MOVING) {
							if (cellID == pawn.trackIndex) {
								return true;
							}
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Collects the trackIndex of every HOME pawn of this player and of the listed active players,
	 * keeping duplicates, and logs each one. players is iterated directly, so it must not be null.
	 */
	public List<Integer> homeCellIds(Player... players) {
		List<Integer> indexes = new ArrayList<Integer>(4);

		for (int i = 0; i < 4; i++) {
			Pawn pawn = pieces.get(i);

			if (pawn.state == Pawn.PawnState.HOME) { indexes.add(pawn.trackIndex); }
		}

		for (Player player : players) {
			if (player.state != 6 && player.controlType != ControlType.INACTIVE) {
				for (int i = 0; i < 4; i++) {
					Pawn pawn = player.pieces.get(i);

					if (pawn.state == Pawn.PawnState.HOME) { indexes.add(pawn.trackIndex); }
				}
			}
		}

		Log.d("ListOccHomeCel", "List");
		for (Integer n : indexes) { Log.d("Cell id =", n.toString()); }

		return indexes;
	}

	public void addElapsed(float delta) { elapsed += delta; }

	/**
	 * Only true when all four pawns are COMPLETE; a single pawn still in the yard, on the track or
	 * at home makes it false.
	 */
	public boolean isFinished() {
		for (int i = 0; i < 4; i++) {
			Pawn piece = pieces.get(i);

    		if (piece.state != Pawn.PawnState.COMPLETE) {
    			return false;
    		}
		}
    	return true;
	}

	/**
	 * Returns the first stack found: the lower-index pawn of the first pair, in index order, that
	 * is neither in the yard nor complete and shares a trackIndex. For example, if pawns 1 and 3
	 * both stand at 20, pieces[1] is returned. HOME and track pawns are compared by the same
	 * number, so callers check the returned pawn's state to know which it means.
	 */
	public Pawn findStackedPiece() {
		if (controlType == ControlType.INACTIVE) { return null; }
		if (state == 6) { return null; } // removed players have no stack

		// The outer loop stops at index 2 because the inner loop already pairs every earlier pawn
		// with pawn 3.
		for (int i = 0; i < 3; i++) {
			if (pieces.get(i).state != Pawn.PawnState.PLAYER_YARD && pieces.get(i).state != Pawn.PawnState.COMPLETE) {
				for (int j = i + 1; j < 4; j++) {
					if (pieces.get(j).state != Pawn.PawnState.PLAYER_YARD && pieces.get(j).state != Pawn.PawnState.COMPLETE) {
						if (pieces.get(i).trackIndex == pieces.get(j).trackIndex) { return pieces.get(i); }
					}
				}
			}
		}

		return null;
	}
}
