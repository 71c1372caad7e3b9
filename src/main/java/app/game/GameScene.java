/*
 * Runs one grid-based stage: it loads its art, sets up a round over a 50-tick loading sequence,
 * and then each frame scrolls a tile map under a player drawn at the fixed point 120,120. Key
 * presses go through onKey to tryMove and startMove, which commit the target cell at once; render
 * calls updateMove, which slides offsetX/offsetY 4 px per frame. When a step lands, updateMove
 * refreshes the four direction cue slots and counts a hit for an unhit sprite on the new cell.
 * Reaching progressMax moves the phase to 3 (clear), and magicTimeLeft falling below 0 moves it to
 * 4. All round state lives in GameState statics and in the static fields here, so calls on any
 * instance share it.
 */
package app.game;

import javax.microedition.lcdui.Image;

public class GameScene
{
	/**
	 * Only slots 3 and 16 are filled by loadImages; drawStatusBar draws slot 16.
	 */
	Image[] uiImages;

	public static final byte
		DIR_NONE = 0,
		DIR_UP = 1,
		DIR_DOWN = 2,
		DIR_LEFT = 3;
	
	public static final byte
		TYPE_PLAYER = 0,
		TYPE_ENEMY = 1,
		TYPE_ITEM = 2,
		TYPE_BOSS = 3,
		TYPE_TRAP = 4,
		TYPE_WALL = 5;
	
	public static final byte
		STATE_IDLE = 0,
		STATE_MOVE = 1,
		STATE_ATTACK = 4;
	
	/**
	 * Indexed by move code: 0 to 3 come from the arrow-key slots and 2, 4, 6, 8 from digit keys.
	 * Entries 0 and 4 step col -1, 1 and 6 step col +1, 2 steps row -1, and 3 and 8 step row +1.
	 * Entries 5 and 7 do not move.
	 */
	public static int[] dirX;
	public static int[] dirY;
	/**
	 * Indexed [player.dir][stateTicks], each value a pboyPatImgs index. Rows 0 and 1 are the same
	 * in all three pose tables, so dir 1 differs from dir 0 only in the dirMirrors value passed
	 * with each frame.
	 */
	public static int[][] walkPoses;
	public static int[][] idlePoses;
	public static int[][] alertPoses;
	/**
	 * Indexed [player.dir][stateTicks] alongside the pose tables and passed to drawImageAnchored.
	 * Alert poses read only its first two columns, and drawUnit reads row 3 for sprites that are
	 * not near.
	 */
	public static int[][] dirMirrors;
	/**
	 * Pixel scroll of the map. A tile at column x is drawn at x * 32 + offsetX - 24, and when no
	 * step is under way offsetX is -viewX * 32. That puts the player's cell at 104 to 136, centred
	 * on the fixed player at 120.
	 */
	public static int offsetX;
	public static int offsetY;
	/**
	 * Pixels scrolled so far in the current step, in 4 px increments. It goes back to 0 on
	 * reaching 32, so a step takes 8 calls to updateMove.
	 */
	public static int moveStep;
	/**
	 * Indexed by player.dir. Each entry must move the offset against the cell change startMove
	 * made. If a step lowers col by 1, offsetX must rise by 8 * 4 = 32 to match the new -(col - 4)
	 * * 32.
	 */
	public static int[] stepX;
	public static int[] stepY;
	/**
	 * 1 while a step is sliding. tryMove ignores requests until updateMove sets it back to 0.
	 */
	public static int moving;
	/**
	 * Sprite start cells as {col, row}, one per sprite index. The 5-entry table serves mapLayout
	 * stages and the two 10-entry tables serve mapLayout2 and mapLayout3. Each cell must hold a
	 * tile id of 11 or less, or tryMove would never let the player step onto it.
	 */
	public static int[][] startPositions;
	public static int[][] startPositions2;
	public static int[][] startPositions3;
	/**
	 * Tile ids as [row][col], used for levels 0 and 5. drawMap draws tileImages[id - 1], so ids
	 * must run from 1 to 75. Ids of 11 and below are walkable for tryMove and shown by drawGrid.
	 * Every border cell is above 11, which keeps tryMove's neighbour lookup inside the array.
	 */
	public static int[][] mapLayout;
	/**
	 * Used for levels 1, 2, 6 and 7, 20 by 20 as mapSize gives for level % 5 of 1 or 2.
	 */
	public static int[][] mapLayout2;
	/**
	 * Used for levels 3, 4, 8 and 9, 20 by 20 as mapSize gives for level % 5 of 3 or 4.
	 */
	public static int[][] mapLayout3;
	/**
	 * Target cell computed by the latest tryMove, set even when the move is refused.
	 */
	public static int cursorX;
	public static int cursorY;
	/**
	 * Column of the top-left visible cell, kept at player.col - 4. startMove changes it when a
	 * step begins, while offsetX catches up over the slide.
	 */
	public static int viewX;
	/**
	 * Exclusive end column, recomputed by each drawMap call.
	 */
	public static int viewEndX;
	public static int viewY;
	public static int viewEndY;
	public static int[] distanceModes;
	public static int[][] playerStartCols;
	public static int[][] playerStartRows;
	/**
	 * Indexed by level % 5, this is how many sprites setup places and render draws.
	 */
	public static int[] spriteCounts;
	public static int[] hitsToClear;
	public static int[][] mapSize;
	public static int[] startTimes;
	public static int[] markerCols2;
	public static int[] markerRows2;
	public static int[] markerCols3;
	public static int[] markerRows3;
	/**
	 * Cycle of mousePatImgs and unitFrameSizes indices for sprites that are not near, stepped by a
	 * sprite frame of 0 to 3.
	 */
	public static int[] animOrder;
	/**
	 * update's loading step tests this for null to decide whether loadImages must run again.
	 */
	Image[] tileImages;
	Image sightImage;
	/**
	 * Two values for each mousePatImgs index from 0 to 4, passed as the last two drawImageAnchored
	 * arguments.
	 */
	int[][] unitFrameSizes;
	int[][] frameSizes;

