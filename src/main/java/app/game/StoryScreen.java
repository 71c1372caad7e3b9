/*
 * Runs a story selection screen of nine pages, each offering two entries chosen by optionCursor 0
 * or 1, with the pair encoded as pageIndex * 2 + optionCursor in GameState.storyEntry. renderStory
 * is driven by GameState.subState: state 0 loads the pictures if needed, restores the page and
 * cursor from storyEntry and starts track 9, then state 1 draws every frame and picks the next
 * screen once a page turn finishes. handleKey moves pages, flips the cursor, opens a lock message
 * through screenValue 1 or 2, or launches a story through nextScreen 25. releaseImages drops the
 * pictures so that the next entry reloads them.
 */
package app.game;

import javax.microedition.lcdui.Image;

public class StoryScreen {
    /**
     * Nine titles, one per page; handleKey keeps pageIndex in 0..8 so each index here exists.
     */
    public String[] storyTitles = {
        "\u7ae5\u8bdd\u738b\u5b50\u4e0e\u516c\u4e3b\u7684\u6545\u4e8b", "\u5f3a\u5356\u706b\u67f4\u7684\u5c0f\u5973\u5b69\u7684\u6545\u4e8b", "\u660e\u661f\u5fd7\u613f\u7684\u6545\u4e8b", "\u963f\u91cc\u5df4\u5df4\u548c40\u5927\u76d7\u7684\u6545\u4e8b", "\u61d2\u60f0\u7684\u5f1f\u5f1f\u7684\u6545\u4e8b", "\u8682\u86b1\u4e4b\u6b4c\u7684\u6545\u4e8b", "\u653e\u7f8a\u5c11\u5e74\u7684\u6545\u4e8b", "\u9b54\u7b1b\u7684\u6545\u4e8b", "\u5339\u8bfa\u66f9\u7684\u6545\u4e8b"
    };
    /**
     * Only one slot of each array is drawn: page 0 uses A[0], 1 uses B[2], 2 uses C[3], 3 uses
     * D[0], 4 uses C[1], 5 uses E[1], 6 uses F[0], 7 uses G[1], 8 uses H[1].
     */
    public Image[] storyImagesA;
    public Image[] storyImagesB;
    public Image[] storyImagesC;
    public Image[] storyImagesD;
    public Image[] storyImagesE;
    public Image[] storyImagesF;
    public Image[] storyImagesG;
    public Image[] storyImagesH;
    /**
     * Set to 1 only in handleKey and cleared in renderStory when the page turn ends.
     */
    private int backPressed = 0;
    
    public StoryScreen() {
    }
    
    public void loadImages() {
        
        // The GameState.loading flag is raised for the whole loading run and cleared only after the
        // last sequence is loaded.
        GameState.loading = true;
        storyImagesA = new Image[1];
        // The index arguments of each call match the slot renderStory later draws from that array.
        GameUtil.loadImageSequence(storyImagesA, 0, "img/story02/story_pic01", 0, 0);
        storyImagesB = new Image[3];
        GameUtil.loadImageSequence(storyImagesB, 2, "img/story00/story_pic02", 2, 2);
        storyImagesC = new Image[4];
        // storyImagesC is filled in two slots because it serves both page 4 (slot 1) and page 2
        // (slot 3).
        GameUtil.loadImageSequence(storyImagesC, 1, "img/story01/story_pic04", 1, 1);
        GameUtil.loadImageSequence(storyImagesC, 3, "img/story01/story_pic04", 3, 3);
        storyImagesD = new Image[1];
        GameUtil.loadImageSequence(storyImagesD, 0, "img/story02/story_pic03", 0, 0);
        storyImagesE = new Image[2];
        GameUtil.loadImageSequence(storyImagesE, 1, "img/story00/story_pic05", 1, 1);
        storyImagesF = new Image[1];
        GameUtil.loadImageSequence(storyImagesF, 0, "img/story03/story_pic06", 0, 0);
        storyImagesG = new Image[2];
        GameUtil.loadImageSequence(storyImagesG, 1, "img/story01/story_pic07", 1, 1);
        storyImagesH = new Image[2];
        GameUtil.loadImageSequence(storyImagesH, 1, "img/story03/story_pic09", 1, 1);
        GameState.loading = false;
    }
    
    public void releaseImages() {
        // Nulling storyImagesA is what makes subState 0 of renderStory reload all pictures on the
        // next entry.
        storyImagesA = null;
        storyImagesB = null;
        storyImagesC = null;
        storyImagesD = null;
        storyImagesE = null;
        storyImagesF = null;
        storyImagesG = null;
        storyImagesH = null;
        GameUtil.runGc();
    }
    
