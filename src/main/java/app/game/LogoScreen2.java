package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// === Logo 和标题屏幕 ===
public class LogoScreen2 {
	Image logoImage;
	Image logoFrame1;
	Image[] logoFrames;
	Image logoFrame3;
	Image logoFrame2;
	Image logoFrame4;
	int stateTicks;

	public void loadImages() {
		GameState.loading = true;
		// Only these three images are loaded; release clears all six fields.
		logoImage = GameUtil.loadImage("img/logo/Logo");
		logoFrame1 = GameUtil.loadImage("img/logo/logo_001");
		logoFrame2 = GameUtil.loadImage("img/logo/logo_002");
		GameState.loading = false;
	}

	public void release() {
		logoFrame1 = null;
		logoImage = null;
		logoFrames = null;
		logoFrame3 = null;
		logoFrame2 = null;
		logoFrame4 = null;
		GameUtil.runGc();
	}

	public void finish() {
		MainCanvas.tickCount = 0;
		GameState.page = 0;
		GameState.nextScreen = 12;
		GameState.state = 0;
		release();
	}

	// Soft keys pick the initial value of options[0] and restart the loading count
	void handleKey(int key) {
		// Resetting tickCount sends the loading steps back to tick 0, so every step from tick 3 on
		// runs again.
		if (key == -6) {
			GameState.options[0] = 0;
			stateTicks = 0;
			MainCanvas.tickCount = 0;
		} else if (key == -7) {
			GameState.options[0] = 1;
			stateTicks = 0;
			MainCanvas.tickCount = 0;
		}
		// This line runs for every key, including ones that change nothing.
		System.out.println(new StringBuffer().append("_G.nvrom[0] = ").append(GameState.options[0]).toString());
	}

	/**
	 * Loading is spread over frames: each call advances tickCount by one and runs at most one step,
	 * the last at tick 46. Progress is drawn every tick, and tick 50 ends the screen.
	 */
	public void tick() {
		MainCanvas.tickCount++;
		switch (MainCanvas.tickCount) {
		case 3:
			MainCanvas.loadSave();
			break;
		case 5:
			MainCanvas.levelPage.loadPrincess();
			break;
		case 10:
			MainCanvas.levelPage.loadGirl();
			break;
		case 15:
			MainCanvas.levelPage.loadSimcung();
			break;
		case 20:
			MainCanvas.levelPage.loadAlibaba();
			break;
		case 25:
			MainCanvas.levelPage.loadHungbo();
			break;
		case 30:
			MainCanvas.levelPage.loadAnt();
			break;
		case 35:
			MainCanvas.levelPage.loadBoy();
			break;
		case 37:
			MainCanvas.levelPage.loadMagic();
			break;
		case 40:
			MainCanvas.levelPage.loadPinocio();
			break;
		case 42:
			MainCanvas.levelPage.loadStoryExtra();
			break;
		case 44:
			MainCanvas.storyScene.loadImages();
			break;
		case 46:
			MainCanvas.storyScreen.loadImages();
			break;

		default:
			break;
		}

		MainCanvas.drawProgress(MainCanvas.tickCount);
		if (MainCanvas.tickCount >= 50) {
			finish();
		}
	}

	public void paint(Graphics g) {
		// The current screen is painted before tick(), so the progress bar lands on top. Each
		// paint advances the loading by one step.
		MainCanvas.instance.paint(g);
		tick(); // side-effect: tickCount++ and update
	}
}