	static
	{
		 dirX = new int[]{-1, 1, 0, 0, -1, 0, 1, 0, 0};
		 dirY = new int[]{0, 0, -1, 1, 0, 0, 0, 0, 1};
		 walkPoses = new int[][]{{0, 1, 2, 1}, {0, 1, 2, 1}, {5, 6, 5, 6}, {3, 4, 3, 4}};
		 idlePoses = new int[][]{{7, 8, 9, 8}, {7, 8, 9, 8}, {12, 13, 12, 13}, {10, 11, 10, 11}};
		 alertPoses = new int[][]{{14, 15}, {14, 15}, {18, 19}, {16, 17}};
		 dirMirrors = new int[][]{{0, 0, 0, 0}, {1, 1, 1, 1}, {0, 0, 1, 0}, {0, 0, 1, 0}};
		 offsetX = 0;
		 offsetY = 0;
		 moveStep = 0;
		 stepX = new int[]{4, -4, 0, 0};
		 stepY = new int[]{0, 0, 4, -4};
		 moving = 0;
		 startPositions = new int[][]
				 {
				 {2, 1}, {1, 7}, {8, 9}, {3, 11}, {7, 13}
				 };
		 startPositions2 = new int[][]
				 {
				 {7, 2}, {7, 3}, {2, 5}, {17, 5}, {8, 9}, {12, 11}, {15, 12}, {5, 15}, {2, 17}, {16, 17}
				 };
		 startPositions3 = new int[][]
				 {
				 {1, 1}, {18, 1}, {13, 3}, {5, 4}, {18, 4}, {12, 8}, {7, 10}, {5, 14}, {1, 17}, {15, 17}
				 };
		 mapLayout = new int[][]{
				 {71, 16, 16, 16, 16, 16, 16, 16, 16, 71},
				 {18, 19, 10, 1, 1, 1, 1, 1, 9, 17},
				 {73, 19, 6, 19, 41, 42, 43, 20, 2, 72},
				 {73, 19, 2, 24, 44, 45, 46, 21, 2, 72},
				 {73, 19, 2, 25, 50, 51, 52, 19, 2, 72},
				 {73, 19, 8, 12, 53, 54, 55, 22, 2, 72},
				 {73, 19, 19, 19, 19, 19, 19, 23, 2, 72},
				 {73, 10, 1, 1, 1, 4, 1, 12, 2, 72},
				 {73, 2, 26, 27, 28, 2, 18, 16, 2, 72},
				 {73, 2, 29, 30, 31, 7, 1, 1, 11, 72},
				 {73, 2, 38, 39, 40, 2, 41, 42, 43, 72},
				 {73, 8, 1, 1, 12, 2, 44, 45, 46, 72},
				 {73, 19, 24, 20, 22, 2, 53, 48, 55, 72},
				 {71, 19, 25, 21, 23, 8, 1, 1, 12, 71},
				 {74, 16, 16, 16, 16, 16, 16, 16, 16, 75}
				 };
		 mapLayout2 = new int[][]{
				 {71, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 71},
				 {18, 26, 27, 27, 27, 27, 28, 12, 27, 15, 26, 27, 28, 13, 15, 14, 13, 12, 19, 17},
				 {73, 29, 30, 30, 30, 30, 31, 2, 30, 14, 29, 30, 31, 10, 1, 1, 1, 9, 19, 72},
				 {73, 32, 33, 34, 32, 33, 34, 7, 1, 1, 1, 1, 12, 2, 24, 24, 20, 2, 19, 72},
				 {73, 38, 39, 40, 38, 39, 40, 2, 19, 19, 19, 19, 10, 11, 25, 25, 21, 2, 19, 72},
				 {73, 12, 1, 1, 1, 4, 1, 11, 41, 42, 43, 24, 12, 19, 19, 12, 1, 6, 19, 72},
				 {73, 56, 57, 57, 58, 2, 14, 15, 44, 45, 46, 25, 19, 19, 19, 19, 19, 2, 19, 72},
				 {73, 62, 63, 63, 64, 2, 13, 15, 50, 51, 52, 22, 10, 1, 1, 1, 1, 11, 19, 72},
				 {73, 65, 66, 66, 67, 2, 15, 15, 53, 54, 55, 23, 2, 13, 15, 13, 14, 12, 19, 72},
				 {73, 65, 66, 66, 67, 2, 15, 12, 1, 1, 1, 1, 6, 27, 27, 12, 15, 2, 19, 72},
				 {73, 68, 69, 69, 70, 2, 15, 15, 15, 15, 15, 13, 2, 30, 30, 2, 13, 2, 19, 72},
				 {73, 41, 42, 42, 43, 2, 13, 13, 14, 10, 1, 1, 11, 36, 36, 2, 14, 2, 19, 72},
				 {73, 44, 45, 45, 46, 10, 1, 1, 1, 11, 56, 57, 58, 39, 39, 8, 1, 6, 19, 72},
				 {73, 53, 48, 54, 49, 2, 22, 24, 20, 24, 62, 63, 64, 22, 56, 57, 58, 2, 19, 72},
				 {73, 19, 19, 19, 19, 2, 23, 25, 21, 25, 68, 69, 70, 23, 62, 63, 64, 2, 19, 72},
				 {73, 19, 10, 1, 1, 5, 1, 1, 4, 1, 1, 1, 1, 9, 50, 51, 52, 2, 19, 72},
				 {73, 19, 2, 71, 16, 16, 16, 71, 2, 13, 15, 13, 14, 2, 53, 54, 55, 2, 19, 72},
				 {73, 19, 2, 18, 41, 42, 43, 17, 7, 1, 1, 1, 12, 8, 1, 1, 1, 6, 19, 72},
				 {71, 19, 12, 71, 44, 45, 46, 71, 12, 19, 19, 19, 19, 19, 19, 19, 19, 12, 19, 71},
				 {74, 16, 16, 74, 53, 48, 55, 75, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 75}
				 };
		 mapLayout3 = new int[][]{
				 {71, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 71},
				 {17, 10, 1, 1, 1, 1, 1, 9, 24, 22, 20, 12, 1, 4, 1, 1, 1, 1, 9, 18},
				 {72, 2, 27, 15, 15, 27, 14, 2, 25, 23, 21, 19, 19, 2, 13, 15, 15, 15, 2, 73},
				 {72, 2, 30, 14, 13, 30, 15, 7, 1, 1, 1, 1, 1, 5, 1, 1, 12, 14, 2, 73},
				 {72, 8, 1, 1, 1, 9, 13, 8, 1, 1, 9, 13, 15, 14, 26, 27, 27, 28, 2, 73},
				 {72, 12, 14, 15, 13, 2, 26, 27, 27, 28, 7, 1, 1, 9, 29, 30, 30, 31, 2, 73},
				 {72, 10, 1, 1, 4, 11, 29, 30, 30, 31, 2, 20, 22, 2, 32, 33, 33, 34, 2, 73},
				 {72, 2, 26, 28, 2, 14, 53, 48, 48, 55, 2, 21, 23, 2, 38, 39, 39, 40, 2, 73},
				 {72, 2, 29, 31, 8, 1, 1, 1, 12, 19, 12, 12, 1, 5, 4, 1, 1, 1, 11, 73},
				 {72, 2, 38, 40, 19, 19, 19, 19, 19, 19, 19, 19, 19, 19, 2, 19, 19, 19, 19, 73},
				 {72, 8, 1, 9, 19, 12, 1, 3, 1, 1, 1, 1, 1, 1, 5, 1, 1, 1, 9, 73},
				 {72, 19, 19, 2, 56, 57, 58, 2, 19, 22, 19, 41, 42, 43, 19, 19, 19, 20, 2, 73},
				 {72, 10, 1, 6, 62, 63, 64, 2, 24, 23, 12, 44, 45, 46, 12, 1, 9, 21, 2, 73},
				 {72, 2, 19, 2, 68, 69, 70, 2, 25, 19, 2, 53, 54, 55, 16, 17, 2, 24, 2, 73},
				 {72, 2, 19, 8, 1, 1, 1, 3, 1, 1, 5, 1, 1, 1, 1, 1, 11, 25, 12, 73},
				 {72, 2, 41, 42, 42, 42, 43, 2, 26, 27, 28, 15, 14, 15, 15, 14, 13, 15, 12, 73},
				 {72, 2, 44, 45, 45, 45, 46, 2, 29, 30, 31, 12, 1, 1, 1, 4, 1, 1, 12, 73},
				 {72, 2, 47, 48, 48, 48, 49, 2, 38, 39, 40, 19, 19, 19, 19, 2, 19, 19, 19, 73},
				 {71, 12, 19, 19, 12, 1, 1, 5, 1, 1, 1, 1, 1, 1, 1, 5, 1, 1, 12, 71},
				 {74, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 75}
				 };
		 cursorX = 0;
		 cursorY = 0;
		 viewX = 0;
		 viewEndX = 0;
		 viewY = 0;
		 viewEndY = 0;
		 // Has seven entries, for dist 0 to 6. updateStates assigns mode 5 itself for anything
		 // farther, so this table is never indexed past 6.
		 distanceModes = new int[]{0, 1, 1, 1, 2, 3, 4};
		 // Indexed by level % 5, this gives three candidate start columns. playerStartRows holds
		 // the matching rows.
		 playerStartCols = new int[][]{{7, 5, 1}, {5, 17, 13}, {5, 17, 13}, {7, 6, 12}, {7, 6, 12}};
		 playerStartRows = new int[][]{{1, 10, 11}, {6, 16, 17}, {6, 16, 17}, {2, 8, 16}, {2, 8, 16}};
		 spriteCounts = new int[]{5, 10, 10, 10, 10};
		 // Indexed by level (0 to 9), this gives the hit count that clears the stage.
		 hitsToClear = new int[]{5, 5, 6, 7, 8, 5, 7, 8, 9, 10};
		 // Indexed by level % 5, each entry is {columns, rows}.
		 mapSize = new int[][]{{10, 15}, {20, 20}, {20, 20}, {20, 20}, {20, 20}};
		 // Indexed by level / 5, this gives the starting and maximum magicTimeLeft.
		 startTimes = new int[]{240, 180};
		 // These are the three marker cells on mapLayout2 stages, with markerRows2 holding the
		 // rows. markerCols3/4 serve mapLayout3 stages. spawnIndex cycles 0 to 2 over them.
		 markerCols2 = new int[]{12, 15, 10};
		 markerRows2 = new int[]{4, 10, 17};
		 markerCols3 = new int[]{3, 18, 5};
		 markerRows3 = new int[]{10, 13, 18};
		 animOrder = new int[]{1, 2, 1, 3};
	}


	/**
	 * Loads every image this class owns, plus some shared frames into LevelPage's arrays, with
	 * GameState.loading set for the duration. It fills only slots 3 and 16 of uiImages, all 75
	 * tile images, mousePatImgs 3 and 4, and pboyPatImgs 0 to 13 and 20 to 22.
	 */
	public void loadImages()
	{
		GameState.loading = true;
		uiImages = new Image[17];
		GameUtil.loadImageSequence(uiImages, 3, "img/ui/spe_icon", 3, 3);
		GameUtil.loadImageSequence(uiImages, 16, "img/ui/spe_icon", 16, 16);
		tileImages = new Image[75];
		GameUtil.loadImageSequence(tileImages, 0, "img/Magic01/m_tile", 0, 74);
		sightImage = GameUtil.loadImage("img/Magic02/sight");
		GameUtil.loadImageSequence(LevelPage.mousePatImgs, 3, "img/Magic02/mouse_pat", 3, 4);
		GameUtil.loadImageSequence(LevelPage.pboyPatImgs, 0, "img/Magic02/pboy_pat", 0, 13);
		GameUtil.loadImageSequence(LevelPage.pboyPatImgs, 20, "img/Magic02/pboy_pat", 20, 22);
		GameState.loading = false;
	}

