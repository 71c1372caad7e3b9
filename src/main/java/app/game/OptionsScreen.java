package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// === 选项/设置屏幕 ===
public class OptionsScreen {

	boolean musicEnabled = true;

	boolean returnPending = false;

	int tickCount = 0;

	public Image[] optionNameImages;

	public Image[] arrowLeftImages;

	public Image[] arrowRightImages;

	public Image[] digitImages;

	public Image[] onOffImages;

	public Image sndLevelImage;

	public Image sectionImage;

	public Image headerImage;

	public void loadImages() {
		Game.x.loading = true;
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
		sectionImage = GameUtil.loadImage("img/Main00/031");
		headerImage = GameUtil.loadImage("img/Main00/030");
		Game.x.loading = false;
	}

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
		sectionImage = null;
		headerImage = null;
		GameUtil.runGc();
	}

	public void drawMenu() {
		SceneRenderer.drawBackground();
		SceneRenderer.drawFrameBox(26, 66, 178, 150, 0, 0);
		GameUtil.drawImage(55, 104, optionNameImages[0], 0); // opt_name[0]
		GameUtil.drawImage(55, 133, optionNameImages[1], 0); // opt_name[1]
		GameUtil.drawImage(55, 158, optionNameImages[2], 0); // opt_name[2]
		GameUtil.drawImageTransformed(120, 61, MainCanvas.exitScreen.buttonImages[2], 0, 0, 0, 0, 17);
		GameUtil.drawImageTransformed(113, 106, arrowLeftImages[0], 0, 0, 0, 0, 0); // y_left[0]
		GameUtil.drawImageTransformed(187, 106, arrowRightImages[0], 0, 0, 0, 0, 0); // y_right[0]
		GameUtil.drawImageTransformed(113, 137, arrowLeftImages[0], 0, 0, 0, 0, 0); // y_left[0]
		GameUtil.drawImageTransformed(187, 137, arrowRightImages[0], 0, 0, 0, 0, 0); // y_right[0]
		for (int i = 0; i < 5; i++) {
			GameUtil.drawImageTransformed(122 + i * 12, 163, SceneRenderer.levelBarImages[0], 0, 0, 0, 0, 0);
		}
		GameUtil.drawImageTransformed(235, 310, SceneRenderer.clearBackImages[1], 0, 0, 0, 0, 0x28);
	}

	public void updateOptions() {
		switch (Game.x.sceneState) {
		case 0: // Enter: init
			if (optionNameImages == null) {
				loadImages();
			}
			drawMenu();
			// langFlag is derived from options[0] on every entry. The OK key can only raise it,
			// never clear it.
			if (Game.x.options[0] == 2) {
				Game.x.langFlag = 1;
			} else {
				Game.x.langFlag = 0;
			}
			SceneRenderer.resetTransition();
			Game.x.menuIndex = 0;
			Game.x.holdTicks = 0;
			Game.x.sceneState = 1;
			break;

		case 1: // Active: navigate options
			drawMenu();

			// Draw on/off indicator for music: invert (1 - option[0])
			int onOff = (Game.x.options[0] + 1) % 2;
			GameUtil.drawImage(145, 104, onOffImages[onOff], 0);

			// Sound level bar
			if (Game.x.options[1] == 0) {
				GameUtil.drawImage(134, 132, onOffImages[0], 0);
			} else {
				GameUtil.drawImage(125, 134, sndLevelImage, 0);
				GameUtil.drawImage(165, 134, digitImages[Game.x.options[1]], 0);
			}

			// Cursor
			GameUtil.drawImageTransformed(45 - SceneRenderer.cursorImages[Game.x.cursorSprite[Game.x.animTick % 4]].getWidth(),
					105 + Game.x.menuIndex * 28, SceneRenderer.cursorImages[Game.x.cursorSprite[Game.x.animTick % 4]], 0, 0, Game.x.cursorOffsetX[Game.x.animTick % 4],
					Game.x.cursorOffsetY[Game.x.animTick % 4], 0);

			// Blink check with no effect
			if (Game.x.menuIndex == 0 && (Game.x.animTick % 16) < 10) {
			}

			// Filled segments of the third option's level bar
			for (int i = 0; i <= Game.x.options[2]; i++) {
				GameUtil.drawImageTransformed(122 + i * 12, 163, SceneRenderer.levelBarImages[1], 0, 0, 0, 0, 0);
			}

			// release() nulls optionNameImages, which makes state 0 reload the images on the next
			// entry.
			if (Game.x.actionPressed == 1 && SceneRenderer.sensorArmedB() != 0) {
				System.out.println("Opton --------outting 1");
				Game.x.sceneState = 0;
				Game.x.nextScreen = 11;
				release();
			}
			break;
		}
	}

	public void handleOptionKey(int key) {
		switch (key) {
		case -7: // Back: save options
			if (Game.x.menuType == 0) {
				MainCanvas.exitScreen.show();
			}
			GameUtil.saveUserData(Game.x.options);
			break;
		case -5:
		case 53: // OK: raise the flag when option[0] is 2
			if (Game.x.langFlag == 0 && Game.x.options[0] == 2) {
				Game.x.langFlag = 1;
			}
			break;
		case -2:
		case 56: // Down: next option
			Game.x.menuIndex++;
			if (Game.x.menuIndex > 2) {
				Game.x.menuIndex = 0;
			}
			break;
		case -1:
		case 50: // Up: prev option
			Game.x.menuIndex--;
			if (Game.x.menuIndex < 0) {
				Game.x.menuIndex = 2;
			}
			break;
		case -4:
		case 54: // Right: increment option value
			if (Game.x.menuIndex == 0) {
				Game.x.options[Game.x.menuIndex]++;
				if (Game.x.options[Game.x.menuIndex] > 1) {
					Game.x.options[Game.x.menuIndex] = 0;
				}
				// Option 0 only cycles between 0 and 1: 1 stops playback and 0 restarts it at the
				// current volume.
				if (Game.x.options[0] == 1) {
					MainCanvas.gameState.stop();
				} else {
					MainCanvas.gameState.play(MainCanvas.gameState.volume);
				}
			}
			if (Game.x.menuIndex == 1) {
				Game.x.options[Game.x.menuIndex]++;
				if (Game.x.options[Game.x.menuIndex] > 9) {
					Game.x.options[Game.x.menuIndex] = 1;
				}
				// The volume is set before play, so playback uses the new level. Nothing plays
				// while options[0] is 1.
				MainCanvas.gameState.setVolume(Game.x.options[Game.x.menuIndex]);
				if (Game.x.options[0] != 1) {
					MainCanvas.gameState.play(MainCanvas.gameState.volume);
				}
			}
			if (Game.x.menuIndex == 2) {
				Game.x.options[Game.x.menuIndex]++;
				if (Game.x.options[Game.x.menuIndex] > 4) {
					Game.x.options[Game.x.menuIndex] = 0;
				}
			}
			break;
		case -3:
		case 52: // Left: decrement option value
			if (Game.x.menuIndex == 0) {
				Game.x.options[Game.x.menuIndex]--;
				if (Game.x.options[Game.x.menuIndex] < 0) {
					Game.x.options[Game.x.menuIndex] = 1;
				}
				if (Game.x.options[0] == 1) {
					MainCanvas.gameState.stop();
				} else {
					MainCanvas.gameState.play(MainCanvas.gameState.volume);
				}
			}
			if (Game.x.menuIndex == 1) {
				Game.x.options[Game.x.menuIndex]--;
				if (Game.x.options[Game.x.menuIndex] < 1) {
					Game.x.options[Game.x.menuIndex] = 9;
				}
				MainCanvas.gameState.setVolume(Game.x.options[Game.x.menuIndex]);
				if (Game.x.options[0] != 1) {
					MainCanvas.gameState.play(MainCanvas.gameState.volume);
				}
			}
			if (Game.x.menuIndex == 2) {
				Game.x.options[Game.x.menuIndex]--;
				if (Game.x.options[Game.x.menuIndex] < 0) {
					Game.x.options[Game.x.menuIndex] = 4;
				}
			}
			break;
		}
	}

	public void renderScreen() {
		SceneRenderer.drawBackground();
		SceneRenderer.resetTransition();
		if (Game.x.subMode == 0) {
			// While a return is pending, only the background and the dialog are drawn.
			if (returnPending) {
				drawReturnDialog(MainCanvas.graphics);
				return;
			}

			SceneRenderer.drawFrameBox(56, 0x47, 118, 0xA5, 0, 0);
			GameUtil.drawImage(85, 94, headerImage, 0);
			GameUtil.drawImage(85, 123, sectionImage, 0);
			GameUtil.drawImage(85, 148, MainCanvas.exitScreen.buttonImages[2], 0);
			GameUtil.drawImage(85, 173, MainCanvas.exitScreen.buttonImages[4], 0);
			GameUtil.drawImage(85, 200, optionNameImages[4], 0);
			GameUtil.drawImageTransformed(5, 310, SceneRenderer.clearBackImages[0], 0, 0, 0, 0, 0x24);
			GameUtil.drawImageTransformed(235, 310, SceneRenderer.clearBackImages[1], 0, 0, 0, 0, 0x28);

			// menuYPositions is indexed by optionIndex, which wraps within 0..4.
			GameUtil.drawImageAnchored(75, menuYPositions[Game.x.optionIndex] + 20,
					SceneRenderer.cursorImages[Game.x.cursorSprite[Game.x.animTick % 4]], 0, 0, Game.x.cursorOffsetX[Game.x.animTick % 4],
					Game.x.cursorOffsetY[Game.x.animTick % 4], 0xD, 6 - Game.x.cursorSprite[Game.x.animTick % 4] * 2);
			return;
		}

		if (Game.x.optionIndex == 2) {
			updateOptions();
			return;
		}

		if (Game.x.optionIndex == 3) {
			SceneRenderer.drawMatchHint();
			MainCanvas.aboutScreen.drawTutorialByType(Game.x.nextScreen);
			GameUtil.drawImageTransformed(235, 310, SceneRenderer.clearBackImages[1], 0, 0, 0, 0, 0x28);
			// levelCounts holds the last valid pageIndex, so the total adds one. For example,
			// levelCounts 3 gives pages 0..3, shown as (1/4) to (4/4), matching the wrap at the
			// left and right keys.
			StringBuffer sb = new StringBuffer().append("(").append(Game.x.pageIndex + 1).append("/");
			sb.append(LevelPage.levelCounts[Game.x.nextScreen] + 1).append(")");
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
		case -7:
			// In subMode 1 the back key returns to the list and resets the page. Only in subMode 0
			// does it save the options.
			if (Game.x.subMode != 0) {
				Game.x.subMode = 0;
				Game.x.pageIndex = 0;
			} else {
				GameUtil.saveUserData(Game.x.options);
				Game.x.ackFlag = 0;
				if (Game.x.nextScreen != 7) {
				}
			}
			break;

		case -2:
		case 56:
			// In subMode 1 the up and down keys are passed on to the settings rows.
			if (Game.x.subMode == 0) {
				Game.x.optionIndex++;
				if (Game.x.optionIndex > 4) {
					Game.x.optionIndex = 0;
				}
			} else {
				handleOptionKey(-2);
			}
			break;

		case -1:
		case 50:
			if (Game.x.subMode == 0) {
				Game.x.optionIndex--;
				if (Game.x.optionIndex < 0) {
					Game.x.optionIndex = 4;
				}
			} else {
				handleOptionKey(-1);
			}
			break;

		case -6:
		case -5:
		case 53:
			if (Game.x.subMode != 0) {
				break;
			}
			System.out.println(new StringBuffer().append("_G.MainState_G.MainState").append(Game.x.nextScreen).toString());
			System.out.println(new StringBuffer().append("_G.menu_ptr1_G.menu_ptr1").append(Game.x.optionIndex).toString());
			if (Game.x.optionIndex == 0) {
				GameUtil.saveUserData(Game.x.options);
				Game.x.ackFlag = 0;
				MainCanvas.gameState.play(Game.x.nextScreen);
			}
			if (Game.x.optionIndex == 1) {
				Game.x.tutorialIndex = 0;
				Game.x.ackFlag = 0;
			}
			// Entries 2 and 3 open a sub-page; renderScreen then shows the settings or the
			// tutorial pages.
			if (Game.x.optionIndex == 2 || Game.x.optionIndex == 3) {
				Game.x.subMode = 1;
			}
			if (Game.x.optionIndex == 4) {
				// The current screen is kept in pendingState before switching to screen 55.
				MainCanvas.pendingState = Game.x.nextScreen;
				Game.x.nextScreen = 55;
			}
			break;

		case -3:
		case 52:
			// Left and right act only inside a sub-page; the main list ignores them.
			if (Game.x.subMode != 1) {
				break;
			}
			if (Game.x.optionIndex == 2) {
				handleOptionKey(-3);
			}
			if (Game.x.optionIndex == 3) {
				Game.x.pageIndex--;
				if (Game.x.pageIndex < 0) {
					Game.x.pageIndex = LevelPage.levelCounts[Game.x.nextScreen];
				}
			}
			break;

		case -4:
		case 54:
			if (Game.x.subMode != 1) {
				break;
			}
			if (Game.x.optionIndex == 2) {
				handleOptionKey(-4);
			}
			if (Game.x.optionIndex == 3) {
				Game.x.pageIndex++;
				if (Game.x.pageIndex > LevelPage.levelCounts[Game.x.nextScreen]) {
					Game.x.pageIndex = 0;
				}
			}
			break;

		default:
			break;
		}
	}
}
