/*
 * Steps a pawn from the yard onto the track, into its home lane and on to completion, placing it
 * on Board's tiles, which must be built first. trackIndex indexes Board.trackTiles while MOVING
 * and Board.homeTiles while HOME, and it is -1 after completion or sendToYard. jump and
 * reverseJump route their result through Board.getSideCell. Each move resets position and
 * recentres bounds on it.
 */
package com.cysatix.android.ludogame;

import com.cysatix.android.framework.Sprite;
import com.cysatix.android.framework.math.Vector2;

import java.io.Serializable;

public class Pawn extends Sprite implements Serializable {
    public static final float PAWN_SIZE = MathUtils.pixelsToWorld(35);
    public PawnState state;
    public int trackIndex;
    public int homeEntryIndex;
    /**
     * Set from outside; advance places a pawn that leaves the yard on trackTiles[yardIndex].
     */
    public int yardIndex;
    /**
     * The lane maths counts this from 1: the lane tiles start at (playerIndex - 1) * 6.
     */
    public int playerIndex;
    public boolean frozen;


    public Pawn(float x, float y, int playerIndex) {
        super(x, y, 1, 1);
        this.playerIndex = playerIndex;
        state = PawnState.PLAYER_YARD;
        frozen = false;
    }

    // Moves the coin given the number of steps rolled
    public void advance(float dtime, int diceValue) {
        if (state == PawnState.HOME) {
            // Rejects moves past the lane's last tile, and the float cast keeps 13/12 from
            // truncating to 1. For example, player 2 at index 8 with a 4 gives 13/12 > 1, so no
            // move. With a 3 it reaches 11 and completes.
            if ((float) (trackIndex + diceValue + 1) / (playerIndex * 6) > 1f) return;
            trackIndex += diceValue;
            position.set(Board.homeTiles[trackIndex].position);
            bounds.lowerLeft.set(position).sub(bounds.width/2, bounds.height/2);
            if (trackIndex != 0 && ((trackIndex + 1) % 6) == 0) {
                state = PawnState.COMPLETE;
                trackIndex = -1;
            }
            return;
        }

        // The roll value is not checked here, unlike jump and reverseJump, which need a 6.
        if (state == PawnState.PLAYER_YARD) {//yard
            trackIndex = yardIndex;
            position.set(Board.trackTiles[yardIndex].position);
            bounds.lowerLeft.set(position).sub(bounds.width/2, bounds.height/2);
            state = PawnState.MOVING;
        } else if (state == PawnState.MOVING) {
            if (entersHomeColumn(diceValue)) {
                if (trackIndex == homeEntryIndex) {
                    // The whole roll goes into the lane: from the entry, a 3 lands on the lane's
                    // third tile, index 2 + (playerIndex - 1) * 6.
                    trackIndex = (diceValue - 1) + (playerIndex - 1) * 6;
                } else {

                    // Spends the steps that reach the entry and sends the rest into the lane. For
                    // example, with the entry at 50, a pawn at 48 rolling 5 uses two steps and has
                    // 3 left, giving lane index 2. At least one step always remains.
                    for (int i = 1; i <= diceValue; i++) {
                        if ((trackIndex + i) == homeEntryIndex) {
                            diceValue -= i;
                            break;
                        }
                    }

                    trackIndex = (diceValue - 1) + (playerIndex - 1) * 6;

                }

                position.set(Board.homeTiles[trackIndex].position);
                bounds.lowerLeft.set(position).sub(bounds.width/2, bounds.height/2);
                if (trackIndex != 0 && ((trackIndex + 1) % 6) == 0) {
                    state = PawnState.COMPLETE;
                    trackIndex = -1;
                }
                else state = PawnState.HOME;
            } else {
                // Wraps past the loop's end, so 50 + 4 gives 2.
                trackIndex += diceValue;
                if (trackIndex >= 52) trackIndex -= 52;
                position.set(Board.trackTiles[trackIndex].position);
                bounds.lowerLeft.set(position).sub(bounds.width/2, bounds.height/2);
            }
        }
    }

    // Moves the coin back by the given number of steps
    public void retreat(int dtime, int diceValue) {
        if (state == PawnState.MOVING) {
            trackIndex -= diceValue;
            if (trackIndex < 0) trackIndex += 52;
            position.set(Board.trackTiles[trackIndex].position);
            bounds.lowerLeft.set(position).sub(bounds.width/2, bounds.height/2);
        }
    }

    public void sendToYard(Vector2 pos) {
        position.set(pos);
        bounds.lowerLeft.set(pos).sub(bounds.width/2, bounds.height/2);
        trackIndex = -1;
        state = PawnState.PLAYER_YARD;
    }

    // True when the home entry is reached before the last step of the move
    public boolean entersHomeColumn(int diceValue) {
        // Starts at i = 0, so a pawn already on the entry counts, while landing exactly on it
        // returns false. The sum is not wrapped at 52. With the entry at 50 and the pawn at 47, a
        // 3 gives false and a 4 gives true.
        for (int i = 0; i <= diceValue; i++) {
            if ((trackIndex + i) == homeEntryIndex && i != diceValue) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like retreat but passes the result through Board.getSideCell; a yard pawn leaves only on a
     * 6.
     */
    public void reverseJump(int dtime, int diceValue) {
        if (state == PawnState.MOVING) {
            trackIndex -= diceValue;
            if (trackIndex < 0) trackIndex += 52;
            // For example, at 3 with a 5 the index wraps from -2 to 50, whose side cell is 49.
            trackIndex = Board.getSideCell(trackIndex);
            position.set(Board.trackTiles[trackIndex].position);
            bounds.lowerLeft.set(position).sub(bounds.width/2, bounds.height/2);
        }

        if (state == PawnState.PLAYER_YARD) {
            if (diceValue == 6) {
                trackIndex = Board.getSideCell(yardIndex);//the side cell of the start tile
                position.set(Board.trackTiles[trackIndex].position);
                bounds.lowerLeft.set(position).sub(bounds.width/2, bounds.height/2);
                state = PawnState.MOVING;
            }
        }
    }

    public void jump(int dtime, int diceValue) {
        if (state == PawnState.MOVING) {
            trackIndex += diceValue;
            if (trackIndex >= 52) trackIndex -= 52;
            // For example, at 10 with a 4 the pawn reaches 14, whose side cell is 8. The home
            // entry is not checked here.
            trackIndex = Board.getSideCell(trackIndex);
            position.set(Board.trackTiles[trackIndex].position);
            bounds.lowerLeft.set(position).sub(bounds.width/2, bounds.height/2);
        }

        if (state == PawnState.PLAYER_YARD) {
            if (diceValue == 6) {
                trackIndex = Board.getSideCell(yardIndex);//the side cell of the start tile
                position.set(Board.trackTiles[trackIndex].position);
                bounds.lowerLeft.set(position).sub(bounds.width/2, bounds.height/2);
                state = PawnState.MOVING;
            }
        }
    }

    public enum PawnState {
        PLAYER_YARD,
        MOVING,
        HOME,
        COMPLETE,
        OPPONENT_HOME
    }
}