    public void renderStory() {
        switch(GameState.subState) {
            case 0:
                // Loads only on the first entry or after releaseImages.
                if (storyImagesA == null) {
                    loadImages();
                }
                GameState.listCursor = 0;
                // screenValue 0 means no lock message is open.
                GameState.screenValue = 0;
                // Restores the last selection, e.g. storyEntry 7 gives page 3 and cursor 1, the
                // second entry.
                GameState.pageIndex = GameState.storyEntry / 2;
                GameState.optionCursor = GameState.storyEntry % 2;
                GameState.mode = 2;
                SceneRenderer.drawBackground();
                SceneRenderer.resetTransition();
                // Setup runs once per entry; later frames take case 1.
                GameState.subState = 1;
                MainCanvas.midiPlayer.play(9);
                break;
            case 1:
                SceneRenderer.drawBackground();
                // While a lock message is open the left corner image and side arrows are hidden,
                // matching handleKey ignoring page keys then.
                if (GameState.screenValue != 1 && GameState.screenValue != 2) {
                    GameUtil.drawImageTransformed(5, 310, SceneRenderer.clearBackImages[0], 0, 0, 0, 0, 36);
                    SceneRenderer.drawSideArrows();
                }
                GameUtil.drawImageTransformed(235, 310, SceneRenderer.clearBackImages[1], 0, 0, 0, 0, 40);
                SceneRenderer.drawOutlinedText(115, 45, 16777215, 0, storyTitles[GameState.pageIndex], 1);
                // Only one of the nine tests can match because pageIndex stays in 0..8.
                if (GameState.pageIndex == 0) {
                    GameUtil.drawImageTransformed(54, 80, storyImagesA[0], 0, 0, 0, 0, 0);
                }
                if (GameState.pageIndex == 1) {
                    GameUtil.drawImageTransformed(54, 80, storyImagesB[2], 0, 0, 0, 0, 0);
                }
                if (GameState.pageIndex == 2) {
                    GameUtil.drawImageTransformed(54, 80, storyImagesC[3], 0, 0, 0, 0, 0);
                }
                if (GameState.pageIndex == 3) {
                    GameUtil.drawImageTransformed(54, 80, storyImagesD[0], 0, 0, 0, 0, 0);
                }
                if (GameState.pageIndex == 4) {
                    GameUtil.drawImageTransformed(54, 80, storyImagesC[1], 0, 0, 0, 0, 0);
                }
                if (GameState.pageIndex == 5) {
                    GameUtil.drawImageTransformed(54, 80, storyImagesE[1], 0, 0, 0, 0, 0);
                }
                if (GameState.pageIndex == 6) {
                    GameUtil.drawImageTransformed(54, 80, storyImagesF[0], 0, 0, 0, 0, 0);
                }
                if (GameState.pageIndex == 7) {
                    GameUtil.drawImageTransformed(54, 80, storyImagesG[1], 0, 0, 0, 0, 0);
                }
                if (GameState.pageIndex == 8) {
                    GameUtil.drawImageTransformed(54, 80, storyImagesH[1], 0, 0, 0, 0, 0);
                }
                SceneRenderer.drawFrameBox(54, 80, 120, 80, 0, 0);
                SceneRenderer.drawOutlinedText(120, 192, 16711680, 0, "\u5e8f\u8a00", 1);
                SceneRenderer.drawOutlinedText(120, 215, 16711680, 0, "\u7ed3\u5c3e\u90e8\u5206", 1);
                SceneRenderer.drawOutlinedText(120, 255, 16777215, 0, "按确认键可看到详细说明", 1);
                // The cursor y is 194 + optionCursor * 23, giving 194 or 217, beside the two
                // entries drawn at 192 and 215. GameState.tick % 4 selects the frame and its
                // offsets from four-entry tables.
                GameUtil.drawImageTransformed(65, 194 + GameState.optionCursor * 23, SceneRenderer.cursorImages[GameState.cursorFrameSeq[GameState.tick % 4]], 0, 0, GameState.cursorMirrorSeq[GameState.tick % 4], GameState.cursorRotSeq[GameState.tick % 4], 24);
                // screenValue 1 is set when the page's first entry is locked and 2 when its second
                // entry is; each draws its own box over the page.
                if (GameState.screenValue == 1) {
                    SceneRenderer.drawFrameBox(24, 90, 180, 70, 0, 1);
                    SceneRenderer.drawOutlinedText(115, 113, 16777215, 0, "\u5728\u6545\u4e8b\u6a21\u5f0f\u4e2d\u5f00\u542f\u6e38\u620f", 1);
                }
                if (GameState.screenValue == 2) {
                    SceneRenderer.drawFrameBox(24, 90, 180, 90, 0, 1);
                    SceneRenderer.drawOutlinedText(115, 113, 16777215, 0, "\u5728\u6545\u4e8b\u6a21\u5f0f\u4e2d\u8bf7\u6253\u5230", 1);
                    SceneRenderer.drawOutlinedText(115, 133, 16777215, 0, "\u6e38\u620f\u7684\u7b2c5\u5173", 1);
                }
                // backPressed picks the target screen: 16 after key -7 was pressed here,
                // otherwise 11. It is cleared afterwards, so the next exit defaults to 11.
                if (GameState.pageTurnActive == 1 && SceneRenderer.runTransition() != 0) {
                    if (backPressed == 1) {
                        GameState.nextScreen = 16;
                        GameState.subState = 0;
                    } else {
                        GameState.nextScreen = 11;
                        GameState.subState = 0;
                    }
                    backPressed = 0;
                }
        }
    }
    
