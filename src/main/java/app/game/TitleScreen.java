/*
 * Runs an animated title scene through update, which is called repeatedly. In GameState.state 0 it
 * loads the images if needed, picks one of four scene variants into GameState.titleMode, draws the
 * background, starts music 9 and switches to STATE_RUN. In state 1 each call redraws the
 * background, the sprites for that mode, the logo, a ball stepping along a fixed path and a
 * blinking OK prompt, all timed by GameState.tick and GameState.frame. releaseImages drops every
 * image and sets the arrays to null, so a later state 0 reloads them.
 */
package app.game;

import javax.microedition.lcdui.Image;

public class TitleScreen {
    /**
     * These values are compared against GameState.state, and update moves from STATE_INIT to
     * STATE_RUN.
     */
    public byte STATE_INIT = 0;
    public byte STATE_RUN = 1;

    // Ball path coordinates, indexed by animation tick
    int[] ballPathX = new int[]{223,195,157,113,85,54,58,-100};
    /**
     * ballPathY must be the same length as ballPathX.
     */
    int[] ballPathY = new int[]{17,6,11,23,36,59,77,500};

    Image[] bgImages;      // Background quadrant images (indices 1-4 are drawn)
    Image[] faceImages;    // Face images (2)
    Image[] partImages;    // Decorative parts (5)
    Image[] starImages;    // Star animation frames (5)
    Image[] fireImages;    // Fire animation frames (3)
    Image[] heartImages;   // Heart animation frames (2)
    Image[] simImages;     // Sim figure animation frames (2)

    Image titleImage;      // Game title logo
    Image ballImage;       // Bouncing ball
    Image okButtonImage;   // OK prompt

    public void loadImages() {
        // loading stays true for the whole load and is cleared only after the last image.
        GameState.loading = true;

        // Each array is sized one above the last index passed to loadImageSequence, for example 5
        // slots for indices 0..4; the drawing code indexes within these sizes.
        bgImages = new Image[5];
        GameUtil.loadImageSequence(bgImages, 0, "img/TITLE01/title_bg", 0, 4);

        faceImages = new Image[2];
        GameUtil.loadImageSequence(faceImages, 0, "img/TITLE01/title_face", 0, 1);

        partImages = new Image[5];
        GameUtil.loadImageSequence(partImages, 0, "img/TITLE01/bg_part0", 0, 4);

        starImages = new Image[5];
        GameUtil.loadImageSequence(starImages, 0, "img/TITLE01/title_star", 0, 4);

        fireImages = new Image[3];
        GameUtil.loadImageSequence(fireImages, 0, "img/TITLE01/title_fire", 0, 2);

        heartImages = new Image[2];
        GameUtil.loadImageSequence(heartImages, 0, "img/TITLE01/title_heart", 0, 1);

        simImages = new Image[2];
        GameUtil.loadImageSequence(simImages, 0, "img/TITLE01/title_sim", 0, 1);

        titleImage = GameUtil.loadImage("img/TITLE01/game_title");
        ballImage = GameUtil.loadImage("img/TITLE01/title_ball");
        okButtonImage = GameUtil.loadImage("img/TITLE01/p_ok");

        GameState.loading = false;
    }

    /**
     * This must follow loadImages, because the loops index the arrays directly and would throw
     * NullPointerException if they were null. Setting bgImages to null is what makes update reload
     * the images next time.
     */
    public void releaseImages() {
        for(int i=0; i<5; i++) {
            bgImages[i] = null;
        }
        for(int i=0; i<2; i++) {
            faceImages[i] = null;
        }
        for(int i=0; i<5; i++) {
            partImages[i] = null;
        }
        for(int i=0; i<5; i++) {
            starImages[i] = null;
        }
        for(int i=0; i<3; i++) {
            fireImages[i] = null;
        }
        for(int i=0; i<2; i++) {
            heartImages[i] = null;
        }
        for(int i=0; i<2; i++) {
            simImages[i] = null;
        }
        bgImages = null;
        faceImages = null;
        partImages = null;
        starImages = null;
        fireImages = null;
        heartImages = null;
        simImages = null;
        titleImage = null;
        ballImage = null;
        okButtonImage = null;
        // runGc runs only after every reference has been dropped, so the images can be reclaimed.
        GameUtil.runGc();
    }

