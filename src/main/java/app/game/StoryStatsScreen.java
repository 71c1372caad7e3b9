/*
 * Shows a four-page statistics screen. Pages 0 to 2 each draw three story names with scores from
 * GameUtil.flags[1] to flags[9], and page 3 draws flags[0] and an achievement total. update's
 * subState 0 resets the cursors and page, and it recomputes that total into GameState.screenValue.
 * subState 1 then draws the current page each frame with a page indicator, and it goes to screen
 * 11 once the page turn finishes. handleKey changes pageIndex or other cursors depending on
 * subState.
 */
package app.game;

public class StoryStatsScreen {
    /**
     * Reset to 0 on each entry in update.
     */
    public static int storyPage;
    
    public void drawFirstPage() {
        // The three pages read flags[1..3], [4..6] and [7..9] in page order; each score sits 20
        // pixels below its title, and the blocks start 45 pixels apart, at y 70, 115 and 160.
        String scoreText = "" + GameUtil.flags[1] + "\u5206";
        SceneRenderer.drawShadowText(186, 70, 268435455, 0, "\u7ae5\u8bdd\u738b\u5b50\u4e0e\u516c\u4e3b", 2);
        SceneRenderer.drawShadowText(186, 90, 268435455, 0, scoreText, 2);
        String secondScoreText = "" + GameUtil.flags[2] + "\u5206";
        SceneRenderer.drawShadowText(186, 115, 268435455, 0, "\u5f3a\u5356\u706b\u67f4\u7684\u5c0f\u5973\u5b69", 2);
        SceneRenderer.drawShadowText(186, 135, 268435455, 0, secondScoreText, 2);
        String thirdScoreText = "" + GameUtil.flags[3] + "\u5206";
        SceneRenderer.drawShadowText(186, 160, 268435455, 0, "\u660e\u661f\u5fd7\u613f", 2);
        SceneRenderer.drawShadowText(186, 180, 268435455, 0, thirdScoreText, 2);
    }
    
    public void drawSecondPage() {
        String scoreText = "" + GameUtil.flags[4] + "\u5206";
        SceneRenderer.drawShadowText(186, 70, 268435455, 0, "\u963f\u91cc\u5df4\u5df4\u548c40\u5927\u76d7", 2);
        SceneRenderer.drawShadowText(186, 90, 268435455, 0, scoreText, 2);
        String secondScoreText = "" + GameUtil.flags[5] + "\u5206";
        SceneRenderer.drawShadowText(186, 115, 268435455, 0, "\u61d2\u60f0\u7684\u5f1f\u5f1f", 2);
        SceneRenderer.drawShadowText(186, 135, 268435455, 0, secondScoreText, 2);
        String thirdScoreText = "" + GameUtil.flags[6] + "\u5206";
        SceneRenderer.drawShadowText(186, 160, 268435455, 0, "\u8682\u86b1\u4e4b\u6b4c", 2);
        SceneRenderer.drawShadowText(186, 180, 268435455, 0, thirdScoreText, 2);
    }
    
    public void drawThirdPage() {
        String scoreText = "" + GameUtil.flags[7] + "\u5206";
        SceneRenderer.drawShadowText(186, 70, 268435455, 0, "\u653e\u7f8a\u5c11\u5e74", 2);
        SceneRenderer.drawShadowText(186, 90, 268435455, 0, scoreText, 2);
        String secondScoreText = "" + GameUtil.flags[8] + "\u5206";
        SceneRenderer.drawShadowText(186, 115, 268435455, 0, "\u9b54\u7b1b", 2);
        SceneRenderer.drawShadowText(186, 135, 268435455, 0, secondScoreText, 2);
        String thirdScoreText = "" + GameUtil.flags[9] + "\u5206";
        SceneRenderer.drawShadowText(186, 160, 268435455, 0, "\u5339\u8bfa\u66f9", 2);
        SceneRenderer.drawShadowText(186, 180, 268435455, 0, thirdScoreText, 2);
    }
    
    public void drawScores() {
        String pointsText = "" + GameUtil.flags[0] + "\u70b9";
        SceneRenderer.drawShadowText(186, 90, 268435455, 0, "\u6b22\u4e50\u70b9\u6570", 2);
        SceneRenderer.drawShadowText(186, 110, 268435455, 0, pointsText, 2);
        // screenValue holds the achievement total summed in update's subState 0, so this shows the
        // value computed when the screen was last entered.
        String achievementText = "" + GameState.screenValue + "\u70b9";
        SceneRenderer.drawShadowText(186, 135, 268435455, 0, "\u6210\u5c31\u70b9\u6570", 2);
        SceneRenderer.drawShadowText(186, 155, 268435455, 0, achievementText, 2);
    }
    