    public void handleKey(int key) {
        switch(key) {
            // With no message open, key -7 marks backPressed, may start the page turn and saves
            // GameState.options; with a message open it only closes it.
            case -7:
                System.out.println("out of story.............");
                if (GameState.screenValue != 1 && GameState.screenValue != 2) {
                    System.out.println("out of story.............222222222");
                    // Set even when inputMode blocks the page turn, so it stays 1 until a page
                    // turn here finishes and leads to screen 16.
                    backPressed = 1;
                    // The page turn starts only while the back-key gate inputMode is 0.
                    if (GameState.inputMode == 0) {
                        MainCanvas.mainMenu.startPageTurnOut();
                    }
                    GameUtil.saveUserData(GameState.options);
                    break;
                } else {
                    System.out.println("out of story.............11111");
                    GameState.screenValue = 0;
                    break;
                }
            case -6:
            case -5:
            case '5':
                // The chosen entry is pageIndex * 2 + optionCursor, which also indexes
                // StoryScene.lineOffsets.
                if (GameState.optionCursor == 0) {
                    // The entry counts as locked when its flag-11 bit for this page is 0. While
                    // MainCanvas.m_unlockAll is set, the lock check is skipped.
                    if (!MainCanvas.m_unlockAll && GameUtil.getFlag(11, GameState.pageIndex) == 0) {
                        GameState.screenValue = 1;
                    } else {
                        // Starting a story sets its first line, a keyCooldown of 20 and screen 25,
                        // and saves storyEntry so that subState 0 reselects this entry on return.
                        StoryScene.lineIndex = StoryScene.lineOffsets[GameState.pageIndex * 2 + GameState.optionCursor];
                        MainCanvas.keyCooldown = 20;
                        GameState.nextScreen = 25;
                        GameState.phase = 0;
                        GameState.subState = 0;
                        GameState.storyEntry = GameState.pageIndex * 2 + GameState.optionCursor;
                    }
                }
                // The first block leaves optionCursor unchanged, so only one block runs. Flag 14
                // is read at (pageIndex * 2 + 1 - 1) / 2, which is pageIndex, e.g. page 3 gives (6
                // + 1 - 1) / 2 = 3.
                if (GameState.optionCursor == 1) {
                    if (!MainCanvas.m_unlockAll && GameUtil.getFlag(14, (GameState.pageIndex * 2 + GameState.optionCursor - 1) / 2) == 0) {
                        GameState.screenValue = 2;
                    } else {
                        StoryScene.lineIndex = StoryScene.lineOffsets[GameState.pageIndex * 2 + GameState.optionCursor];
                        MainCanvas.keyCooldown = 20;
                        GameState.nextScreen = 25;
                        GameState.phase = 0;
                        GameState.subState = 0;
                        GameState.storyEntry = GameState.pageIndex * 2 + GameState.optionCursor;
                    }
                }
                break;
            case -4:
            case '6':
                // Page keys are ignored while a lock message is open.
                if (GameState.screenValue == 1 || GameState.screenValue == 2) {
                    break;
                }
                GameState.pageIndex++;
                if (GameState.pageIndex > 8) {
                    GameState.pageIndex = 0;
                }
                break;
            case -3:
            case '4':
                if (GameState.screenValue == 1 || GameState.screenValue == 2) {
                    break;
                }
                // Wraps from 0 back to 8.
                GameState.pageIndex--;
                if (GameState.pageIndex < 0) {
                    GameState.pageIndex = 8;
                }
                break;
            case -2:
            case -1:
            case '2':
            case '8':
                if (GameState.screenValue != 1 && GameState.screenValue != 2) {
                    // XOR with 1 flips the cursor between 0 and 1.
                    GameState.optionCursor ^= 1;
                }
                break;
        }
    }
}
