package app.game;

import javax.microedition.lcdui.Image;

// === 故事选择屏 ===
public class StorySelectScreen {
	public Image achievementsImage;
	public Image storyImage;
	public String[] entryHints = { "能看到您获得的成就", "鉴赏游戏故事" };
	/**
	 * Indexed by menuIndex, which handleKey keeps within 0..1. It must stay the same length as
	 * entryHints.
	 */
	public static int[] entryScreens = { 27, 28 }; // target screen for each entry

	public void loadImages() {
		GameState.loading = true;
		achievementsImage = GameUtil.loadImage("img/Main00/fps_p");
		storyImage = GameUtil.loadImage("img/Main00/story_pan");
		GameState.loading = false;
	}

	public void release() {
		achievementsImage = null;
		storyImage = null;
		GameUtil.runGc();
	}

	// Draw story select screen
	public void drawScreen(int mode) {
		SceneRenderer.drawBackground();
		SceneRenderer.drawPromptMenu(mode);
		GameUtil.drawImageAt(50, 55, achievementsImage, 0);
		GameUtil.drawImageAt(50, 90, storyImage, 0);
		GameUtil.drawImageTransformed(5, 310, SceneRenderer.clearBackImages[0], 0, 0, 0, 0, 0x24);
		GameUtil.drawImageTransformed(235, 310, SceneRenderer.clearBackImages[1], 0, 0, 0, 0, 0x28);
	}

	// Story select screen
	void update() {
		switch (GameState.state) {
		case 0:
			// Init: load images
			if (achievementsImage == null) {
				loadImages();
			}
			SceneRenderer.resetTransition();
			GameState.menuIndex = 0;
			GameState.subTick = 0;
			GameState.holdTicks = 0;
			drawScreen(1);
			GameState.state = 1;
			break;

		case 1:
			// Menu select
			drawScreen(0);
			SceneRenderer.updateFireworks();

			// Cursor at selected item
			GameUtil.drawImageTransformed(40, 62 + GameState.menuIndex * 36, SceneRenderer.cursorImages[GameState.cursorFrameSeq[GameState.tick % 4]], 0, 0,
					GameState.cursorMirrorSeq[GameState.tick % 4], GameState.cursorRotSeq[GameState.tick % 4], 3);

			// Description or highlight of selected story
			SceneRenderer.drawOutlinedText(120, 275, 0xFFFFFF, 0, entryHints[GameState.menuIndex], 1);

			// targetScreen was set by handleKey: the chosen entryScreens entry on OK, or 11 on -7. The
			// images are released before leaving, and state 0 reloads them on the next entry.
			if (GameState.pageTurnActive == 1 && SceneRenderer.runTransition() != 0) {
				release();
				GameState.nextScreen = GameState.targetScreen;
				GameState.state = 0;
				GameState.selectedStory = GameState.menuIndex;
			}
			break;
		}
	}

	/**
	 * 50, 56 and 53 are the character codes of keypad keys '2', '8' and '5'.
	 */
	void handleKey(int key) {
		switch (key) {
		case -2:
		case 56:
			GameState.holdTicks = 0;
			GameState.subTick = 0;
			// Moving wraps around: down from 1 goes to 0 and up from 0 goes to 1. Each move also
			// resets holdTicks and subTick.
			GameState.menuIndex++;
			if (GameState.menuIndex > 1) {
				GameState.menuIndex = 0;
			}
			break;
		case -1:
		case 50:
			GameState.holdTicks = 0;
			GameState.subTick = 0;
			GameState.menuIndex--;
			if (GameState.menuIndex < 0) {
				GameState.menuIndex = 1;
			}
			break;
		case -6:
		case -5:
		case 53:
			// The exit screen is shown only when GameState.inputMode is 0, but targetScreen is set
			// either way.
			if (GameState.inputMode == 0) {
				MainCanvas.mainMenu.startPageTurnOut();
			}
			GameState.targetScreen = entryScreens[GameState.menuIndex];
			break;
		case -7:
			if (GameState.inputMode == 0) {
				MainCanvas.mainMenu.startPageTurnOut();
			}
			GameState.targetScreen = 11;
			break;
		default:
			return;
		}
	}
}