	/**
	 * Drops only this class's own images; frames loaded into LevelPage arrays stay. Because
	 * tileImages becomes null, the next loading sequence calls loadImages again.
	 */
	public void releaseImages()
	{
		uiImages = null;
		tileImages = null;
		sightImage = null;
		GameUtil.runGc();
	}

	/**
	 * Builds the per-instance size tables. Images are not loaded here but in update's loading
	 * phase.
	 */
	public GameScene()
	{
		 unitFrameSizes = new int[][]{
				 {7, 25},
				 {12, 23},
				 {8, 24},
				 {8, 24},
				 {8, 25}
				 };
		 // Indexed by pboyPatImgs index (0 to 22), so every entry in walkPoses,
		 // idlePoses and alertPoses must stay below 23.
		 frameSizes = new int[][]{
				 {8, 27},
				 {8, 28},
				 {8, 27},
				 {9, 28},
				 {9, 29},
				 {9, 27},
				 {9, 28},
				 {8, 28},
				 {8, 28},
				 {8, 28},
				 {8, 28},
				 {9, 29},
				 {9, 28},
				 {9, 28},
				 {9, 28},
				 {12, 28},
				 {9, 28},
				 {9, 27},
				 {9, 28},
				 {9, 27},
				 {9, 27},
				 {9, 29},
				 {8, 28}
				 };
	}

	/**
	 * Draws the visible part of the current level's layout, clipping the tile range to mapSize. It
	 * reads viewX/viewY and the current offsets, so updateMove must run first in each frame.
	 */
	void drawMap()
	{
		int drawStartX;
		int drawStartY;

			// Drawing starts one tile left of and above the view origin, clamped at 0.
			// This covers the tile that slides in from that side while offsetX/offsetY are
			// part-way through a 32 px step. The far edge is viewX + 10 columns and viewY + 11
			// rows, clamped to the stage width and height from mapSize.
			drawStartX = viewX - 1;
			if (drawStartX < 0) {
				drawStartX = 0;
			}
			viewEndX = viewX + 10;
			if (viewEndX > mapSize[GameState.level % 5][0]) {
				viewEndX = mapSize[GameState.level % 5][0];
			}
			drawStartY = viewY - 1;
			if (drawStartY < 0) {
				drawStartY = 0;
			}
			viewEndY = viewY + 11;
			if (viewEndY > mapSize[GameState.level % 5][1]) {
				viewEndY = mapSize[GameState.level % 5][1];
			}
		for (int y = drawStartY; y < viewEndY; y++) {
			for (int x = drawStartX; x < viewEndX; x++) {
				// The three layout tests cover levels 0 to 9; any other level draws nothing here.
				if ((GameState.level == 0) || (GameState.level == 5)) {
					// Example: with viewX 3 and offsetX -96, column 4 lands at 128 - 96 - 24 = 8,
					// and the extra column 2 sits at -56, off screen until a step shifts it in.
					GameUtil.drawImageAt(x * 32 + GameScene.offsetX + -24, y * 32 + GameScene.offsetY + -24,
							 tileImages[mapLayout[y][x] - 1], 0);
				}
				if ((GameState.level == 1) || (GameState.level == 2) || (GameState.level == 6) || (GameState.level == 7)) {
					GameUtil.drawImageAt(x * 32 + GameScene.offsetX + -24, y * 32 + GameScene.offsetY + -24,
							 tileImages[mapLayout2[y][x] - 1], 0);
				}
				if ((GameState.level == 3) || (GameState.level == 4) || (GameState.level == 8) || (GameState.level == 9)) {
					GameUtil.drawImageAt(x * 32 + GameScene.offsetX + -24, y * 32 + GameScene.offsetY + -24,
							 tileImages[mapLayout3[y][x] - 1], 0);
				}
			}
		}
	}

	/**
	 * For slot 0, plays cue 7 at timer 0 and restarts the timer after 5, 15, 20, 25 or 30 frames
	 * for modes 1 to 5, so a nearer sprite repeats the cue faster. Mode 0 stays silent and leaves
	 * the timer alone. Because updateStates zeroes the timer, a cue sounds on the first call after
	 * each step or turn.
	 */
	void updateSlotSound0() {
		switch (GameState.animSlots[0].mode) {
			case 1:
				if (GameState.animSlots[0].timer == 0) {
					MainCanvas.midiPlayer.onCue(7);
				}
				GameState.animSlots[0].timer++;
				if (GameState.animSlots[0].timer == 5) {
					GameState.animSlots[0].timer = 0;
				}
				break;
			case 2:
				if (GameState.animSlots[0].timer == 0) {
					MainCanvas.midiPlayer.onCue(7);
				}
				GameState.animSlots[0].timer++;
				if (GameState.animSlots[0].timer == 15) {
					GameState.animSlots[0].timer = 0;
				}
				break;
			case 3:
				if (GameState.animSlots[0].timer == 0) {
					MainCanvas.midiPlayer.onCue(7);
				}
				GameState.animSlots[0].timer++;
				if (GameState.animSlots[0].timer == 20) {
					GameState.animSlots[0].timer = 0;
				}
				break;
			case 4:
				if (GameState.animSlots[0].timer == 0) {
					MainCanvas.midiPlayer.onCue(7);
				}
				GameState.animSlots[0].timer++;
				if (GameState.animSlots[0].timer == 25) {
					GameState.animSlots[0].timer = 0;
				}
				break;
			case 5:
				if (GameState.animSlots[0].timer == 0) {
					MainCanvas.midiPlayer.onCue(7);
				}
				GameState.animSlots[0].timer++;
				if (GameState.animSlots[0].timer == 30) {
					GameState.animSlots[0].timer = 0;
				}
				break;
		}
	}



	/**
	 * Same pattern as updateSlotSound0, for slot 1 with cue 18.
	 */
	void updateSlotSound1() {
		switch (GameState.animSlots[1].mode) {
			case 1:
				if (GameState.animSlots[1].timer == 0) {
					MainCanvas.midiPlayer.onCue(18);
				}
				GameState.animSlots[1].timer++;
				if (GameState.animSlots[1].timer == 5) {
					GameState.animSlots[1].timer = 0;
				}
				break;
			case 2:
				if (GameState.animSlots[1].timer == 0) {
					MainCanvas.midiPlayer.onCue(18);
				}
				GameState.animSlots[1].timer++;
				if (GameState.animSlots[1].timer == 15) {
					GameState.animSlots[1].timer = 0;
				}
				break;
			case 3:
				if (GameState.animSlots[1].timer == 0) {
					MainCanvas.midiPlayer.onCue(18);
				}
				GameState.animSlots[1].timer++;
				if (GameState.animSlots[1].timer == 20) {
					GameState.animSlots[1].timer = 0;
				}
				break;
			case 4:
				if (GameState.animSlots[1].timer == 0) {
					MainCanvas.midiPlayer.onCue(18);
				}
				GameState.animSlots[1].timer++;
				if (GameState.animSlots[1].timer == 25) {
					GameState.animSlots[1].timer = 0;
				}
				break;
			case 5:
				if (GameState.animSlots[1].timer == 0) {
					MainCanvas.midiPlayer.onCue(18);
				}
				GameState.animSlots[1].timer++;
				if (GameState.animSlots[1].timer == 30) {
					GameState.animSlots[1].timer = 0;
				}
				break;
		}
	}

	/**
	 * Same pattern as updateSlotSound0, for slot 2 with cue 25.
	 */
	void updateSlotSound2() {
		switch (GameState.animSlots[2].mode) {
			case 1:
				if (GameState.animSlots[2].timer == 0) {
					MainCanvas.midiPlayer.onCue(25);
				}
				GameState.animSlots[2].timer++;
				if (GameState.animSlots[2].timer == 5) {
					GameState.animSlots[2].timer = 0;
				}
				break;
			case 2:
				if (GameState.animSlots[2].timer == 0) {
					MainCanvas.midiPlayer.onCue(25);
				}
				GameState.animSlots[2].timer++;
				if (GameState.animSlots[2].timer == 15) {
					GameState.animSlots[2].timer = 0;
				}
				break;
			case 3:
				if (GameState.animSlots[2].timer == 0) {
					MainCanvas.midiPlayer.onCue(25);
				}
				GameState.animSlots[2].timer++;
				if (GameState.animSlots[2].timer == 20) {
					GameState.animSlots[2].timer = 0;
				}
				break;
			case 4:
				if (GameState.animSlots[2].timer == 0) {
					MainCanvas.midiPlayer.onCue(25);
				}
				GameState.animSlots[2].timer++;
				if (GameState.animSlots[2].timer == 25) {
					GameState.animSlots[2].timer = 0;
				}
				break;
			case 5:
				if (GameState.animSlots[2].timer == 0) {
					MainCanvas.midiPlayer.onCue(25);
				}
				GameState.animSlots[2].timer++;
				if (GameState.animSlots[2].timer == 30) {
					GameState.animSlots[2].timer = 0;
				}
				break;
		}
	}

