/*
 * Builds the board geometry into static arrays shared by all callers: a 52-tile track loop, four
 * six-tile home lanes and sixteen yard slots, plus special tile indices. The constructor and
 * initBoard run the same four steps, and each run creates new objects. Cells are one unit on a 15
 * by 15 grid, shifted half a cell to their centres and 5 units up. The static lookups read the
 * tile indices, so setSafeSquares must run before them.
 */
package com.cysatix.android.ludogame;

import com.cysatix.android.framework.Sprite;
import com.cysatix.android.framework.math.Vector2;

public class Board extends Sprite {
    /**
     * Index 51 at cell (6,0) sits beside index 0 at (6,1), which closes the loop.
     */
    public static Sprite[] trackTiles = new Sprite[52];
    /**
     * Lane k (1 to 4) uses indices (k-1)*6 to (k-1)*6+5 and runs from the board edge toward the
     * centre cell (7,7).
     */
    public static Sprite[] homeTiles = new Sprite[24];
    public static Vector2[] yardSlots = new Vector2[16];
    public static int safeTileA, safeTileB, safeTileC, safeTileD, safeTileE, safeTileF;
    public static int startTile, finalTile;

    public Board(float x, float y) {
        super(x, y, 15f, 15f);
        initTrack();
        initHomeLane();
        initYards();
        setSafeSquares();

    }

    /**
     * Piecewise map from a track cell to the cell across the home lane beside it, the cell a side
     * kick lands on. Inputs above 49 all return 49; e.g. 2 gives 46 and 12 gives 10.
     */
    public static int getSideCell(int cell) {
        // Each branch mirrors one arm of the track onto the parallel arm: 0-4 swaps with 44-48,
        // 5-10 with 12-17, 18-23 with 25-30 and 31-36 with 38-43, while 11, 24 and 37 map to
        // themselves.
        if (cell <= 4) return 48 - cell;
        else if (cell <= 10) return (17 + 5 - cell);
        else if (cell <= 17) return (22 - cell);
        else if (cell <= 23) return (30 + 18 - cell);
        else if (cell <= 30) return (18 + 30 - cell);
        else if (cell <= 36) return (43 + 31 - cell);
        else if (cell <= 43) return (31 + 43 - cell);
        else if (cell <= 48) return (48 - cell);
        else if (cell == 49) return 51;
        else return 49;
    }

    // Remaps a track index; the indices around each corner map onto the safe tiles
    public static int mapIndexToSquare(int trackIndex) {
        // For example 7 gives 8 and 20 gives 14. Results can repeat, since 5 and 17 both give 10,
        // and negative input comes back unchanged.
        if (trackIndex <= 4) return trackIndex;
        else if (trackIndex <= 9) return (6 + 9 - trackIndex);
        else if (trackIndex <= 12) return safeTileB;
        else if (trackIndex <= 17) return (trackIndex + 10 - 17);
        else if (trackIndex <= 22) return (16 + 18 - trackIndex);
        else if (trackIndex <= 25) return safeTileD;
        else if (trackIndex <= 30) return (16 + 30 - trackIndex);
        else if (trackIndex <= 35) return (22 + 31 - trackIndex);
        else if (trackIndex <= 38) return safeTileF;
        else if (trackIndex <= 43) return (trackIndex + 22 - 43);
        else if (trackIndex <= 48) return (4 + 44 - trackIndex);
        else return finalTile;
    }

    /**
     * The four checked tiles, 50, 11, 24 and 37, are cells (7,0), (0,7), (7,14) and (14,7), each
     * beside the outer end of a home lane. safeTileA, C and E are not tested.
     */
    public static boolean isSafeSquare(int tile) {
        return (tile == finalTile
                || tile == safeTileB
                || tile == safeTileD
                || tile == safeTileF);
    }

    public static void initHomeLane() {
        for (int i = 0; i < homeTiles.length; i++) {
            // Lanes 3 and 4 count down from 13, so i = 14 gives (7, 11) and i = 20 gives (11, 7).
            if (i < 6) homeTiles[i] = new Sprite(7, i + 1, 1f, 1f);  //Home Lane 1 (7, 1), (7,2), ...
            else if (i < 12) homeTiles[i] = new Sprite(i - 6 + 1, 7, 1f, 1f);//Home Lane 2 (1, 7), (2,7), ...
            else if (i < 18) homeTiles[i] = new Sprite(7, 13 - i + 12, 1f, 1f);//Home Lane 3 (7, 13), (7,12), ...
            else homeTiles[i] = new Sprite(13 - i + 18, 7, 1f, 1f);//Home Lane 4 (13, 7), (12,7), ...
        }

        // Move each tile to its centre and shift the whole lane by the board offset
        for (int i = 0; i < homeTiles.length; i++) {
            homeTiles[i].position.add(0.5f, 0.5f);
            homeTiles[i].position.add(0.0f, 5.0f);
        }
    }