    public void drawBackground() {
        SceneRenderer.drawBackground();
        SceneRenderer.drawFrameBox(20, 40, 190, 210, 0, 1);
        // Reads an image owned by MainCanvas.mainMenu, so that screen's images must already be
        // loaded before this draws.
        GameUtil.drawImageTransformed(120, 34, MainCanvas.mainMenu.menuIcons[3], 0, 0, 0, 0, 17);
    }
    
    public void update() {
        switch(GameState.subState) {
            case 0:
                // Each visit resets the cursors, the yes/no choice, the page and the transition,
                // so it starts on the first page.
                GameState.optionCursor = 0;
                SceneRenderer.yesNoChoice = 0;
                drawBackground();
                SceneRenderer.resetTransition();
                GameState.pageIndex = 0;
                GameState.listCursor = 0;
                storyPage = 0;
                // sum the points of every unlocked achievement
                GameState.screenValue = 0;
                // Twenty achievements, bit i of flag 13; e.g. with only bits 0 and 3 set the total
                // is points[0] + points[3]. It is recomputed on each entry, so new unlocks are
                // counted.
                for (int i = 0; i < 20; i++) {
                    if (GameUtil.getFlag(13, i) != 0) {
                        GameState.screenValue += AchievementMenu.points[i];
                    }
                }
                GameState.subState = 1;
                break;
            case 1:
                drawBackground();
                // handleKey keeps pageIndex in 0..3 in subState 1, so one page is drawn per frame.
                if (GameState.pageIndex == 0) {
                    drawFirstPage();
                }
                if (GameState.pageIndex == 1) {
                    drawSecondPage();
                }
                if (GameState.pageIndex == 2) {
                    drawThirdPage();
                }
                if (GameState.pageIndex == 3) {
                    drawScores();
                }
                GameUtil.drawImageTransformed(235, 310, SceneRenderer.clearBackImages[1], 0, 0, 0, 0, 40);
                // Shows pageIndex + 1 out of 4, e.g. pageIndex 3 gives (4/4).
                SceneRenderer.drawOutlinedTextAlt(120, 276, 0, 16777215, "(" + (GameState.pageIndex + 1) + "/4)", 1);
                SceneRenderer.drawSideArrows();
                // When the page turn ends, subState goes back to 0 so the next visit
                // reinitialises, and the screen switches to 11.
                if (GameState.pageTurnActive == 1 && SceneRenderer.runTransition() != 0) {
                    GameState.subState = 0;
                    GameState.nextScreen = 11;
                }
                break;
        }
    }
    
    /**
     * Handles subState 1, 2 and 5. In state 1 pageIndex wraps over 0..3, in state 5 listCursor
     * wraps over 0..9, and in state 2 SceneRenderer.yesNoChoice toggles.
     */
    public void handleKey(int key) {
        switch(key) {
            case -7:
                // In subState 2 and 5 this returns to state 1. Otherwise it starts the page turn
                // back to the main menu.
                if (GameState.subState == 5 || GameState.subState == 2) {
                    GameState.subState = 1;
                } else {
                    MainCanvas.mainMenu.startPageTurnOut();
                }
                break;
            case -4:
            case '6':
                if (GameState.subState == 1) {
                    GameState.pageIndex++;
                    if (GameState.pageIndex > 3) {
                        GameState.pageIndex = 0;
                    }
                }
                if (GameState.subState == 5) {
                    GameState.listCursor++;
                    if (GameState.listCursor > 9) {
                        GameState.listCursor = 0;
                    }
                }
                // With only two choices, both directions just flip yesNoChoice.
                if (GameState.subState == 2) {
                    SceneRenderer.yesNoChoice ^= 1;
                }
                break;
            case -3:
            case '4':
                if (GameState.subState == 1) {
                    GameState.pageIndex--;
                    if (GameState.pageIndex < 0) {
                        GameState.pageIndex = 3;
                    }
                }
                if (GameState.subState == 5) {
                    GameState.listCursor--;
                    if (GameState.listCursor < 0) {
                        GameState.listCursor = 9;
                    }
                }
                if (GameState.subState == 2) {
                    SceneRenderer.yesNoChoice ^= 1;
                }
        }
    }
}
