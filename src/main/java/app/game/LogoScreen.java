/*
 * Drives the startup logo, the animated splash that follows it, and an exit confirmation dialog,
 * all laid out for a 240 by 320 screen. loadLogo loads the title and two logo parts and zeroes
 * frame; paintSplash draws them while frame is below 40. The left or right soft key during that
 * phase loads the splash images and sets frame to 40; from then each paintSplash call advances
 * frame through three character scenes and, from 95 on, ticks MainCanvas.loadingScreen. The exit
 * dialog is a separate path: loadExitDialog loads its images, paintExitDialog draws the screen for
 * state, and handleKey moves between states, leaves to screen 11 or quits.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LogoScreen {
    badtales game;
    MainCanvas owner;
    Image titleImage;
    int screenWidth = 240;
    int screenHeight = 320;
    public int frame = 0;
    /**
     * Cleared once the splash starts, after which onSoftKey ignores keys.
     */
    boolean active = true;
    int centerX = 120;
    int centerY = 160;
    Image background;
    Image[] characters;
    Image[] altCharacters;
    Image[] logoParts = new Image[2];
    /**
     * Indices into altCharacters for the three slots; starting at 0, 1 and 2 and advancing
     * together keeps the slots on different images.
     */
    int frameA = 0;
    int frameB = 1;
    int frameC = 2;

    String[] texts = {"确认退出", "http://portal.example/spchannel.do?url=http://games.example/wap/s.do?j=3channel"};
    static final int STATE_ASK = 0;
    static final int STATE_YES = 1;
    static final int STATE_NO = 2;
    /**
     * One of STATE_ASK, STATE_YES or STATE_NO; it picks both what the dialog draws and what each
     * soft key does. MainMenu sets it before loading the dialog.
     */
    int state;
    Image exitIcon;
    Image[] exitButtons;
    int spare = 0;
    int initDone;

    public LogoScreen(MainCanvas hostCanvas) {
        owner = hostCanvas;
    }

    /**
     * The left soft key calls midiPlayer.play(12) and frees the logo images; the right one sets
     * GameState.options[0] to 1 and keeps them. Both load the splash and set frame to 40.
     */
    void onSoftKey(int key) {
        if (active) {
            if (key == GameUtil.SOFT_LEFT) {
                owner.midiPlayer.play(12);
                releaseLogo();
                loadSplash();
                // Jumping to 40 keeps paintSplash from calling paintLogo, which would dereference
                // the logoParts array that releaseLogo just cleared.
                frame = 40;
            } else if (key == GameUtil.SOFT_RIGHT) {
                GameState.options[0] = 1;
                loadSplash();
                frame = 40;
            }
        }
    }

    public void paintSplash(Graphics g) {
        if (frame < 40) {
            paintBackground(g);
            paintLogo(g);
            return;
        }

        active = false;
        // frame advances one per paint only in this phase: 40 to 54 show characters 0 to 2, 55 to
        // 74 cycle altCharacters, 75 to 94 show characters 3, 0 and 4, and from 95 on each paint
        // ticks the loading screen.
        frame++;
        g.drawImage(background, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
        if (frame < 55) {
            g.drawImage(characters[0], centerX - characters[0].getWidth() - 2, centerY + 12, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(characters[1], centerX + 2, centerY + 12, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(characters[2], centerX + characters[2].getWidth() + 6, centerY + 12, Graphics.VCENTER | Graphics.HCENTER);
        } else if (frame < 75) {
            g.drawImage(altCharacters[frameA], centerX - altCharacters[0].getWidth() - 2, centerY + 12, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(altCharacters[frameB], centerX + 2, centerY + 12, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(altCharacters[frameC], centerX + altCharacters[0].getWidth() + 6, centerY + 12, Graphics.VCENTER | Graphics.HCENTER);
            // Each index steps mod 3, so the slots show 0,1,2 then 1,2,0 then 2,0,1 on successive
            // paints.
            if ((frameA = (frameA + 1) % 3) == 0)
                frameA = 0;
            if ((frameB = (frameB + 1) % 3) == 0)
                frameB = 0;
            if ((frameC = (frameC + 1) % 3) == 0)
                frameC = 0;
        } else if (frame < 95) {
            g.drawImage(characters[3], centerX - characters[3].getWidth() - 20, centerY + 12, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(characters[0], centerX + 2, centerY + 12, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(characters[4], centerX + characters[4].getWidth() + 27, centerY + 12, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            System.gc();
            MainCanvas.loadingScreen.tick();
            System.out.println("ffffffffffffffffff");
        }
    }

    public void paintLogo(Graphics g) {
        g.drawImage(logoParts[0], centerX - (logoParts[0].getWidth() / 2), screenHeight - 55, Graphics.TOP | Graphics.LEFT);
        g.drawImage(logoParts[1], centerX - (logoParts[1].getWidth() / 2), screenHeight - 100, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * A failed title load skips the logo parts, leaving them null; frame restarts at 0 either way.
     */
    public void loadLogo() {
        try {
            titleImage = Image.createImage("/img/TITLE01/game_title.png");
            for (int i = 0; i < 2; i++) {
                logoParts[i] = loadImage("s" + i);
            }
        } catch (Exception e) {
        }
        frame = 0;
    }

    public void releaseLogo() {
        logoParts = null;
    }

    /**
     * Loads /img/logo/name.png, printing a message and returning null when it fails.
     */
    public Image loadImage(String name) {
        try {
            return Image.createImage("/img/logo/" + name + ".png");
        } catch (Exception e) {
            System.out.println("load_Image:" + name + " don't exist!");
            return null;
        }
    }

    /**
     * Clears to black, then per state: ASK draws the prompt text in white with buttons 0 and 1;
     * YES draws the exit icon with buttons 3 and 2; NO draws the icon with buttons 1 and 0.
     * Buttons sit in the bottom-left and bottom-right corners.
     */
    public void paintExitDialog(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        switch (state) {
            case STATE_ASK:
                g.setColor(16777215);
                g.drawString(texts[STATE_ASK], screenWidth / 2, (screenHeight / 2) - 10, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(exitButtons[STATE_ASK], 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(exitButtons[STATE_YES], screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            case STATE_YES:
                g.drawImage(exitIcon, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(exitButtons[3], 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(exitButtons[STATE_NO], screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            case STATE_NO:
                g.drawImage(exitIcon, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(exitButtons[1], 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(exitButtons[STATE_ASK], screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                break;
        }
    }

    /**
     * Right soft key: ASK moves to YES, YES quits the MIDlet, NO sets nextScreen to 11 and frees
     * the dialog images. Left soft key: ASK sets nextScreen to 11 and frees them; YES and NO clear
     * owner.f_linkOpened and stay in the dialog.
     */
    public void handleKey(int key) {
        switch (key) {
            case GameUtil.SOFT_LEFT:
                switch (state) {
                    case STATE_ASK:
                        GameState.nextScreen = 11;
                        unloadExitDialog();
                        break;
                    case STATE_YES:
                        owner.f_linkOpened = false;
                        break;
                    case STATE_NO:
                        owner.f_linkOpened = false;
                        break;
                }
                break;
            case GameUtil.SOFT_RIGHT:
                switch (state) {
                    case STATE_ASK:
                        state = STATE_YES;
                        break;
                    case STATE_YES:
                        MainCanvas.midlet.quitApp();
                        break;
                    case STATE_NO:
                        GameState.nextScreen = 11;
                        unloadExitDialog();
                        break;
                }
                break;
        }
    }

    /**
     * Loads the icon exit and buttons 00 to 03 into a new four-slot array.
     */
    public void loadExitDialog() {
        exitIcon = loadImage("exit");
        exitButtons = new Image[4];
        for (int i = 0; i < 4; i++) {
            if (exitButtons[i] == null) {
                exitButtons[i] = loadImage("0" + i);
            }
        }
    }

    public void unloadExitDialog() {
        exitIcon = null;
        exitButtons = null;
    }

    /**
     * Loads bg, characters from images 0 to 4 and altCharacters from images 5 to 7, then resets
     * initDone.
     */
    public void loadSplash() {
        try {
            background = loadImage("bg");
            characters = new Image [5];
            for (int i = 0; i < characters.length; i++) {
                characters[i] = loadImage("" + i);
            }
            altCharacters = new Image [3];
            for (int i = 0; i < altCharacters.length; i++) {
                altCharacters[i] = loadImage("" + (i + 5));
            }
        } catch (Exception e) {
        }

        initDone = 0;
    }

    public void unloadSplash() {
        background = null;
        characters = null;
        altCharacters = null;
    }

    public void paintBackground(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The title's top-left corner lands at (15, 40) on the 240 by 320 layout.
        g.drawImage(titleImage, screenWidth / 8 - 15, screenHeight / 8, 0);
    }
}