    /**
     * Fills the screen, then tiles the background as quadrants at x 0 or 120 and y 0 or 149. Face
     * 0 belongs to modes 0 and 1, face 1 to modes 2 and 3, and each mode adds its own parts.
     */
    public void drawBackground() {
        GameUtil.clearScreen(16777215);
        GameUtil.drawImageTransformed(0, 0, bgImages[1], 0, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(120, 0, bgImages[2], 0, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(0, 149, bgImages[3], 0, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(120, 149, bgImages[4], 0, 0, 0, 0, 0);
        if((GameState.titleMode == 0) || (GameState.titleMode == 1)) {
            GameUtil.drawImageTransformed(107, 105, faceImages[0], 0, 0, 0, 0, 0);
        }
        if((GameState.titleMode == 2) || (GameState.titleMode == 3)) {
            GameUtil.drawImageTransformed(122, 105, faceImages[1], 0, 0, 0, 0, 0);
        }
        if(GameState.titleMode == 0) {
            GameUtil.drawImageTransformed(0, 99, partImages[1], 0, 0, 0, 0, 0);
        }
        if(GameState.titleMode == 1) {
            GameUtil.drawImageTransformed(0, 93, partImages[3], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(68, 162, partImages[4], 0, 0, 0, 0, 0);
        }
        if(GameState.titleMode == 2) {
            GameUtil.drawImageTransformed(0, 88, partImages[2], 0, 0, 0, 0, 0);
        }
        if(GameState.titleMode == 3) {
            GameUtil.drawImageTransformed(68, 162, partImages[4], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(105, 183, partImages[4], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(223, 242, partImages[4], 0, 0, 0, 0, 0);
        }
    }

    public void drawSprites() {
        // Selects sprites based on title mode (scene 0-3)
        if(GameState.titleMode == 0) {
            // tick % 10 / 2 yields 0..4, so each of the five star frames lasts two ticks; tick 7
            // shows frame 3.
            GameUtil.drawImageTransformed(22, 120, starImages[GameState.tick % 10 / 2], 0, 0, 0, 0, 0);
        }
        if(GameState.titleMode == 1) {
            GameUtil.drawImageTransformed(12, 110, starImages[GameState.tick % 10 / 2], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(24, 110, starImages[GameState.tick % 10 / 2], 0, 0, 0, 0, 0);
        }
        if(GameState.titleMode == 2) {
            // Mode 2 steps the stars every tick with tick % 5. Its heart rises as GameState.frame
            // grows (y = 101 - frame) and shows a randomly chosen frame.
            GameUtil.drawImageTransformed(16, 111, starImages[GameState.tick % 5], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(52 + GameUtil.randomSign(2),
                                          101 - GameState.frame,
                                          heartImages[GameUtil.randomInt(2)],
                                          0, 0, 0, 0, 0);
        }
        if(GameState.titleMode == 3) {
            // fadeInOutFrame indexes the three fire frames, so it must stay within 0..2.
            GameUtil.drawImageTransformed(8, 36, fireImages[GameState.fadeInOutFrame], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(43, 34, fireImages[GameState.fadeInOutFrame], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(31, 67, fireImages[GameState.fadeInOutFrame], 0, 0, 0, 0, 0);
        }
        // GameState.frame / 3 must stay below 2 because there are two sim frames. The same value
        // also lifts the heart in mode 2.
        GameUtil.drawImageTransformed(161, 71, simImages[GameState.frame / 3], 0, 0, 0, 0, 0);
    }

    public void update() {
        switch(GameState.state) {
            case 0:
                // Images load only when they were never loaded or have been released.
                if(bgImages == null) {
                    loadImages();
                }
                // Randomly select one of 4 title modes (background variations)
                GameState.titleMode = GameUtil.randomInt(4);
                drawBackground();
                MainCanvas.midiPlayer.play(9);
                GameState.state = STATE_RUN;
                break;
            // Each call redraws the whole scene. The ball's path index tick % 16 / 2 runs 0..7 and
            // holds each point for two ticks; tick 13 gives index 6, so the ball is drawn at (58 -
            // 20, 77 + 15) = (38, 92).
            case 1:
                drawBackground();
                drawSprites();
                // Draw title logo at position (15,15)
                GameUtil.drawImageTransformed(15, 15, titleImage, 0, 0, 0, 0, 0);
                // Draw bouncing ball at the path point selected by tick
                GameUtil.drawImageTransformed(ballPathX[GameState.tick % 16 / 2] - 20,
                                             ballPathY[GameState.tick % 16 / 2] + 15,
                                             ballImage, 1, 0, 0, 0, 0);
                // Blinking OK prompt - drawn only when (tick % 20 / 10) != 0, i.e. half the time
                if((GameState.tick % 20 / 10) != 0) {
                    // tick % 20 / 10 is 1 for ticks 10 to 19 of every 20, so the prompt shows for
                    // ten ticks and then hides for ten.
                    GameUtil.drawImageTransformed(120, 285, okButtonImage, 0, 0, 0, 0, 17);
                }
                break;
        }
    }
}