	/**
	 * Same pattern as updateSlotSound0, for slot 3 with cue 8.
	 */
	void updateSlotSound3() {
		switch (GameState.animSlots[3].mode) {
			case 1:
				if (GameState.animSlots[3].timer == 0) {
					MainCanvas.midiPlayer.onCue(8);
				}
				GameState.animSlots[3].timer++;
				if (GameState.animSlots[3].timer == 5) {
					GameState.animSlots[3].timer = 0;
				}
				break;
			case 2:
				if (GameState.animSlots[3].timer == 0) {
					MainCanvas.midiPlayer.onCue(8);
				}
				GameState.animSlots[3].timer++;
				if (GameState.animSlots[3].timer == 15) {
					GameState.animSlots[3].timer = 0;
				}
				break;
			case 3:
				if (GameState.animSlots[3].timer == 0) {
					MainCanvas.midiPlayer.onCue(8);
				}
				GameState.animSlots[3].timer++;
				if (GameState.animSlots[3].timer == 20) {
					GameState.animSlots[3].timer = 0;
				}
				break;
			case 4:
				if (GameState.animSlots[3].timer == 0) {
					MainCanvas.midiPlayer.onCue(8);
				}
				GameState.animSlots[3].timer++;
				if (GameState.animSlots[3].timer == 25) {
					GameState.animSlots[3].timer = 0;
				}
				break;
			case 5:
				if (GameState.animSlots[3].timer == 0) {
					MainCanvas.midiPlayer.onCue(8);
				}
				GameState.animSlots[3].timer++;
				if (GameState.animSlots[3].timer == 30) {
					GameState.animSlots[3].timer = 0;
				}
				break;
		}
	}

	/**
	 * Recomputes the four direction slots and each sprite's near flag from the player's cell and
	 * facing. It then sets the player to state 3 if any slot has a non-zero mode, else state 0. It
	 * runs after every finished step, after every turn and once during loading, and each run also
	 * zeroes every slot timer.
	 */
	void updateStates()
	{
		int[] stateFound = new int[4];
		
		stateFound[0] = 0;
		stateFound[1] = 0;
		stateFound[2] = 0;
		stateFound[3] = 0;
		
		// record the distance to sprites in line with the player, per slot relative to the facing direction
		for(int i=0; i<10; i++)
		{
			// Hit sprites are skipped, so a sprite already stepped on no longer feeds any slot.
			if(GameState.sprites[i].hit == 0)
			{
				// Slots are relative to facing. With dir 2, a sprite at a smaller row in this
				// column goes to slot 0 and one at a larger row to slot 2. In the same row, a
				// larger col goes to slot 1 and a smaller col to slot 3. Dirs 1, 3 and 0 rotate
				// this so that each slot keeps one side relative to facing.
				if(GameState.sprites[i].col == GameState.player.col)
				{
					if( GameState.player.dir == 2 )
					{
						if( GameState.sprites[i].row > GameState.player.row )
						{
							GameState.animSlots[2].dist = GameUtil.abs(GameState.sprites[i].row - GameState.player.row);
							stateFound[2] = 1;
						}
						else
						{
							GameState.animSlots[0].dist = GameUtil.abs(GameState.sprites[i].row - GameState.player.row);
							stateFound[0] = 1;
						}
					}
					
					if( GameState.player.dir == 1 )
					{
						if( GameState.sprites[i].row > GameState.player.row )
						{
							GameState.animSlots[1].dist = GameUtil.abs(GameState.sprites[i].row - GameState.player.row);
							stateFound[1] = 1;
						}
						else
						{
							GameState.animSlots[3].dist = GameUtil.abs(GameState.sprites[i].row - GameState.player.row);
							stateFound[3] = 1;
						}
					}
					
					if( GameState.player.dir == 3 )
					{
						if( GameState.sprites[i].row > GameState.player.row )
						{
							GameState.animSlots[0].dist = GameUtil.abs(GameState.sprites[i].row - GameState.player.row);
							stateFound[0] = 1;
						}
						else
						{
							GameState.animSlots[2].dist = GameUtil.abs(GameState.sprites[i].row - GameState.player.row);
							stateFound[2] = 1;
						}
					}
					
					if( GameState.player.dir == 0 )
					{
						if( GameState.sprites[i].row > GameState.player.row )
						{
							GameState.animSlots[3].dist = GameUtil.abs(GameState.sprites[i].row - GameState.player.row);
							stateFound[3] = 1;
						}
						else
						{
							GameState.animSlots[1].dist = GameUtil.abs(GameState.sprites[i].row - GameState.player.row);
							stateFound[1] = 1;
						}
					}
				}
				// A sprite on the player's own cell matches both tests with dist 0, which
				// distanceModes turns into mode 0.
				if(GameState.sprites[i].row == GameState.player.row)
				{
					if( GameState.player.dir == 2 )
					{
						if( GameState.sprites[i].col > GameState.player.col )
						{
							GameState.animSlots[1].dist = GameUtil.abs(GameState.sprites[i].col - GameState.player.col);
							stateFound[1] = 1;
						}
						else
						{
							GameState.animSlots[3].dist = GameUtil.abs(GameState.sprites[i].col - GameState.player.col);
							stateFound[3] = 1;
						}
					}
					
					if( GameState.player.dir == 1 )
					{
						if( GameState.sprites[i].col > GameState.player.col )
						{
							GameState.animSlots[0].dist = GameUtil.abs(GameState.sprites[i].col - GameState.player.col);
							stateFound[0] = 1;
						}
						else
						{
							GameState.animSlots[2].dist = GameUtil.abs(GameState.sprites[i].col - GameState.player.col);
							stateFound[2] = 1;
						}
					}
					
					if( GameState.player.dir == 3 )
					{
						if( GameState.sprites[i].col > GameState.player.col )
						{
							GameState.animSlots[3].dist = GameUtil.abs(GameState.sprites[i].col - GameState.player.col);
							stateFound[3] = 1;
						}
						else
						{
							GameState.animSlots[1].dist = GameUtil.abs(GameState.sprites[i].col - GameState.player.col);
							stateFound[1] = 1;
						}
					}
					
					if( GameState.player.dir == 0 )
					{
						if( GameState.sprites[i].col > GameState.player.col )
						{
							GameState.animSlots[2].dist = GameUtil.abs(GameState.sprites[i].col - GameState.player.col);
							stateFound[2] = 1;
						}
						else
						{
							GameState.animSlots[0].dist = GameUtil.abs(GameState.sprites[i].col - GameState.player.col);
							stateFound[0] = 1;
						}
					}
				}
			}
		}
		
		for( int i = 0;i < 10;i++ )
		{
			// near counts diagonal neighbours and the player's own cell, and it is set for hit
			// sprites too. drawUnit uses it to pick the pose.
			if(( GameUtil.abs((GameState.sprites[i].col - GameState.player.col)) <= 1 )
			&& (( GameUtil.abs((GameState.sprites[i].row - GameState.player.row)) <= 1 )))
			{
				GameState.sprites[i].near = 1;
			}
			else
			{
				GameState.sprites[i].near = 0;
			}
		}
		
		for( int i = 0;i < 4;i++ )
		{
			if( stateFound[i] == 0 )
			{
				GameState.animSlots[i].mode = 0;
			}
			else
			{
				if(GameState.animSlots[i].dist > 6)
				{
					GameState.animSlots[i].mode = 5;
				}
				else
				{
					// dist is 0 to 6 here. distanceModes turns dist 0 into mode 0, dist 1 to 3 into
					// mode 1, 4 into mode 2, 5 into mode 3 and 6 into mode 4. Anything farther is
					// mode 5.
					GameState.animSlots[i].mode = distanceModes[GameState.animSlots[i].dist];
				}
			}
			// Zeroing every timer makes each sounding slot play its cue on the next
			// updateSlotSound call.
			GameState.animSlots[i].timer = 0;
		}
		// State 3 selects the alert animation in drawPlayerAndSight. updateMove may overwrite it
		// with state 2 right after this call.
		if( ((GameState.animSlots[0].mode == 0) && (GameState.animSlots[1].mode == 0)) && ((GameState.animSlots[2].mode == 0) && (GameState.animSlots[3].mode == 0)) )
		{
			GameState.player.state = 0;
		}
		else
		{
			GameState.player.state = 3;
		}
	}

