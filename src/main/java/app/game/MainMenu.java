/*
 * Draws the main menu and turns key presses into a selection and a next screen, keeping its state
 * in GameState statics. paint runs one setup pass while GameState.state is 0, resetting the
 * selection, making sure icons are loaded and starting music and a page turn, then sets state 1;
 * each later paint draws the frame box, seven icons, the animated cursor and the back image.
 * handleKey moves menuSel over 0 to 7 with wrap-around and, on confirm, stores the chosen screen
 * id in GameState.nextScreen, first preparing LogoScreen's exit dialog for selections 2 and 7.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenu {
    Graphics graphics;
    public Image[] menuIcons;
    /**
     * Screen ids indexed by menuSel; confirming copies the selected entry to GameState.nextScreen.
     */
    public int[] menuIds = {13, 16, 115, 15, 17, 18, 19, 22, 21};
    Image highlightImage;
    Image plainImage;

    /**
     * Loads entries 0 to 6 of main_mode.mpng into menuIcons, with GameState.loading set during the
     * load; entries too small to decode leave null slots, which drawImageAt skips.
     */
    public void loadMenuImages() {
        GameState.loading = true;
        menuIcons = new Image [7];
        GameUtil.loadImageSequence(menuIcons, 0, "img/Main00/main_mode", 0, 6);
        GameState.loading = false;
    }

    public void releaseMenuImages() {
        for (int i = 0; i < 7; i++) {
            menuIcons[i] = null;
        }
        MainCanvas.mainMenu.paint();
        menuIcons = null;
        GameUtil.runGc();
    }

    public void paint() {
        try {
            // Both row images are loaded once and kept; a failed load is ignored and tried again
            // on the next paint.
            if (highlightImage == null || plainImage == null) {
                highlightImage = Image.createImage("/img/tmptmp/10.png");
                plainImage = Image.createImage("/img/tmptmp/11.png");
            }
        } catch (Exception e) {
        }

        switch (GameState.state) {
            case 0:
                GameState.menuSel = 0;
                if (MainCanvas.mainMenu.highlightImage == null)
                    MainCanvas.mainMenu.loadMenuImages();
                if (menuIcons == null)
                    loadMenuImages();
                GameState.menuRandom = GameUtil.randomInt(4);
                MainCanvas.mainMenu.startPageTurnBack();
                MainCanvas.midiPlayer.play(9);
                GameState.state = 1;
                break;
            case 1:
                // Both calls run on each paint; startPageTurnOut runs second, so its values
                // remain: transitionState 0, transDirection 0, pageTurnActive 1.
                MainCanvas.mainMenu.startPageTurnBack();
                MainCanvas.mainMenu.startPageTurnOut();
                SceneRenderer.drawFrameBox(66, 32, 120, 265, 1, 1);
                for (int i = 0; i < 7; i++) {
                    // Icon tops are 51 + 30 * i for rows 0 and 1 and 51 + 30 * (i + 1) from row 2,
                    // giving 51, 81, then 141 to 261; the gap at 111 holds the row-2 image.
                    if (i < 2)
                        GameUtil.drawImageAt(102, 56 + 30 * i - 15 + 30 - 20, menuIcons[i], 0);
                    else
                        GameUtil.drawImageAt(102, 56 + 30 * (i + 1) - 15 + 30 - 20, menuIcons[i], 0);
                    // plainImage is drawn at i == 2, but while menuSel is 2 the passes for i from
                    // 3 to 6 draw highlightImage over it, so the highlighted image is what shows.
                    if (i == 2) {
                        GameUtil.drawImageAt(102, 111, plainImage, 0);
                    } else if (GameState.menuSel == 2) {
                        GameUtil.drawImageAt(102, 111, highlightImage, 0);
                    }
                }

                // The cursor's right edge sits at x 90, left of the icons at 102, and its top is
                // at 52 + 30 * menuSel. Its image and transform cycle with GameState.tick % 4.
                GameUtil.drawImageTransformed(90 - SceneRenderer.cursorImages[GameState.cursorFrameSeq[GameState.tick % 4]].getWidth(), 52 + GameState.menuSel * 30 - 10 + 30 - 20, SceneRenderer.cursorImages[GameState.cursorFrameSeq[GameState.tick % 4]], 0, 0, GameState.cursorMirrorSeq[GameState.tick % 4], GameState.cursorRotSeq[GameState.tick % 4], 0);
                // The back image is anchored by its bottom-left corner at (5, 315).
                GameUtil.drawImageTransformed(5, 315, SceneRenderer.clearBackImages[0], 0, 0, 0, 0, Graphics.BOTTOM | Graphics.LEFT);
                break;
        }
    }

    public void startPageTurnOut() {
        GameState.transitionState = 0;
        GameState.transDirection = 0;
        GameState.pageTurnActive = 1;
    }

    public void startPageTurnBack() {
        GameState.transitionState = 2;
        GameState.transDirection = 1;
        GameState.pageTurnActive = 1;
    }

    public void handleKey(int key) {
        switch (key) {
            case GameUtil.SOFT_LEFT:
            case GameUtil.KEY_FIRE:
            case GameUtil.KEY_5:
                // Resetting GameState.state makes the next entry to this menu run its setup again.
                GameState.state = 0;
                // Selection 2 opens the exit dialog in STATE_NO and selection 7 in STATE_ASK; both
                // still set nextScreen like any other choice.
                if (GameState.menuSel == 2) {
                    MainCanvas.instance.logoScreen.state = 2;
                    MainCanvas.instance.logoScreen.loadExitDialog();
                    GameState.nextScreen = menuIds[GameState.menuSel];
                } else if (GameState.menuSel == 7) {
                    MainCanvas.instance.logoScreen.state = 0;
                    MainCanvas.instance.logoScreen.loadExitDialog();
                    GameState.nextScreen = menuIds[GameState.menuSel];
                } else {
                    GameState.nextScreen = menuIds[GameState.menuSel];
                }
                break;
            case GameUtil.KEY_2:
            case GameUtil.KEY_UP:
                // Moving up resets the hold counters and wraps from 0 to 7.
                GameState.holdTicks = 0;
                GameState.menuSel--;
                GameState.holdCount = 0;
                if (GameState.menuSel < 0)
                    GameState.menuSel = 7;
                break;
            case GameUtil.KEY_DOWN:
            case GameUtil.KEY_8:
                // Moving down resets the hold counters and wraps from 7 to 0.
                GameState.holdTicks = 0;
                GameState.holdCount = 0;
                GameState.menuSel++;
                if (GameState.menuSel > 7)
                    GameState.menuSel = 0;
                break;
            default:
                break;
        }
    }
}