    public static void initTrack() {
        //Initialize the 52 tiles of the shared track
        for (int i = 0; i < trackTiles.length; i++) {
            // The branches follow the loop one arm at a time: 0-4 go up column 6, 5-10 go left
            // along row 6, and 11 is (0,7). For example i = 20 gives cell (6,11), centred at
            // (6.5,16.5) after the offsets below.
            if (i < 5) trackTiles[i] = new Sprite(6f, i + 1, 1f, 1f);
            else if (i < 11)
                trackTiles[i] = new Sprite(5f - i + 5, 6f, 1f, 1f);
            else if (i == 11) trackTiles[i] = new Sprite(0f, 7f, 1f, 1f);   //Square B
            else if (i < 18) trackTiles[i] = new Sprite(i - 12f, 8f, 1f, 1f);
            else if (i < 24)
                trackTiles[i] = new Sprite(6f, i - 9f, 1f, 1f);
            else if (i == 24) trackTiles[i] = new Sprite(7f, 14f, 1f, 1f);  //Square D
            else if (i < 31)
                trackTiles[i] = new Sprite(8f, 25f - i + 14f, 1f, 1f);
            else if (i < 37) trackTiles[i] = new Sprite(i - 31f + 9f, 8f, 1f, 1f);
            else if (i == 37) trackTiles[i] = new Sprite(14f, 7f, 1f, 1f);   //Square F
            else if (i < 44)
                trackTiles[i] = new Sprite(38f - i + 14f, 6f, 1f, 1f);
            else if (i < 50)
                trackTiles[i] = new Sprite(8f, 49f - i, 1f, 1f);
            else if (i == 50) trackTiles[i] = new Sprite(7f, 0f, 1f, 1f);
            else
                trackTiles[i] = new Sprite(6f, 0f, 1f, 1f);
        }

        // Move each tile to its centre and shift the whole track by the board offset
        for (int i = 0; i < trackTiles.length; i++) {
            trackTiles[i].position.add(0.5f, 0.5f)
                    .add(0.0f, 5.0f);
        }
    }

    /**
     * Each group of four lists two x and two y pixel values taken around the corners, so slots 0-3
     * go (60,60), (140,60), (140,140), (60,140).
     */
    public static void initYards() {

        // Four slots in each of the four yards, converted from pixels to world units
        yardSlots[0] = new Vector2(MathUtils.pixelsToWorld(60), MathUtils.pixelsToWorld(60));
        yardSlots[1] = new Vector2(MathUtils.pixelsToWorld(140), MathUtils.pixelsToWorld(60));
        yardSlots[2] = new Vector2(MathUtils.pixelsToWorld(140), MathUtils.pixelsToWorld(140));
        yardSlots[3] = new Vector2(MathUtils.pixelsToWorld(60), MathUtils.pixelsToWorld(140));

        yardSlots[4] = new Vector2(MathUtils.pixelsToWorld(60), MathUtils.pixelsToWorld(345));
        yardSlots[5] = new Vector2(MathUtils.pixelsToWorld(140), MathUtils.pixelsToWorld(345));
        yardSlots[6] = new Vector2(MathUtils.pixelsToWorld(140), MathUtils.pixelsToWorld(420));
        yardSlots[7] = new Vector2(MathUtils.pixelsToWorld(60), MathUtils.pixelsToWorld(420));

        yardSlots[8] = new Vector2(MathUtils.pixelsToWorld(348), MathUtils.pixelsToWorld(345));
        yardSlots[9] = new Vector2(MathUtils.pixelsToWorld(428), MathUtils.pixelsToWorld(345));
        yardSlots[10] = new Vector2(MathUtils.pixelsToWorld(428), MathUtils.pixelsToWorld(420));
        yardSlots[11] = new Vector2(MathUtils.pixelsToWorld(348), MathUtils.pixelsToWorld(420));

        yardSlots[12] = new Vector2(MathUtils.pixelsToWorld(348), MathUtils.pixelsToWorld(60));
        yardSlots[13] = new Vector2(MathUtils.pixelsToWorld(428), MathUtils.pixelsToWorld(60));
        yardSlots[14] = new Vector2(MathUtils.pixelsToWorld(428), MathUtils.pixelsToWorld(140));
        yardSlots[15] = new Vector2(MathUtils.pixelsToWorld(348), MathUtils.pixelsToWorld(140));

        // The 5-unit shift is added after the pixel conversion, so it is in world units like the
        // track and lane offsets.
        for (int i = 0; i < yardSlots.length; i++)
            yardSlots[i].add(0.0f, 5.0f);
    }

    /**
     * startTile 0 is the first loop tile, cell (6,1). safeTileA, C and E each sit two past B, D
     * and F (13, 26, 39 against 11, 24, 37).
     */
    public static void setSafeSquares() {
        startTile = 0;
        finalTile = 50;
        safeTileA = 13;
        safeTileB = 11;
        safeTileC = 26;
        safeTileD = 24;
        safeTileE = 39;
        safeTileF = 37;
    }

    /**
     * Runs the same sequence as the constructor without creating a Board sprite, and either one
     * rebuilds all shared arrays.
     */
    public static void initBoard() {
        initTrack();
        initHomeLane();
        initYards();
        setSafeSquares();
    }
}