	/**
	 * Advances an active step by 4 px per call. On the eighth call it ends the step, refreshes the
	 * slots, registers hits on the new cell and, while the key is held, starts the next step.
	 */
	void updateMove()
	{
		if(moving == 1)
		{
			offsetX += stepX[GameState.player.dir];
			offsetY += stepY[GameState.player.dir];
			moveStep += 4;
			
			if(moveStep >= 32)
			{
				moveStep = 0;
				GameState.player.stateTicks = 0;
				moving = 0;
				
				// updateStates runs before the hit test, so the state it sets is replaced by 2
				// when the new cell holds an unhit sprite.
				updateStates();
				
				for(int i=0; i<10; i++)
				{
					// Sprite hits count only when a step ends, although startMove already changed
					// col/row when the step began.
					if(
						(GameState.sprites[i].col == GameState.player.col)
						&& (GameState.sprites[i].row == GameState.player.row)
						&& (GameState.sprites[i].hit == 0)
						)
					{
						GameState.player.state = 2;
						GameState.player.stateTicks = 0;
						GameState.sprites[i].hit = 1;
						// Each sprite adds to progressNow at most once, because hit stays 1 until
						// the next setup.
						GameState.progressNow++;
					}
				}
				
				// magicMoveFlag stays 1 until onKeyRelease clears it. While it is set, each
				// finished step starts the next one in lastMove's direction.
				if( GameState.magicMoveFlag == 1 )
				{
					// tryMove does nothing in state 2, so landing on a sprite stops the chained
					// walk. A blocked cell also ends it, because tryMove then starts no step.
					tryMove(GameState.lastMove);
				}
			}
		}
	}



	/**
	 * Draws the player at 120,120 with the animation for its state, and runs the state 2 sequence
	 * that ends in a score bonus. It then covers everything outside the view window and draws
	 * sightImage around the opening.
	 */
	void drawPlayerAndSight()
	{
		switch(GameState.player.state)
		{
			// The alert pose cycles 2 alertPoses entries, advancing on frames where tick is 0. A
			// note image is drawn offset toward the facing direction.
			case 3:
				if(GameState.frame == 0)
				{
					GameState.player.stateTicks++;
				}
				if(GameState.player.stateTicks >= 2)
				{
					GameState.player.stateTicks = 0;
				}
				GameUtil.drawImageAnchored(120, 120, LevelPage.pboyPatImgs[alertPoses[GameState.player.dir][GameState.player.stateTicks]], 0, 0, dirMirrors[GameState.player.dir][GameState.player.stateTicks], 0, frameSizes[alertPoses[GameState.player.dir][GameState.player.stateTicks]][0], frameSizes[alertPoses[GameState.player.dir][GameState.player.stateTicks]][1]);
				
				if( GameState.player.dir == 0 )
				{
					GameUtil.drawImageAnchored(105 - GameState.tick % 12 - GameUtil.randomInt(2), 100 - GameState.tick % 12 - GameUtil.randomInt(2), LevelPage.noteImg, 0, 0, (GameState.tick % 20 / 10), 0, 4, 6);
				}
				
				if( GameState.player.dir == 1 )
				{
					GameUtil.drawImageAnchored(135 + GameState.tick % 12 - GameUtil.randomInt(2), 100 - GameState.tick % 12 - GameUtil.randomInt(2), LevelPage.noteImg, 0, 0, (GameState.tick % 20 / 10), 0, 4, 6);
				}
				
				if( GameState.player.dir == 2 )
				{
					GameUtil.drawImageAnchored(120 - GameUtil.randomSign(2), 85 - GameState.tick % 12 - GameUtil.randomInt(2), LevelPage.noteImg, 0, 0, (GameState.tick % 20 / 10), 0, 4, 6);
				}
				
				if( GameState.player.dir == 3 )
				{
					GameUtil.drawImageAnchored(120 - GameUtil.randomSign(2), 120 + GameState.tick % 12 - GameUtil.randomInt(2), LevelPage.noteImg, 0, 0, (GameState.tick % 20 / 10), 0, 4, 6);
				}
			break;
			case 0:
				// Idle cycles four idlePoses frames, advancing once each time GameState.frame is
				// 0.
				if(GameState.frame == 0)
				{
					GameState.player.stateTicks++;
				}
				if(GameState.player.stateTicks >= 4)
				{
					GameState.player.stateTicks = 0;
				}
				GameUtil.drawImageAnchored(120, 120, LevelPage.pboyPatImgs[idlePoses[GameState.player.dir][GameState.player.stateTicks]], 0, 0, dirMirrors[GameState.player.dir][GameState.player.stateTicks], 0, frameSizes[idlePoses[GameState.player.dir][GameState.player.stateTicks]][0], frameSizes[idlePoses[GameState.player.dir][GameState.player.stateTicks]][1]);
			break;
			case 1:
				// Walking advances on frameToggle 0 instead of frame 0. The walk itself ends in
				// updateMove, not here.
				if(GameState.frameToggle == 0)
				{
					GameState.player.stateTicks++;
				}
				if(GameState.player.stateTicks >= 4)
				{
					GameState.player.stateTicks = 0;
				}
				GameUtil.drawImageAnchored(120, 120, LevelPage.pboyPatImgs[walkPoses[GameState.player.dir][GameState.player.stateTicks]], 0, 0, dirMirrors[GameState.player.dir][GameState.player.stateTicks], 0, frameSizes[walkPoses[GameState.player.dir][GameState.player.stateTicks]][0], frameSizes[walkPoses[GameState.player.dir][GameState.player.stateTicks]][1]);
			break;
			case 2:
				// State 2 advances on every call. Because the increment comes first, the first
				// drawn tick is 1, which is also when the music stops. Ticks 1, 2 to 5, 6 to 7 and
				// 8 onward each pick a pose pair.
				GameState.player.stateTicks++;
				if(GameState.player.stateTicks == 1)
				{
					MainCanvas.midiPlayer.stop();
				}
			
				// The literal sizes 9,29, 9,27, 9,29 and 8,28 equal frameSizes entries 11, 20, 21
				// and 22. The mouse sizes 7,25 and 8,25 equal unitFrameSizes 0 and 4. Changing
				// those images needs both places updated.
				if(GameState.player.stateTicks < 2)
				{
					GameUtil.drawImageAnchored(120, 120, LevelPage.pboyPatImgs[11], 0, 0, 0, 0, 9, 29);
					GameUtil.drawImageAnchored(120, 135, LevelPage.mousePatImgs[0], 0, 0, GameState.frame / 3, 0, 7, 25);
				}
				else if(GameState.player.stateTicks >= 2 && GameState.player.stateTicks < 6)
				{
					GameUtil.drawImageAnchored(120, 120, LevelPage.pboyPatImgs[20], 0, 0, 0, 0, 9, 27);
					GameUtil.drawImageAnchored(120, 136, LevelPage.mousePatImgs[0], 0, 0, GameState.frame / 3, 0, 7, 25);
				}
				else if(GameState.player.stateTicks >= 6 && GameState.player.stateTicks < 8)
				{
					GameUtil.drawImageAnchored(120, 120, LevelPage.pboyPatImgs[21], 0, 0, 0, 0, 9, 29);
					GameUtil.drawImageAnchored(110, 128, LevelPage.mousePatImgs[4], 0, 0, GameState.frame / 3, 0, 8, 25);
				}
				else if(GameState.player.stateTicks >= 8)
				{
					GameUtil.drawImageAnchored(120, 120, LevelPage.pboyPatImgs[22], 0, 0, 0, 0, 8, 28);
					GameUtil.drawImageAnchored(108, 118, LevelPage.mousePatImgs[4], 0, 0, GameState.frame / 3, 0, 8, 25);
				}
				
				// After 20 frames the player returns to idle facing dir 3. The bonus is
				// magicTimeLeft * 100 + 100, so magicTimeLeft 150 adds 15100.
				if(GameState.player.stateTicks >= 20)
				{
					GameState.player.stateTicks = 0;
					GameState.player.dir = 3;
					GameState.player.state = 0;
					GameState.score += GameState.magicTimeLeft * 100 + 100;
					// If this hit brought progressNow to progressMax, update switched to phase 3
					// in the same frame, so the music stays stopped.
					if (GameState.phase == 2) MainCanvas.midiPlayer.play(7);
				}		
			break;
		}
	
		// The black fills leave open only the square from 65 to 176 on each axis around the
		// player. Map and sprites outside it are covered, which is why this runs after drawUnit.
		GameUtil.setColor(0);
		GameUtil.fillRect(0, 0, 240, 65);
		GameUtil.fillRect(0, 65, 65, 289);
		GameUtil.fillRect(176, 65, 240, 289);
		GameUtil.fillRect(65, 176, 176, 289);
		
		// The same sightImage is drawn at four points 55 px apart, with values 0 to 3 in the
		// seventh argument.
		GameUtil.drawImageAnchored(120, 120, sightImage, 0, 0, 0, 0, 55, 55);
		GameUtil.drawImageAnchored(175, 120, sightImage, 0, 0, 0, 1, 55, 55);
		GameUtil.drawImageAnchored(175, 175, sightImage, 0, 0, 0, 2, 55, 55);
		GameUtil.drawImageAnchored(120, 175, sightImage, 0, 0, 0, 3, 55, 55);
	
	}


