/*
 * Draws and edits the three values in GameState.options, plus a five-entry in-game menu built on
 * the same images. handleKey routes keys by GameState.subMode: in mode 0 it moves optionIndex and
 * acts on a selection, and otherwise it forwards arrows to handleOptionKey or steps through help
 * pages. renderScreen draws the menu, the return dialog, the options editor or a help page to
 * match. updateOptions loads images on entry when they are absent and releases them when its
 * transition ends, so loadImages and release alternate.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// === 选项/设置屏幕 ===
public class OptionsScreen {

	boolean musicEnabled = true;

	/**
	 * When true, renderScreen in menu mode draws only the yes/no dialog and skips the menu.
	 */
	boolean returnPending = false;

	int tickCount = 0;

	public Image[] optionNameImages;

	public Image[] arrowLeftImages;

	public Image[] arrowRightImages;

	/**
	 * Indexed directly by options[1]. The key handlers keep that value within 1..9, and a value of
	 * 0 is drawn with onOffImages instead.
	 */
	public Image[] digitImages;

	public Image[] onOffImages;

	public Image sndLevelImage;

	public Image restartImage;

	public Image resumeImage;

	/**
	 * Each array is sized one more than the last index passed with it, for example ten digit
	 * images for 0..9.
	 */
	public void loadImages() {
		GameState.loading = true;
		optionNameImages = new Image[5];
		GameUtil.loadImageSequence(optionNameImages, 0, "img/Main00/opt_name", 0, 4);
		arrowLeftImages = new Image[2];
		GameUtil.loadImageSequence(arrowLeftImages, 0, "img/Main00/y_left", 0, 1);
		arrowRightImages = new Image[2];
		GameUtil.loadImageSequence(arrowRightImages, 0, "img/Main00/y_right", 0, 1);
		digitImages = new Image[10];
		GameUtil.loadImageSequence(digitImages, 0, "img/Main00/num03", 0, 9);
		onOffImages = new Image[2];
		GameUtil.loadImageSequence(onOffImages, 0, "img/Main00/opt_onoff", 0, 1);
		sndLevelImage = GameUtil.loadImage("img/Main00/snd_level");
		restartImage = GameUtil.loadImage("img/Main00/031");
		resumeImage = GameUtil.loadImage("img/Main00/030");
		GameState.loading = false;
	}

	/**
	 * Elements are cleared before the arrays themselves, so the arrays must be non-null. This call
	 * must follow loadImages, and a second call before reloading would fail on the first loop.
	 */
	public void release() {
		for (int i = 0; i < 5; i++) {
			optionNameImages[i] = null;
		}
		for (int i = 0; i < 2; i++) {
			arrowLeftImages[i] = null;
		}
		for (int i = 0; i < 2; i++) {
			arrowRightImages[i] = null;
		}
		for (int i = 0; i < 10; i++) {
			digitImages[i] = null;
		}
		for (int i = 0; i < 2; i++) {
			onOffImages[i] = null;
		}
		optionNameImages = null;
		arrowLeftImages = null;
		arrowRightImages = null;
		digitImages = null;
		onOffImages = null;
		sndLevelImage = null;
		restartImage = null;
		resumeImage = null;
		GameUtil.runGc();
	}

	public void drawMenu() {
		SceneRenderer.drawBackground();
		SceneRenderer.drawFrameBox(26, 66, 178, 150, 0, 0);
		GameUtil.drawImageAt(55, 104, optionNameImages[0], 0); // opt_name[0]
		GameUtil.drawImageAt(55, 133, optionNameImages[1], 0); // opt_name[1]
		GameUtil.drawImageAt(55, 158, optionNameImages[2], 0); // opt_name[2]
		GameUtil.drawImageTransformed(120, 61, MainCanvas.mainMenu.menuIcons[2], 0, 0, 0, 0, 17);
		GameUtil.drawImageTransformed(113, 106, arrowLeftImages[0], 0, 0, 0, 0, 0); // y_left[0]
		GameUtil.drawImageTransformed(187, 106, arrowRightImages[0], 0, 0, 0, 0, 0); // y_right[0]
		GameUtil.drawImageTransformed(113, 137, arrowLeftImages[0], 0, 0, 0, 0, 0); // y_left[0]
		GameUtil.drawImageTransformed(187, 137, arrowRightImages[0], 0, 0, 0, 0, 0); // y_right[0]
		// Five empty bar segments sit at x 122, 134, 146, 158 and 170; updateOptions draws filled
		// ones over the same spots.
		for (int i = 0; i < 5; i++) {
			GameUtil.drawImageTransformed(122 + i * 12, 163, SceneRenderer.rubyImages[0], 0, 0, 0, 0, 0);
		}
		GameUtil.drawImageTransformed(235, 310, SceneRenderer.clearBackImages[1], 0, 0, 0, 0, 0x28);
	}

	public void updateOptions() {
		switch (GameState.state) {
		case 0: // Enter: init
			if (optionNameImages == null) {
				loadImages();
			}
			drawMenu();
			// The key handlers here keep options[0] at 0 or 1, so the flag is set only if the
			// value 2 was stored by other code.
			if (GameState.options[0] == 2) {
				GameState.langFlag = 1;
			} else {
				GameState.langFlag = 0;
			}
			SceneRenderer.resetTransition();
			GameState.menuIndex = 0;
			GameState.holdTicks = 0;
			GameState.state = 1;
			break;

		case 1: // Active: navigate options
			drawMenu();

			// Draw on/off indicator for music: invert (1 - option[0])
			int onOff = (GameState.options[0] + 1) % 2;
			GameUtil.drawImageAt(145, 104, onOffImages[onOff], 0);

			// Sound level bar
			if (GameState.options[1] == 0) {
				GameUtil.drawImageAt(134, 132, onOffImages[0], 0);
			} else {
				GameUtil.drawImageAt(125, 134, sndLevelImage, 0);
				GameUtil.drawImageAt(165, 134, digitImages[GameState.options[1]], 0);
			}

			// Cursor
			GameUtil.drawImageTransformed(45 - SceneRenderer.cursorImages[GameState.cursorFrameSeq[GameState.tick % 4]].getWidth(),
					105 + GameState.menuIndex * 28, SceneRenderer.cursorImages[GameState.cursorFrameSeq[GameState.tick % 4]], 0, 0, GameState.cursorMirrorSeq[GameState.tick % 4],
					GameState.cursorRotSeq[GameState.tick % 4], 0);

			// Blink check with no effect
			if (GameState.menuIndex == 0 && (GameState.tick % 16) < 10) {
			}

			// Filled segments of the third option's level bar
			for (int i = 0; i <= GameState.options[2]; i++) {
				GameUtil.drawImageTransformed(122 + i * 12, 163, SceneRenderer.rubyImages[1], 0, 0, 0, 0, 0);
			}

			if (GameState.pageTurnActive == 1 && SceneRenderer.runTransition() != 0) {
				System.out.println("Opton --------outting 1");
				GameState.state = 0;
				GameState.nextScreen = 11;
				// Releasing here leaves optionNameImages null, which makes state 0 reload the
				// images on the next entry.
				release();
			}
			break;
		}
	}

	/**
	 * Arrows come either as negative codes or as the digit key codes 50, 52, 54 and 56, which are
	 * the characters 2, 4, 6 and 8; 53 is the character 5.
	 */
	public void handleOptionKey(int key) {
		switch (key) {
		case -7: // Back: save options
			if (GameState.inputMode == 0) {
				MainCanvas.mainMenu.startPageTurnOut();
			}
			GameUtil.saveUserData(GameState.options);
			break;
		case -5:
		case 53: // OK: raise the flag when option[0] is 2
			if (GameState.langFlag == 0 && GameState.options[0] == 2) {
				GameState.langFlag = 1;
			}
			break;
		case -2:
		case 56: // Down: next option
			GameState.menuIndex++;
			if (GameState.menuIndex > 2) {
				GameState.menuIndex = 0;
			}
			break;
		case -1:
		case 50: // Up: prev option
			GameState.menuIndex--;
			if (GameState.menuIndex < 0) {
				GameState.menuIndex = 2;
			}
			break;
		case -4:
		case 54: // Right: increment option value
			// Option 0 toggles between 0 and 1. Value 1 stops the music, and 0 restarts the
			// current track.
			if (GameState.menuIndex == 0) {
				GameState.options[GameState.menuIndex]++;
				if (GameState.options[GameState.menuIndex] > 1) {
					GameState.options[GameState.menuIndex] = 0;
				}
				if (GameState.options[0] == 1) {
					MainCanvas.midiPlayer.stop();
				} else {
					MainCanvas.midiPlayer.play(MainCanvas.midiPlayer.currentTrack);
				}
			}
			// Volume wraps from 9 back to 1 and never reaches 0 here. The track is replayed after
			// the change only while option 0 is not 1.
			if (GameState.menuIndex == 1) {
				GameState.options[GameState.menuIndex]++;
				if (GameState.options[GameState.menuIndex] > 9) {
					GameState.options[GameState.menuIndex] = 1;
				}
				MainCanvas.midiPlayer.setVolume(GameState.options[GameState.menuIndex]);
				if (GameState.options[0] != 1) {
					MainCanvas.midiPlayer.play(MainCanvas.midiPlayer.currentTrack);
				}
			}
			if (GameState.menuIndex == 2) {
				GameState.options[GameState.menuIndex]++;
				if (GameState.options[GameState.menuIndex] > 4) {
					GameState.options[GameState.menuIndex] = 0;
				}
			}
			break;
		case -3:
		case 52: // Left: decrement option value
			// Mirrors the right-key branch: option 0 wraps from 0 to 1, volume wraps from 1 to 9,
			// and option 2 wraps from 0 to 4.
			if (GameState.menuIndex == 0) {
				GameState.options[GameState.menuIndex]--;
				if (GameState.options[GameState.menuIndex] < 0) {
					GameState.options[GameState.menuIndex] = 1;
				}
				if (GameState.options[0] == 1) {
					MainCanvas.midiPlayer.stop();
				} else {
					MainCanvas.midiPlayer.play(MainCanvas.midiPlayer.currentTrack);
				}
			}
			if (GameState.menuIndex == 1) {
				GameState.options[GameState.menuIndex]--;
				if (GameState.options[GameState.menuIndex] < 1) {
					GameState.options[GameState.menuIndex] = 9;
				}
				MainCanvas.midiPlayer.setVolume(GameState.options[GameState.menuIndex]);
				if (GameState.options[0] != 1) {
					MainCanvas.midiPlayer.play(MainCanvas.midiPlayer.currentTrack);
				}
			}
			if (GameState.menuIndex == 2) {
				GameState.options[GameState.menuIndex]--;
				if (GameState.options[GameState.menuIndex] < 0) {
					GameState.options[GameState.menuIndex] = 4;
				}
			}
			break;
		}
	}

	public void renderScreen() {
		SceneRenderer.drawBackground();
		SceneRenderer.resetTransition();
		if (GameState.subMode == 0) {
			if (returnPending) {
				drawReturnDialog(MainCanvas.m_g);
				return;
			}

			SceneRenderer.drawFrameBox(56, 0x47, 118, 0xA5, 0, 0);
			GameUtil.drawImageAt(85, 94, resumeImage, 0);
			GameUtil.drawImageAt(85, 123, restartImage, 0);
			GameUtil.drawImageAt(85, 148, MainCanvas.mainMenu.menuIcons[2], 0);
			GameUtil.drawImageAt(85, 173, MainCanvas.mainMenu.menuIcons[4], 0);
			GameUtil.drawImageAt(85, 200, optionNameImages[4], 0);
			GameUtil.drawImageTransformed(5, 310, SceneRenderer.clearBackImages[0], 0, 0, 0, 0, 0x24);
			GameUtil.drawImageTransformed(235, 310, SceneRenderer.clearBackImages[1], 0, 0, 0, 0, 0x28);

			// menuYPositions plus 20 places the cursor. optionIndex 0 to 4 gives y 100, 128, 155,
			// 181 and 205, near the entries drawn at 94 to 200. The sixth table value is never
			// reached because optionIndex wraps at 4.
			GameUtil.drawImageAnchored(75, menuYPositions[GameState.optionIndex] + 20,
					SceneRenderer.cursorImages[GameState.cursorFrameSeq[GameState.tick % 4]], 0, 0, GameState.cursorMirrorSeq[GameState.tick % 4],
					GameState.cursorRotSeq[GameState.tick % 4], 0xD, 6 - GameState.cursorFrameSeq[GameState.tick % 4] * 2);
			return;
		}

		// The options editor runs its own state machine here, including image loading, release and
		// the exit transition.
		if (GameState.optionIndex == 2) {
			updateOptions();
			return;
		}

		if (GameState.optionIndex == 3) {
			SceneRenderer.drawSideArrows();
			// The help page and its page count are both looked up by GameState.nextScreen, while
			// stepIndex picks the page.
			MainCanvas.levelPage.drawHelpPage(GameState.nextScreen);
			GameUtil.drawImageTransformed(235, 310, SceneRenderer.clearBackImages[1], 0, 0, 0, 0, 0x28);
			// lastSteps holds the last valid stepIndex, so the total adds one. For example,
			// lastSteps 3 gives pages 0..3, shown as (1/4) to (4/4), matching the wrap at the
			// left and right keys.
			StringBuffer sb = new StringBuffer().append("(").append(GameState.stepIndex + 1).append("/");
			sb.append(LevelPage.lastSteps[GameState.nextScreen] + 1).append(")");
			SceneRenderer.drawOutlinedTextAlt(120, 0x115, 0, 0xFFFFFF, sb.toString(), 1);
		}
	}

	// Yes/no dialog body.
	public void drawReturnDialog(Graphics g) {
		g.setColor(0x000000);
		g.fillRoundRect(50, 62, 135, 181, 10, 10);
		g.setColor(0xFFFFFF);
		g.fillRoundRect(52, 64, 131, 177, 10, 10);
		g.setColor(0x000000);
		g.drawString("是否返回", 115, 110, Graphics.TOP | Graphics.HCENTER);
		g.drawString("主菜单", 115, 135, Graphics.TOP | Graphics.HCENTER);
	}

	public int[] menuYPositions = { 80, 108, 135, 161, 185, 210 };

	public String[] soundHints = { "游戏中只播背景音乐", "游戏中只播效果音" };

	public void handleKey(int key) {
		switch (key) {
		// Outside menu mode, back returns to the menu and resets the help page. In menu mode it
		// saves the options and clears subState.
		case -7:
			if (GameState.subMode != 0) {
				GameState.subMode = 0;
				GameState.stepIndex = 0;
				GameState.state = 0; // updateOptions left it at 1; the game's exits to 13 need 0
			} else {
				GameUtil.saveUserData(GameState.options);
				GameState.subState = 0;
				if (GameState.nextScreen != 7) {
				}
			}
			break;

		case -2:
		case 56:
			// In menu mode optionIndex wraps within 0..4. Otherwise the key goes to the editor's
			// down handling, which wraps menuIndex within 0..2.
			if (GameState.subMode == 0) {
				GameState.optionIndex++;
				if (GameState.optionIndex > 4) {
					GameState.optionIndex = 0;
				}
			} else {
				handleOptionKey(-2);
			}
			break;

		case -1:
		case 50:
			if (GameState.subMode == 0) {
				GameState.optionIndex--;
				if (GameState.optionIndex < 0) {
					GameState.optionIndex = 4;
				}
			} else {
				handleOptionKey(-1);
			}
			break;

		case -6:
		case -5:
		case 53:
			if (GameState.subMode != 0) {
				break;
			}
			System.out.println(new StringBuffer().append("_G.MainState_G.MainState").append(GameState.nextScreen).toString());
			System.out.println(new StringBuffer().append("_G.menu_ptr1_G.menu_ptr1").append(GameState.optionIndex).toString());
			// Entry 0 saves the options and plays the track numbered by nextScreen. Entry 1 resets
			// phase and subState, and entries 2 and 3 open submode 1. Entry 4 stores the current
			// screen in pendingState and switches to screen 55.
			if (GameState.optionIndex == 0) {
				GameUtil.saveUserData(GameState.options);
				GameState.subState = 0;
				MainCanvas.midiPlayer.play(GameState.nextScreen);
			}
			if (GameState.optionIndex == 1) {
				GameState.phase = 0;
				GameState.subState = 0;
			}
			if (GameState.optionIndex == 2 || GameState.optionIndex == 3) {
				GameState.subMode = 1;
			}
			if (GameState.optionIndex == 4) {
				MainCanvas.pendingState = GameState.nextScreen;
				GameState.nextScreen = 55;
			}
			break;

		case -3:
		case 52:
			// Left and right act only in submode 1. Entry 2 edits the option under menuIndex, and
			// entry 3 steps through help pages, wrapping between 0 and lastSteps.
			if (GameState.subMode != 1) {
				break;
			}
			if (GameState.optionIndex == 2) {
				handleOptionKey(-3);
			}
			if (GameState.optionIndex == 3) {
				GameState.stepIndex--;
				if (GameState.stepIndex < 0) {
					GameState.stepIndex = LevelPage.lastSteps[GameState.nextScreen];
				}
			}
			break;

		case -4:
		case 54:
			if (GameState.subMode != 1) {
				break;
			}
			if (GameState.optionIndex == 2) {
				handleOptionKey(-4);
			}
			if (GameState.optionIndex == 3) {
				GameState.stepIndex++;
				if (GameState.stepIndex > LevelPage.lastSteps[GameState.nextScreen]) {
					GameState.stepIndex = 0;
				}
			}
			break;

		default:
			break;
		}
	}
}
