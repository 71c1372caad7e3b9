/*
 * Shows a three-page about screen as a two-state machine on GameState.state. State 0 resets page,
 * frameTick and menuIndex, draws the background, resets the transition and moves to state 1. State
 * 1 redraws the whole screen each frame for whichever page GameState.page holds; this code only
 * ever resets that page to 0. When a page turn is active and the transition reports done, it sets
 * nextScreen to 11 and state back to 0, so the next visit re-runs the init step.
 */
package app.game;

// === 关于界面 ===
public class AboutScreen {

	public void drawBackground() {
		SceneRenderer.drawBackground();
		GameUtil.drawImageTransformed(235, 310, SceneRenderer.clearBackImages[1], 0, 0, 0, 0, 0x28);
	}

	// Multi-page about screen (3 pages)
	public void update() {
		switch (GameState.state) {
		case 0:
			// Init
			GameState.page = 0;
			GameState.frameTick = 0;
			GameState.menuIndex = 0;
			drawBackground();
			SceneRenderer.resetTransition();
			GameState.state = 1;
			break;

		case 1: {
			// Draw background + padded frame + title icon
			drawBackground();
			SceneRenderer.drawFrameBox(20, 0x42, 190, 170, 0, 1);
			GameUtil.drawImageAt(120, 59, MainCanvas.mainMenu.menuIcons[5], 0x11);

			// --- Page 0: Developer info ---
			if (GameState.page == 0) {
				// Each page draws the same box again before its six lines, which sit 20 pixels
				// apart from y 90 to 190.
				SceneRenderer.drawFrameBox(20, 66, 190, 170, 0, 1);
				SceneRenderer.drawShadowText(33, 90, 0xFFFFFF, 0, "开发商:", 0);
				SceneRenderer.drawShadowText(33, 110, 0xFFFFFF, 0, "青川星野网络", 0);
				SceneRenderer.drawShadowText(33, 130, 0xFFFFFF, 0, "有限公司", 0);
				SceneRenderer.drawShadowText(33, 150, 0xFFFFFF, 0, "网址：", 0);
				SceneRenderer.drawShadowText(33, 170, 0xFFFFFF, 0, "www.studio.example", 0);
				SceneRenderer.drawShadowText(33, 190, 0xFFFFFF, 0, "客服邮箱：", 0);
			}

			// --- Page 1: Email / Phone / Company ---
			if (GameState.page == 1) {
				SceneRenderer.drawFrameBox(20, 66, 190, 170, 0, 1);
				SceneRenderer.drawShadowText(33, 90, 0xFFFFFF, 0, "game@studio.example", 0);
				SceneRenderer.drawShadowText(33, 110, 0xFFFFFF, 0, "客服电话：", 0);
				SceneRenderer.drawShadowText(33, 130, 0xFFFFFF, 0, "0000-12345678-000", 0);
				SceneRenderer.drawShadowText(33, 150, 0xFFFFFF, 0, "青川星野网络有限", 0);
				SceneRenderer.drawShadowText(33, 170, 0xFFFFFF, 0, "公司为童年一刻-", 0);
				SceneRenderer.drawShadowText(33, 190, 0xFFFFFF, 0, "经典游戏合集_玉", 0);
			}

			// --- Page 2: Copyright ---
			if (GameState.page == 2) {
				SceneRenderer.drawFrameBox(20, 66, 190, 170, 0, 1);
				SceneRenderer.drawShadowText(33, 90, 0xFFFFFF, 0, "品的软件著作权人。", 0);
				SceneRenderer.drawShadowText(33, 110, 0xFFFFFF, 0, "青川星野网络有限", 0);
				SceneRenderer.drawShadowText(33, 130, 0xFFFFFF, 0, "公司同时负责处理", 0);
				SceneRenderer.drawShadowText(33, 150, 0xFFFFFF, 0, "本游戏运营的相关", 0);
				SceneRenderer.drawShadowText(33, 170, 0xFFFFFF, 0, "客户服务及技术支", 0);
				SceneRenderer.drawShadowText(33, 190, 0xFFFFFF, 0, "持。", 0);
			}

			// Redraw title icon above text
			GameUtil.drawImageAt(120, 59, MainCanvas.mainMenu.menuIcons[5], 0x11);
			SceneRenderer.drawSideArrows();

			// Page indicator "(N/3)"
			StringBuffer sb = new StringBuffer().append("(").append(GameState.page + 1).append("/").append(3).append(")");
			SceneRenderer.drawOutlinedTextAlt(MainCanvas.m_canvasWidth / 2, 276, 0, 16777215, sb.toString(), 1);

			// Exit on OK tap
			if (GameState.pageTurnActive == 1 && SceneRenderer.runTransition() != 0) {
				GameState.nextScreen = 11;
				GameState.state = 0;
			}
			break;
		}
		}
	}
}