	/**
	 * Runs the pickup marker as a three-phase cycle. Phase 0 advances spawnIndex through 0 to 2,
	 * phase 1 waits 5 calls and places the marker at that index's cell, and phase 2 draws it for
	 * up to 500 calls or until the player reaches it. render calls this only when level % 5 is
	 * above 0, since only mapLayout2 and mapLayout3 stages have marker tables.
	 */
	void updateSmileMarker() {
		switch (GameState.marker.phase) {
			case 0:
				GameState.marker.timer = 5;
				GameState.marker.phase = 1;
				GameState.rankInfo.rankLevel = 2;
				// spawnIndex advances before use. After setup resets it to 0, the first marker
				// goes to index 1, which is column 15, row 10 on a mapLayout2 stage.
				GameState.spawnIndex++;
				if (GameState.spawnIndex > 2) {
					GameState.spawnIndex = 0;
				}
				break;
			case 1:
				GameState.marker.timer--;
				if (GameState.marker.timer == 0) {
					GameState.marker.phase = 2;
					GameState.marker.timer = 0;
					if ((GameState.level == 1) || (GameState.level == 2) || (GameState.level == 6) || (GameState.level == 7)) {
						GameState.marker.cellX = markerCols2[GameState.spawnIndex];
						GameState.marker.cellY = markerRows2[GameState.spawnIndex];
					}
					if ((GameState.level == 3) || (GameState.level == 4) || (GameState.level == 8) || (GameState.level == 9)) {
						GameState.marker.cellX = markerCols3[GameState.spawnIndex];
						GameState.marker.cellY = markerRows3[GameState.spawnIndex];
					}

				}
				break;
			case 2:
				// For the first 50 frames after it appears, the marker is drawn only when
				// frameToggle is non-zero, so it blinks. After that it stays solid until frame 500,
				// when phase 0 moves it to the next spawn cell.
				if (GameState.marker.timer > 50) {
					// rankLevel was set to 2 by phase 0, so the image index is 16 + frame / 2, and
					// the % 8 picks the matching funOffsets entry.
					GameUtil.drawImageAnchored(GameState.marker.cellX * 32 + 16 + offsetX - 24, GameState.marker.cellY * 32 + 16 + offsetY - 24, SceneRenderer.funImages[GameState.rankInfo.rankLevel * 8 + GameState.frame / 2], 0, 0, GameState.frame / 3, 0, SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.frame / 2) % 8][0], SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.frame / 2) % 8][1]);
				} else if (GameState.frameToggle != 0) {
					GameUtil.drawImageAnchored(GameState.marker.cellX * 32 + 16 + offsetX - 24, GameState.marker.cellY * 32 + 16 + offsetY - 24, SceneRenderer.funImages[GameState.rankInfo.rankLevel * 8 + GameState.frame / 2], 0, 0, GameState.frame / 3, 0, SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.frame / 2) % 8][0], SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.frame / 2) % 8][1]);
				}
				GameState.marker.timer++;
				if (GameState.marker.timer > 500) {
					GameState.marker.phase = 0;
				}
				// startMove updates col/row when a step begins, so the pickup fires at the start
				// of the slide, unlike sprite hits.
				if ((GameState.player.col == GameState.marker.cellX) && (GameState.player.row == GameState.marker.cellY)) {
					GameState.rankInfo.group = GameState.rankInfo.rankLevel;
					GameState.marker.phase = 0;
					GameState.marker.hits++;
					// The reward grows with each pickup: the first gives 50 and the third gives
					// 150.
					GameState.score += GameState.marker.hits * 50;
					SceneRenderer.funPopupOn = 1;
					GameUtil.flags[0] += GameState.smileFunPoints[GameState.rankInfo.rankLevel];
					GameState.funPointsEarned += GameState.smileFunPoints[GameState.rankInfo.rankLevel];
				}
				break;
		}
	}

	/**
	 * Runs one play frame: it moves, then draws the map, marker, sprites, player and mask inside
	 * the clip, then updates the cues and draws the score and hearts outside it. updateMove must
	 * set the offsets before any drawing, and the mask from drawPlayerAndSight must follow the
	 * sprites.
	 */
	void render()
	{
		// The map and units are clipped to the area above y 289, so they never overdraw the bar
		// that drawStatusBar painted below it.
		GameUtil.setClip(0, 0, 240, 289);
		updateMove();
		drawMap();
		
		if(GameState.level % 5 > 0)
		{
			updateSmileMarker();
		}
		
		for(int i=0; i<spriteCounts[GameState.level % 5]; i++)
		{
			drawUnit(i);
		}

		drawPlayerAndSight();
		GameUtil.resetClip();
		// Cues stay silent during state 2, while drawPlayerAndSight keeps the music stopped.
		if (GameState.player.state != 2) {
			updateSlotSound0();
			updateSlotSound2();
			updateSlotSound3();
			updateSlotSound1();
		}


		SceneRenderer.drawScoreBoard();

		SceneRenderer.drawHeartsRight();
	
	}



	/**
	 * Clears the whole screen and paints the bottom bar with its icons. It runs before render each
	 * frame, and render's clip keeps the map off this bar.
	 */
	void drawStatusBar() {
		GameUtil.clearScreen(0);
		SceneRenderer.drawBottomBar();
		GameUtil.drawImageAt(131, 297, uiImages[16], 0);
		GameUtil.drawImageAt(3, 297, SceneRenderer.spellNameImages[14], 0);
		GameUtil.drawImageAt(152, 292, SceneRenderer.spellNameImages[13], 0);
		GameUtil.drawImageAt(152, 307, SceneRenderer.heartImages[0], 0);
	}


	/**
	 * Per-frame driver keyed on GameState.phase. Phase 0 loads and sets up a round over 50 ticks,
	 * 2 is play, 3 follows a clear, 4 follows a time-out and 5 shows help.
	 */
	public void update()
	{
		int randVal;

		
		switch(GameState.phase)
		{
		case 0:
			MainCanvas.tickCount++;
			MainCanvas.drawProgress(MainCanvas.tickCount);
			
			// Loading work is spread over ticks 1, 10, 15, 20, 30, 35, 40 and 50 while
			// drawProgress shows tickCount; the other ticks only advance the bar.
			switch(MainCanvas.tickCount)
			{
				case 1:
					if( SceneRenderer.helpFromPlay == true )
					{
						SceneRenderer.helpFromPlay = false;
					}
					// Images load only when their arrays are null, so a restarted round skips the
					// loads.
					if(LevelPage.pboyPatImgs == null)
					{
						MainCanvas.levelPage.loadMagic();
					}
					if(tileImages == null)
					{
						loadImages();
					}
				break;
				case 10:
					if(MainCanvas.overlay.optionNameImages == null)
					{
						MainCanvas.overlay.loadImages();
					}
				break;
				case 15:
					if(MainCanvas.mainMenu.menuIcons == null)
					{
						MainCanvas.mainMenu.loadMenuImages();
					}
				break;
				// Resets the whole round. moving and moveStep are cleared so that a step cut off
				// in the last round does not carry on.
				case 20:
					MainCanvas.midiPlayer.stop();
					SceneRenderer.resetAll();
					SceneRenderer.elapsedSecondsB = 0;
					cursorX = 0;
					cursorY = 0;
					GameState.lastMove = 0;
					GameState.magicMoveFlag = 0;
					GameState.rankInfo.group=0;
					GameState.marker.phase=0;
					SceneRenderer.funPopupOn=0;

					// progressMax is the number of hits needed to clear. Since each sprite can be
					// hit once, it must not exceed spriteCounts for the stage.
					GameState.progressMax = hitsToClear[GameState.level];
					GameState.progressNow=0;
					SceneRenderer.elapsedSecondsA=0;
					GameState.magicTimeLeft=0;
					GameState.drawFlag=0;
					GameState.magicClearCount=0;
					GameState.spawnIndex=0;
					GameState.heartsRight=1;
					moving=0;
					moveStep=0;
					GameState.score=0;
				break;
				case 30:
					for(int i=0; i<4; i++)
					{
						GameState.animSlots[i].timer=0;
						GameState.animSlots[i].mode=0;
						GameState.animSlots[i].flag=0;
					}
				break;
				case 35:
					randVal = GameUtil.randomInt(3);
					// randVal picks one of three start cells for this layout. playerStartCols holds the
					// column and playerStartRows the row for the same entry.
					GameState.player.col = playerStartCols[GameState.level % 5][randVal];
					GameState.player.row = playerStartRows[GameState.level % 5][randVal];
					GameState.player.stateTicks = 0;
					
					if(GameState.level == 0)
					{
						GameState.player.spin = 2;
					}
					else
					{
						GameState.player.spin = 0;
					}
					
					// These place the player's cell at the fixed draw point. For col 7, offsetX is
					// -96 and the cell centre lands at 7 * 32 - 96 - 24 + 16 = 120.
					viewX = GameState.player.col - 4;
					viewY = GameState.player.row - 4;
					
					offsetX = -(GameState.player.col - 4) * 32;
					offsetY = -(GameState.player.row - 4) * 32;
					
					// spriteCounts gives 5 sprites for stages 0 and 5, matching startPositions, and 10
					// for the others.
					for(int i=0; i< spriteCounts[GameState.level % 5]; i++)
					{
						if((GameState.level == 0) || (GameState.level == 5))
						{
							GameState.sprites[i].col = startPositions[i][0];
							GameState.sprites[i].row = startPositions[i][1];
						}
						if((GameState.level == 1) || (GameState.level == 2) || (GameState.level == 6) || (GameState.level == 7))
						{
							GameState.sprites[i].col = startPositions2[i][0];
							GameState.sprites[i].row = startPositions2[i][1];
						}
						if((GameState.level == 3) || (GameState.level == 4) || (GameState.level == 8) || (GameState.level == 9))
						{
							GameState.sprites[i].col = startPositions3[i][0];
							GameState.sprites[i].row = startPositions3[i][1];
						}
						
						// Clearing hit lets every placed sprite be counted again this round.
						GameState.sprites[i].hit = 0;
						GameState.sprites[i].frame = 0;
						GameState.sprites[i].animStep = 0;
						GameState.sprites[i].near = 0;
					}
					
					// The facing is set after the sprites are placed, and the first updateStates
					// at tick 40 uses it.
					GameState.player.dir = 3;
					GameState.player.lastDir = 3;
				break;
				case 40:
					updateStates();
				break;
				// helpOnLoad sends the player to help first. helpFromPlay was cleared at tick 1,
				// so keys there take the not-from-play path.
				case 50:
					if( GameState.helpOnLoad == 1 )
					{
						GameUtil.clearScreen(0);
						GameState.phase = 5;
						GameState.helpOnLoad = 0;
					}
					else
					{
						MainCanvas.midiPlayer.play(7);
						GameState.phase = 2;
					}
					// Resetting tickCount lets the next loading sequence start again from tick 1.
					MainCanvas.tickCount = 0;
				break;
			}
			break;
		case 2:
			drawStatusBar();
			render();
			SceneRenderer.pollSecondsA();
			// The +2 is absorbed by the cap, so the shown value only starts to drop on the third
			// sensor change. For example, with startTimes 240 and 245 changes the value is -3, which
			// ends the round as state 4 with magicTimeLeft shown as 0.
			GameState.magicTimeLeft = startTimes[GameState.level / 5] + 2 - SceneRenderer.elapsedSecondsA;
			if(GameState.magicTimeLeft > startTimes[GameState.level / 5])
			{
				GameState.magicTimeLeft = startTimes[GameState.level / 5];
			}
			
			if(GameState.magicTimeLeft < 0)
			{
				GameState.magicTimeLeft = 0;
				GameState.phase = 4;
			}
			
			// This test runs after the time-out test, so when both happen in one frame the stage
			// counts as cleared.
			if(GameState.progressNow == GameState.progressMax)
			{
				GameState.phase = 3;
				if(GameState.options[0] == 1)
				{
					GameUtil.setFlag(13, 10);
				}
			}
			
			// At 100 or below, the timer blinks and is shown only when frame / 3 is non-zero.
			if(GameState.magicTimeLeft > 100)
			{
				SceneRenderer.drawNumberSmall(34, 278, GameState.magicTimeLeft);
			}
			else
			{
				if( GameState.frame / 3 != 0 )
				{
					SceneRenderer.drawNumberSmall(34, 278, GameState.magicTimeLeft);
				}
			}
			
			if(SceneRenderer.funPopupOn == 1)
			{
				GameState.anim = SceneRenderer.drawFunPopup();
			}
			
			if( GameState.drawFlag == 1 )
			{
				drawGrid();
			}
			
			// After the single grid use, cantIcon blinks at the spot where drawStatusBar drew
			// uiImages[16].
			if( GameState.heartsRight == 0 )
			{
				if( GameState.frame / 3 != 0 )
				{
					GameUtil.drawImageCentered(131, 297, SceneRenderer.cantIcon, 1, 1);
				}
			}
			
			if(( SceneRenderer.spellScrollOn == 1) && ( SceneRenderer.spellVariant == 1 ))
			{
				SceneRenderer.drawScrollBar(40, 130, 30, 13);
			}
		
			SceneRenderer.drawHelpIcons();
		break;
		case 3:
			drawStatusBar();
			render();
			// Phases 3 and 4 keep rendering the map but no longer recompute magicTimeLeft, so the
			// last value stays on display.
			GameState.player.spin++;
			if(GameState.player.spin > 5)
			{
				GameState.player.spin = 5;
			}
			
			SceneRenderer.drawNumberSmall(34, 278, GameState.magicTimeLeft);
			
			if( SceneRenderer.updateClearScene() != 0 )
			{
				SceneRenderer.finishStage();
			}
		break;
		case 4:
			drawStatusBar();
			render();
			GameState.player.spin = 5;
			SceneRenderer.drawNumberSmall(34, 278, GameState.magicTimeLeft);
			
			if(SceneRenderer.updateGameOverScene() != 0 )
			{
				SceneRenderer.restartRound();
			}
		break;
		case 5:
			SceneRenderer.drawHelpScreen();
		break;
		}
	}

	/**
	 * Draws one sprite with the same cell-to-pixel mapping as the map, and does not draw hit
	 * sprites. A sprite with near 1 uses mousePatImgs[0], lifted by fadeInOutFrame. Others cycle
	 * animOrder poses, with their frame advancing each time GameState.frame is 0.
	 */
	void drawUnit(int unit)
	{
		switch(GameState.sprites[unit].near)
		{
			case 1:
				if(GameState.sprites[unit].hit == 0)
				{
					GameUtil.drawImageAnchored(GameState.sprites[unit].col * 32 + 16 + offsetX - 24, GameState.sprites[unit].row * 32 + 16 + offsetY - 24 - GameState.fadeInOutFrame, LevelPage.mousePatImgs[0], 0, 0, GameState.frame / 3, 0, 7, 25);
				}
			break;
			case 0:
				if(GameState.frame == 0)
				{
					GameState.sprites[unit].frame++;
				}
				if(GameState.sprites[unit].frame > 3)
				{
					GameState.sprites[unit].frame = 0;
				}
			
				if(GameState.sprites[unit].hit == 0)
				{
					GameUtil.drawImageAnchored(GameState.sprites[unit].col*32 + 16 + offsetX - 24, GameState.sprites[unit].row*32 + 16 + offsetY - 24, LevelPage.mousePatImgs[animOrder[GameState.sprites[0].frame]], 0, 0, dirMirrors[3][GameState.sprites[0].frame], 0, unitFrameSizes[animOrder[GameState.sprites[0].frame]][0], unitFrameSizes[animOrder[GameState.sprites[0].frame]][1]);
				}
			break;
		}
	}


	/**
	 * Commits a step at once: the cell, view origin, walking state and facing all change here, and
	 * updateMove then slides the offsets over 8 calls to catch up. Callers must first check that
	 * the target cell is walkable.
	 */
	void startMove(int dir)
	{
		GameState.player.col += dirX[dir];
		GameState.player.row += dirY[dir];
		viewX += dirX[dir];
		viewY += dirY[dir];
		GameState.player.state = 1;
		GameState.player.stateTicks = 0;
		GameState.player.dir = FrameTable.directions[dir];
		GameState.player.lastDir = FrameTable.directions[dir];
		moving = 1;
	}



	/**
	 * Draws an overview of the whole layout over a darkened screen. Each walkable cell, id 11 or
	 * less, is a 5 px box on a 10 px pitch from 30,30, and the player's cell gets its own colour;
	 * sprites are not marked. Column 19 ends at x 225, inside the 240 px width. The overlay closes
	 * once elapsedSecondsB reaches 11, or on key 53 or -5.
	 */
	void drawGrid() {
		GameUtil.fillRgb(-1090519040, 0, 0, 240, 320);
		for (int gridY = 0; gridY < mapSize[GameState.level % 5][1]; gridY++) {
			for (int gridX = 0; gridX < mapSize[GameState.level % 5][0]; gridX++) {
				if ((GameState.level == 0) || (GameState.level == 5)) {
					if (mapLayout[gridY][gridX] > 11)
						continue;
					if ((GameState.player.col == gridX) && (GameState.player.row == gridY)) {
						GameUtil.setColor(16711680);
					} else {
						GameUtil.setColor(16777215);
					}
					GameUtil.drawRect(30 + gridX * 10, 30 + gridY * 10, 30 + gridX * 10 + 5, 30 + gridY * 10 + 5);
				}
				if ((GameState.level == 1) || (GameState.level == 2) || (GameState.level == 6) || (GameState.level == 7)) {
					if (mapLayout2[gridY][gridX] <= 11) {
						if ((GameState.player.col == gridX) && (GameState.player.row == gridY)) {
							GameUtil.setColor(16711680);
						} else {
							GameUtil.setColor(16777215);
						}
						GameUtil.drawRect(30 + gridX * 10, 30 + gridY * 10, 30 + gridX * 10 + 5, 30 + gridY * 10 + 5);
					}
				}
				if ((GameState.level == 3) || (GameState.level == 4) || (GameState.level == 8) || (GameState.level == 9)) {
					if (mapLayout3[gridY][gridX] > 11)
						continue;
					if ((GameState.player.col == gridX) && (GameState.player.row == gridY)) {
						GameUtil.setColor(16711680);
					} else {
						GameUtil.setColor(16777215);
					}
					GameUtil.drawRect(30 + gridX * 10, 30 + gridY * 10, 30 + gridX * 10 + 5, 30 + gridY * 10 + 5);
				}
			}
		}
		SceneRenderer.pollSecondsB();
		SceneRenderer.drawTimer(30, 255, 11);
		SceneRenderer.drawOutlinedText(120, 250, 0, 16777215, "ok:exit", 1);
		if (SceneRenderer.elapsedSecondsB == 11) {
			GameState.drawFlag = 0;
		}
		return;
	}


	/**
	 * Handles one move request, and only while not in state 2 with no step sliding. A request
	 * matching the current facing steps if the target id is 11 or less; any other request only
	 * turns. From rest, a new direction therefore takes one press to turn and another to move.
	 */
	void tryMove(int param)
	{
		cursorX = dirX[param] + GameState.player.col;
		cursorY = dirY[param] + GameState.player.row;
		
		if(GameState.player.state != 2)
		{
			if(moving == 0)
			{
				if(FrameTable.directions[param] == GameState.player.lastDir)
				{
					if((GameState.level == 0) || (GameState.level == 5))
					{
						if(mapLayout[cursorY][cursorX] <= 11)
						{
							startMove(param);
							// lastMove keeps the move code rather than the facing, so updateMove
							// can pass it straight back to tryMove.
							GameState.lastMove = param;
						}
					}
					if((GameState.level == 1) || (GameState.level == 2) || (GameState.level == 6) || (GameState.level == 7))
					{
						if(mapLayout2[cursorY][cursorX] <= 11)
						{
							startMove(param);
							GameState.lastMove = param;
						}
					}
					if((GameState.level == 3) || (GameState.level == 4) || (GameState.level == 8) || (GameState.level == 9))
					{
						if(mapLayout3[cursorY][cursorX] <= 11)
						{
							startMove(param);
							GameState.lastMove = param;
						}
					}
				}
				else
				{
					// facing a new direction only turns the player
					GameState.player.dir = FrameTable.directions[param];
					GameState.player.lastDir = FrameTable.directions[param];
					// A turn refreshes the slots, because they are relative to facing.
					updateStates();
				}
			}
		}
	}


	/**
	 * The argument is ignored. Clearing magicMoveFlag stops updateMove from chaining another step.
	 */
	public void onKeyRelease(int param)
	{
		GameState.magicMoveFlag = 0;
	}



	/**
	 * Dispatches a key code by phase. The codes 48 to 57 are MIDP's Canvas.KEY_NUM0 to KEY_NUM9
	 * and 35 is KEY_POUND. So 50, 52, 54 and 56 are the digits 2, 4, 6 and 8, and b - 48 gives the
	 * dirX/dirY index.
	 */
	public void onKey(int b) {
		int slot = 0;

		switch (b) {
			case 35:
				// The # key shows drawGrid at most once per round, because setup sets heartsRight
				// to 1.
				if ((GameState.phase == 2) && (GameState.heartsRight >= 1)) {
					GameState.heartsRight--;
					GameState.drawFlag = 1;
					SceneRenderer.spellScrollOn = 1;
					SceneRenderer.spellVariant = 1;
				}
				break;
			case 49:
				if (GameState.phase == 4) {
					SceneRenderer.finishScene();
				}
				break;
			case 50:
			case 52:
			case 54:
			case 56:
				if (GameState.phase == 5) {
					if (b == 52) {
						SceneRenderer.handleUp();
					} else if (b == 54) {
						SceneRenderer.handleDown();
					}
				}
				if (GameState.phase == 2) {
					tryMove(b - 48);
					// magicMoveFlag is set even when the press only turned; it takes effect only
					// when a step ends.
					GameState.magicMoveFlag = 1;
				}
				if (GameState.phase == 4) {
					SceneRenderer.handleSceneEnd();
				}
				break;
			// Key 5 closes the grid overlay, leaves the clear scene, or acts on the time-out
			// prompt by yesNoChoice. Code -5 below does the same.
			case 53:
				if ((GameState.phase == 2) && (GameState.drawFlag == 1)) {
					GameState.drawFlag = 0;
				}
				if (GameState.phase == 3) {
					SceneRenderer.finishScene();
				}
				if (GameState.phase == 4) {
					if (SceneRenderer.yesNoChoice == 0) {
						SceneRenderer.finishScene();
					} else {
						SceneRenderer.handleSceneEnd();
					}
				}
				break;
			case -7:
				// In state 5, helpFromPlay tells the two exits apart. It is set by key 0 on entering
				// this state: when false, this key leaves the scene, and when true, it resumes
				// play.
				if (GameState.phase == 5) {
					if (!SceneRenderer.helpFromPlay) {
						releaseImages();
						GameState.subState = 0;
						GameState.nextScreen = 13;
					} else {
						SceneRenderer.helpFromPlay = false;
						GameState.phase = 2;
						MainCanvas.midiPlayer.play(7);
					}
					return;
				} else if (GameState.phase == 2) {
					SceneRenderer.paused = !SceneRenderer.paused;
				}
				// Outside phase 5, the music follows paused on every press, also in phases where
				// paused is not toggled.
				if (SceneRenderer.paused) {
					MainCanvas.midiPlayer.stop();
				} else {
					MainCanvas.midiPlayer.play(7);
				}
				break;
			case -6:
				if ((GameState.phase == 5) && (!SceneRenderer.helpFromPlay)) {
					GameState.phase = 2;
					MainCanvas.midiPlayer.play(7);
					return;
				} else if (GameState.phase == 2) {
					// Sets subState 1 and keeps options[0] in savedSound.
					GameState.subState = 1;
					GameState.savedSound = GameState.options[0];
				}
				break;
			case -5:
				if ((GameState.phase == 2) && (GameState.drawFlag == 1)) {
					GameState.drawFlag = 0;
				}
				if (GameState.phase == 3) {
					SceneRenderer.finishScene();
				}
				if (GameState.phase == 4) {
					if (SceneRenderer.yesNoChoice == 0) {
						SceneRenderer.finishScene();
					} else {
						SceneRenderer.handleSceneEnd();
					}
				}
				break;
			case -4:
			case -3:
			case -2:
			case -1:
				// arrow key codes to direction slots
				if (b == -3) {
					slot = 0;
				} else if (b == -4) {
					slot = 1;
				} else if (b == -1) {
					slot = 2;
				} else if (b == -2) {
					slot = 3;
				}

				if (GameState.phase == 2) {
					tryMove(slot);
					GameState.magicMoveFlag = 1;
				}

				// These arrows also call handleUp and handleDown, whatever the phase.
				if (b == -3) {
					SceneRenderer.handleUp();
				}

				if (b == -4) {
					SceneRenderer.handleDown();
				}
				break;
			case 48:
				// In test mode, key 0 clears the stage at once with 1000 extra points, in any
				// phase.
				if (MainCanvas.m_testMode) {
					GameState.phase = 3;
					GameState.score += 1000;
				} else if (GameState.phase == 2) {
					SceneRenderer.helpFromPlay = true;
					MainCanvas.midiPlayer.stop();
					GameState.phase = 5;
				}
				break;
		}
	}
}
