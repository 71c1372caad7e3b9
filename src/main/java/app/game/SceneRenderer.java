/*
 * Loads the sprite sheets the scenes share in a static initialiser and provides per-frame drawing
 * routines for scrolls, bordered boxes, outlined or shadowed text, digit rows, timers and the
 * result panel. updateIntroScene, updateGameOverScene, updateClearScene and runTransition each
 * advance one step per call and return 1 only on the call that finishes, when stage or
 * transitionState is back at 0. Static counters such as slideTimer, slideCount, counter and
 * scrollProgress carry animation state from call to call and are shared between methods, so two
 * animations using the same counter should not run on the same frames. A result scene stays in
 * stage 1 until finishScene starts its exit slide or handleSceneEnd leaves it. finishScene and
 * handleSceneEnd record the best score and save flags, and handleSceneEnd and finishStage can also
 * release the current scene's images and pick GameState.nextScreen.
 */
package app.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Static image store and drawing helpers shared by the scenes. All state is static or read from
 * GameState, and each update*Scene method is a per-frame state machine driven by
 * GameState.stage.
 */
public class SceneRenderer {

   public static final byte ACTION_SELECT = 110;

   public static final byte ACTION_BACK = 50;

   public static final byte STATE_IDLE = 0;

   public static final byte STATE_ACTIVE = 1;

   public static final byte STATE_WAIT = 2;

   public static final byte STATE_DONE = 3;

   public static final byte STATE_MAX = 4;

   public static final byte STATE_RESET = 10;

   /**
    * Five scroll-bar parts read by drawScrollBar: index 3 is the segment repeated every 8 pixels,
    * 4 is the end cap after the last segment, and 1 and 2 are the overlays shown early and midway
    * through the unroll. Index 0 is not read in this class.
    */
   public static Image[] sceneParts;

   // Scroll images
   public static Image[] scrollImages;

   // Spell name images
   public static Image[] spellNameImages;

   // Book tile images
   public static Image[] bookTiles;

   // Waku (frame) images
   public static Image[] frameTiles;

   // T cursor images (used in confirmation dialog)
   public static Image[] cursorImages;

   // Heart images
   public static Image[] heartImages;

   // Fun icon images
   public static Image[] funImages;

   // General number images
   public static Image[] numberImages;

   // UI ready images
   public static Image[] readyImages;

   // Result panel images
   public static Image[] resultImages;

   // Result label number images
   public static Image[] reNumberImages;

   // UI over images
   public static Image[] overImages;

   // UI cont images
   public static Image[] contImages;

   // UI yesno images
   public static Image[] yesNoImages;

   // Ceff images
   public static Image[] ceffImages;

   /**
    * Read only at index 0, as the icon beside the two-digit value in drawCounter.
    */
   public static Image[] matchImages;

   // Small number images
   public static Image[] num04Images;

   /**
    * drawMarkRow draws index 0 for every slot and paints index 1 over the slots that were hit.
    */
   public static Image[] rubyImages;

   // Large number images
   public static Image[] num05Images;

   // Title chibi images
   public static Image[] titleChibiImages;

   /**
    * drawSideArrows picks one of the two frames with frame / 3 and draws it twice: mirrored on the
    * left and plain on the right.
    */
   public static Image[] yajiImages;

   /**
    * updateFireworks draws both frames on each call and swaps which one sits at x 142 and which at
    * x 160 by frameToggle.
    */
   public static Image[] hanabiImages;

   public static Image[] cloudImages;

   /**
    * Only index 1 is drawn, at the bottom right of drawHelpScreen.
    */
   public static Image[] clearBackImages;

   // Pause panel images
   public static Image[] pauseImages;

   // Help images
   public static Image[] helpImages;

   // Individual image fields
   public static Image yesButton;
   public static Image noButton;
   public static Image plusIcon;
   public static Image watchIcon;
   /**
    * drawBottomBar joins panelLeft, a tiled panelCenter and panelRight into one strip.
    */
   public static Image panelLeft;
   public static Image panelCenter;
   public static Image panelRight;
   /**
    * reHiLabel through rePointLabel are the captions and separators that drawResultPanel places
    * around its digit rows.
    */
   public static Image reHiLabel;
   public static Image reFunLabel;
   public static Image rePlusLabel;
   public static Image reNewLabel;
   public static Image rePtsLabel;
   public static Image reEqualLabel;
   public static Image rePointLabel;
   /**
    * Pointer that marks the current yes or no choice in stage 1 of updateGameOverScene.
    */
   public static Image handIcon;
   /**
    * spanIcon, cpanIcon, gpanIcon and perpanIcon label the score roll, the combo count and the
    * percent bar, and they bob with the same scoreRollBuffer offsets as their digits.
    */
   public static Image spanIcon;
   public static Image cpanIcon;
   public static Image gpanIcon;
   public static Image perpanIcon;
   public static Image questionIcon;
   /**
    * The three menuWhite images make up the frame that drawPromptMenu draws.
    */
   public static Image menuWhiteA;
   public static Image menuWhiteB;
   public static Image menuWhiteC;
   public static Image bgLineA;
   public static Image bgLineB;
   public static Image cantIcon;
   public static Image gaugeIcon;
   public static Image startIcon;

   public static boolean paused = false;

   public static int spellVariant = 0;

   /**
    * Shared step counter for drawFunPopup and drawFunPopupLow. It indexes funFrames, rises only on
    * calls where frameToggle is set, and resetFunPopup returns it to 0.
    */
   public static int counter = 0;

   /**
    * Unrolled length of the scroll bar in pixels, from 0 to 100. Each drawScrollBar call adds 15,
    * and the value is clamped at 100.
    */
   public static int scrollProgress = 0;

   /**
    * Number of drawScrollBar calls made while the bar is full. The scroll rolls back up when this
    * passes 5.
    */
   public static int scrollLoop = 0;

   /**
    * drawScrollBar clears this when a scroll cycle ends, and resetSpellScroll clears it as well.
    */
   public static int spellScrollOn = 0;

   public static int funPopupOn = 0;

   /**
    * Holds 0 or 1. handleUp and handleDown toggle it in phase 4, and stage 0 of
    * updateGameOverScene resets it to 0. It moves the hand 60 pixels between the two choices.
    */
   public static int yesNoChoice = 0;

   /**
    * Together with offsetDy, lists the eight one-pixel neighbours of a point: the four diagonals
    * first, then down, up, left and right. The text helpers use them to stamp outlines.
    */
   public static int[] offsetDx = { 1, 1, -1, -1, 0, 0, -1, 1 };

   public static int[] offsetDy = { 1, -1, 1, -1, 1, -1, 0, 0 };

   /**
    * Start positions for the ten intro actors. Only the first four are drawn, and their exitDirs
    * entries 0, 3, 2 and 4 send them left, up-left, up and up-right on exit.
    */
   public static int[] laneX = { 77, 97, 120, 140, 160, 73, 97, 120, 144, 168 };

   public static int[] laneY = { 150, 150, 150, 150, 150, 180, 180, 180, 180, 180 };

   public static int[] laneOrder = { 0, 1, 2, 3, 4, 5, 6, 2, 0, 7 };

   /**
    * Direction for each intro actor. It is stored in the actor's speed field and used as an index
    * into slideDx and slideDy, so each entry must be 0..4.
    */
   public static int[] exitDirs = { 0, 3, 2, 4, 1, 0, 4, 0, 3, 1 };

   /**
    * Together with slideDy, gives five 10-pixel steps per frame: 0 left, 1 right, 2 up, 3 up-left,
    * 4 up-right.
    */
   public static int[] slideDx = new int[] { -10, 10, 0, -10, 10 };

   public static int[] slideDy = new int[] { 0, 0, -10, -10, -10 };

   /**
    * In the intro, the number of readyImages pieces shown so far, capped at 4. In
    * updateClearScene, the index of the actor being lit, capped at 3.
    */
   public static int slideCount = 0;

   /**
    * Frame count within the current stage of whichever scene is running. The intro, game over and
    * clear scenes all share it, and finishScene zeroes it before the exit slide.
    */
   public static int slideTimer = 0;

   /**
    * Drop-in start positions for updateGameOverScene. The y values begin above the screen and are
    * staggered by 20, so the pieces land one after another.
    */
   public static int[] overStartX = { 40, 60, 85, 108, 145, 165, 185, 207 };

   public static int[] overStartY = { -30, -50, -70, -90, -110, -130, -150, -170 };

   /**
    * Start positions for actors 8..16 of updateGameOverScene. Like overStartY, the y values begin
    * above the screen and step by 20, so the pieces land in turn. Only the first five of these
    * actors are moved and drawn.
    */
   public static int[] contStartX = { 60, 72, 88, 106, 120, 133, 150, 165, 183 };

   public static int[] contStartY = { -90, -110, -130, -150, -170, -190, -210, -230, -250 };

   static {
      // Each array is sized for the files it receives: every call passes a last index of the array
      // length minus one, e.g. sceneParts has 5 slots for indices 0..4. Changing a count means
      // changing both numbers together.
      sceneParts = new Image[5];
      GameUtil.loadImageSequence(sceneParts, 0, "img/princess01/sc_part", 0, 4);

      scrollImages = new Image[2];
      GameUtil.loadImageSequence(scrollImages, 0, "img/princess01/scroll", 0, 1);

      spellNameImages = new Image[16];
      GameUtil.loadImageSequence(spellNameImages, 0, "img/ui/spe_name", 0, 15);

      bookTiles = new Image[16];
      GameUtil.loadImageSequence(bookTiles, 0, "img/Main00/book_tile", 0, 15);

      frameTiles = new Image[3];
      GameUtil.loadImageSequence(frameTiles, 0, "img/Main00/waku01", 0, 2);

      cursorImages = new Image[3];
      GameUtil.loadImageSequence(cursorImages, 0, "img/Main00/t_cursor", 0, 2);

      heartImages = new Image[2];
      GameUtil.loadImageSequence(heartImages, 0, "img/ui/heart", 0, 1);

      // Three groups of eight frames, read as group * 8 + frame, so rankInfo.group must be 0..2.
      funImages = new Image[3 * 8];
      GameUtil.loadImageSequence(funImages, 0, "img/ui/funfun", 0, 23);

      numberImages = new Image[10];
      GameUtil.loadImageSequence(numberImages, 0, "img/ui/num06", 0, 9);

      readyImages = new Image[4];
      GameUtil.loadImageSequence(readyImages, 0, "img/ui/ui_ready", 0, 3);

      resultImages = new Image[4];
      GameUtil.loadImageSequence(resultImages, 0, "img/ui/result_p", 0, 3);

      reNumberImages = new Image[10];
      GameUtil.loadImageSequence(reNumberImages, 0, "img/ui/re_num", 0, 9);

      overImages = new Image[8];
      GameUtil.loadImageSequence(overImages, 0, "img/ui/ui_over", 0, 7);

      contImages = new Image[5];
      GameUtil.loadImageSequence(contImages, 0, "img/ui/ui_cont", 0, 4);

      yesNoImages = new Image[3];
      GameUtil.loadImageSequence(yesNoImages, 0, "img/ui/ui_yesno", 0, 2);

      ceffImages = new Image[2];
      GameUtil.loadImageSequence(ceffImages, 0, "img/ui/ceff", 0, 1);

      matchImages = new Image[2];
      GameUtil.loadImageSequence(matchImages, 0, "img/girl02/g2_match", 0, 1);

      num04Images = new Image[13];
      GameUtil.loadImageSequence(num04Images, 0, "img/ui/num04", 0, 12);

      rubyImages = new Image[2];
      GameUtil.loadImageSequence(rubyImages, 0, "img/ui/ruby", 0, 1);

      num05Images = new Image[12];
      GameUtil.loadImageSequence(num05Images, 0, "img/ui/num05", 0, 11);

      titleChibiImages = new Image[6];
      GameUtil.loadImageSequence(titleChibiImages, 0, "img/TITLE01/title_chibi", 0, 5);

      yajiImages = new Image[2];
      GameUtil.loadImageSequence(yajiImages, 0, "img/Main00/yaji3", 0, 1);

      hanabiImages = new Image[2];
      GameUtil.loadImageSequence(hanabiImages, 0, "img/Main00/hanabi", 0, 1);

      cloudImages = new Image[3];
      GameUtil.loadImageSequence(cloudImages, 0, "img/ui/ui_cloud", 0, 2);

      clearBackImages = new Image[2];
      GameUtil.loadImageSequence(clearBackImages, 0, "img/Main00/clrback", 0, 1);

      pauseImages = new Image[4];
      GameUtil.loadImageSequence(pauseImages, 0, "img/zanting", 0, 3);

      helpImages = new Image[3];
      GameUtil.loadImageSequence(helpImages, 0, "img/help", 0, 2);

      yesButton = GameUtil.loadImage("img/Main00/e_yes");
      noButton = GameUtil.loadImage("img/Main00/e_no");
      plusIcon = GameUtil.loadImage("img/ui/ui_plus");
      watchIcon = GameUtil.loadImage("img/ui/watch");
      panelLeft = GameUtil.loadImage("img/ui/ui_pannel_l");
      panelCenter = GameUtil.loadImage("img/ui/ui_pannel_c");
      panelRight = GameUtil.loadImage("img/ui/ui_pannel_r");
      reHiLabel = GameUtil.loadImage("img/ui/re_hi");
      reFunLabel = GameUtil.loadImage("img/ui/re_fun");
      rePlusLabel = GameUtil.loadImage("img/ui/re_plus");
      reNewLabel = GameUtil.loadImage("img/ui/re_new");
      rePtsLabel = GameUtil.loadImage("img/ui/re_pts");
      reEqualLabel = GameUtil.loadImage("img/ui/re_equal");
      rePointLabel = GameUtil.loadImage("img/ui/re_point");
      handIcon = GameUtil.loadImage("img/ui/ui_hand");
      spanIcon = GameUtil.loadImage("img/ui/span");
      cpanIcon = GameUtil.loadImage("img/ui/cpan");
      gpanIcon = GameUtil.loadImage("img/ui/gpan");
      perpanIcon = GameUtil.loadImage("img/ui/perpan");
      questionIcon = GameUtil.loadImage("img/Main00/l_question");
      menuWhiteA = GameUtil.loadImage("img/Main00/menu_siro");
      menuWhiteB = GameUtil.loadImage("img/Main00/menu_siro2");
      menuWhiteC = GameUtil.loadImage("img/Main00/menu_siro3");
      bgLineA = GameUtil.loadImage("img/ui/bgline03");
      bgLineB = GameUtil.loadImage("img/ui/bgline04");
      cantIcon = GameUtil.loadImage("img/ui/cant");
      gaugeIcon = GameUtil.loadImage("img/ui/s_gauge");
      startIcon = GameUtil.loadImage("img/Main00/start");
   }

   /**
    * Draws the three help images at fixed spots near the bottom of the screen, all with anchor
    * value 36. helpImages[1] sits 2 pixels higher than the other two.
    */
   public static void drawHelpIcons() {
      GameUtil.drawImageAt(180, 270 + 14, helpImages[0], 36);
      GameUtil.drawImageAt(203, 268 + 14, helpImages[1], 36);
      GameUtil.drawImageAt(210, 270 + 14, helpImages[2], 36);
   }

   /**
    * Returns the scroll to its rolled-up start. The next drawScrollBar call then begins again at
    * 15, with the sound cue at 30 still to come.
    */
   public static void resetSpellScroll() {
      scrollLoop = 0;
      scrollProgress = 0;
      spellScrollOn = 0;
      spellVariant = 0;
   }

   /**
    * Clears the round's result, so drawResultPanel shows no new-record label and 000 earned
    * points.
    */
   public static void resetRoundResult() {
      GameState.newRecordFlag = 0;
      GameState.funPointsEarned = 0;
   }

   /**
    * Clears both the scroll animation and the round result in one call.
    */
   public static void resetAll() {
      resetSpellScroll();
      resetRoundResult();
   }

   // Check if a value is within range of center
   public static int isNear(int center, int pos, int range) {
      // Both bounds are exclusive. With center 100 and range 10, only pos 91..109 returns 1, while
      // 90 and 110 return 0. A range of 0 or less always returns 0.
      if (center - range >= pos || pos >= center + range) {
         return 0;
      }
      return 1;
   }

   public static void drawScrollBar(int x, int y, int w, int spellId) {
      // Trace: the first six calls give 15, 30, 45, 60, 75 and 90. The seventh gives 105, which is
      // clamped to 100 and counts as the first full call. The twelfth call pushes scrollLoop to 6
      // and resets everything.
      scrollProgress += 15;
      if (scrollProgress == 30) {
         // The cue plays once per unroll, on the second call, and only when options[0] is 1.
         if (GameState.options[0] == 1) {
            MainCanvas.midiPlayer.onCue(17);
         }
      }
      if (scrollProgress >= 100) {
         scrollProgress = 100;
      }
      // Once full, progress holds at 100 while scrollLoop counts calls. The sixth such call resets
      // progress, loop and spellScrollOn, so the scroll starts unrolling again.
      if (scrollProgress == 100) {
         scrollLoop++;
         if (scrollLoop > 5) {
            scrollLoop = 0;
            scrollProgress = 0;
            spellScrollOn = 0;
         }
      }

      // barWidth is kept after the loop and ends as the first multiple of 8 not below
      // scrollProgress. At 45, segments sit at 0..40 and the end cap at 48. At 100, thirteen
      // segments reach 96 and the cap sits at 104. The clip further down uses the same value.
      int barWidth;
      for (barWidth = 0; barWidth < scrollProgress; barWidth += 8) {
         GameUtil.drawImageTransformed(x + 9 + barWidth, y + 9, sceneParts[3], 0, 0, 0, 0, 0);
      }
      GameUtil.drawImageTransformed(x + 9 + barWidth, y + 9, sceneParts[4], 0, 0, 0, 0, 0);

      if (scrollProgress < 100) {
         // scrollImages holds two frames, so frameToggle must be 0 or 1 here.
         GameUtil.drawImageTransformed(x, y, scrollImages[GameState.frameToggle], 0, 0, 0, 0, 0);
      } else {
         GameUtil.drawImageTransformed(x, y, scrollImages[0], 0, 0, 0, 0, 0);
      }

      // Progress moves in steps of 15, so sceneParts[1] shows only at 15, and sceneParts[2] shows
      // at 30, 45, 60 and 75. At 90 and 100 neither overlay is drawn.
      if (scrollProgress > 0 && scrollProgress < 30) {
         GameUtil.drawImageAnchored(x + 5, y + 6, sceneParts[1], 0, 0, 0, 0, 5, 0);
      }
      if (scrollProgress >= 30 && scrollProgress < 90) {
         GameUtil.drawImageAnchored(x + 6, y + 7, sceneParts[2], 0, 0, 0, 0, 5, 0);
      }

      // Reveal the spell name only over the unrolled part of the scroll
      GameUtil.setClip(x, y, x + 8 + barWidth, y + 48);
      GameUtil.drawImageTransformed(x + 20 + w, y + 20, spellNameImages[spellId], 0, 1, 0, 0, 0);
      // The clip is reset straight away so that later drawing in the same frame is not cut to the
      // scroll area.
      GameUtil.resetClip();
   }

   /**
    * Chooses rankInfo.rankLevel 0, 1 or 2 for the scene in nextScreen from the combo count and
    * random draws. The tests run in order and a later assignment overwrites an earlier one, so a 2
    * wins over a 1. A scene without a branch, such as 7, keeps 0.
    */
   public static void chooseRankLevel() {
      GameState.rankInfo.rankLevel = 0;

      // Scene 0 uses no random draw. It always gives at least 1, and gives 2 once the combo is
      // above 3, e.g. a combo of 4.
      if (GameState.nextScreen == 0) {
         GameState.rankInfo.rankLevel = 1;
         if (GameState.comboCounter.value > 3) {
            GameState.rankInfo.rankLevel = 2;
         }
      }
      if (GameState.nextScreen == 1) {
         // Each randomInt call is a separate draw, so here the 1 and the 2 are decided
         // independently. Scene 1 gives 2 for any combo above 2, whatever the first draw was.
         if (GameUtil.randomInt(10) > 4) {
            GameState.rankInfo.rankLevel = 1;
         }
         if (GameState.comboCounter.value > 2) {
            GameState.rankInfo.rankLevel = 2;
         }
      }
      if (GameState.nextScreen == 2) {
         if (GameUtil.randomInt(10) > 4) {
            GameState.rankInfo.rankLevel = 1;
         }
         if (GameState.comboCounter.value > 3 && GameUtil.randomInt(10) <= 4) {
            GameState.rankInfo.rankLevel = 2;
         }
      }
      if (GameState.nextScreen == 3) {
         // Scene 3 needs both a combo and a draw for each level: a combo above 5 for level 1 and
         // above 15 for level 2.
         if (GameState.comboCounter.value > 5 && GameUtil.randomInt(10) <= 5) {
            GameState.rankInfo.rankLevel = 1;
         }
         if (GameState.comboCounter.value > 15 && GameUtil.randomInt(10) <= 4) {
            GameState.rankInfo.rankLevel = 2;
         }
      }
      if (GameState.nextScreen == 4) {
         if (GameUtil.randomInt(10) > 5) {
            GameState.rankInfo.rankLevel = 1;
         }
         if (GameUtil.randomInt(10) > 3) {
            GameState.rankInfo.rankLevel = 2;
         }
      }
      if (GameState.nextScreen == 5) {
         // Scene 5 follows the same pattern with thresholds of 3 and 10; scene 8 below uses 5 and
         // 8.
         if (GameState.comboCounter.value > 3 && GameUtil.randomInt(10) >= 3) {
            GameState.rankInfo.rankLevel = 1;
         }
         if (GameState.comboCounter.value > 10 && GameUtil.randomInt(10) >= 5) {
            GameState.rankInfo.rankLevel = 2;
         }
      }
      if (GameState.nextScreen == 6) {
         if (GameUtil.randomInt(10) > 4) {
            GameState.rankInfo.rankLevel = 1;
         }
         if (GameUtil.randomInt(10) > 5) {
            GameState.rankInfo.rankLevel = 2;
         }
      }
      if (GameState.nextScreen == 8) {
         if (GameState.comboCounter.value > 5 && GameUtil.randomInt(10) >= 5) {
            GameState.rankInfo.rankLevel = 1;
         }
         if (GameState.comboCounter.value > 8 && GameUtil.randomInt(10) >= 6) {
            GameState.rankInfo.rankLevel = 2;
         }
      }

   }

   /**
    * Draws a bordered box covering x to x + w and ys to ys + h. It lays an optional bookTiles[5]
    * fill with f1 passed through, then 2-pixel edges, then the four corner pieces last so they
    * cover the ends of the edges. The call in drawShortageMessage, for example, spans 20..220 by
    * 100..200.
    */
   public static void drawFrameBox(int x, int ys, int w, int h, int f1, int fillBack) {
      if (fillBack == 1) {
         GameUtil.tileImage(bookTiles[5], x, ys, x + w, ys + h, f1, 0, 0, 0);
      }

      GameUtil.tileImage(frameTiles[2], x, ys, x + w, ys + 2, 0, 0, 0, 0);
      GameUtil.tileImage(frameTiles[2], x, (ys + h) - 2, x + w, ys + h, 0, 0, 0, 0);
      GameUtil.tileImage(frameTiles[1], x, ys, x + 2, ys + h, 0, 0, 0, 0);
      GameUtil.tileImage(frameTiles[1], (x + w) - 2, ys, x + w, ys + h, 0, 0, 0, 0);

      // Corners: top-left, top-right, bottom-left, bottom-right
      GameUtil.drawImageTransformed(x, ys, frameTiles[0], 0, 0, 0, 3, 0);
      // The right and bottom corners are pulled back by the corner image's size, so they end flush
      // with the box edge.
      GameUtil.drawImageTransformed(x + w - frameTiles[0].getWidth(), ys, frameTiles[0], 0, 0, 0, 0, 0);
      GameUtil.drawImageTransformed(x, (ys + h) - frameTiles[0].getHeight(), frameTiles[0], 0, 0, 0, 2, 0);
      GameUtil.drawImageTransformed(x + w - frameTiles[0].getWidth(), (ys + h) - frameTiles[0].getHeight(), frameTiles[0], 0, 0, 0, 1, 0);
   }

   /**
    * Draws text with a one-pixel outline. An anchor of 1 becomes 17 (TOP | HCENTER) and 2 becomes
    * 24 (TOP | RIGHT) in Graphics terms. Any other value is passed through unchanged as a Graphics
    * anchor.
    */
   public static void drawOutlinedText(int x, int y, int textColor, int outlineColor, String t, int a) {
      int anchor = a;
      if (a == 1) {
         anchor = 17;
      } else if (a == 2) {
         anchor = 24;
      }

      // The small plain system font is stored in MainCanvas.m_f and set on the shared Graphics, so
      // it stays in effect for any text drawn afterwards.
      MainCanvas.m_f = Font.getFont(0, 0, 8);
      MainCanvas.m_g.setFont(MainCanvas.m_f);
      GameUtil.setColor(outlineColor);
      // The outlineColor is stamped at all eight 1-pixel neighbours first, then textColor is drawn
      // on top, leaving a one-pixel outline. offsetDx and offsetDy must keep at least 8 paired
      // entries.
      for (int i = 0; i < 8; i++) {
         MainCanvas.m_g.drawString(t, x + offsetDx[i], y + offsetDy[i], anchor);
      }
      GameUtil.setColor(textColor);
      MainCanvas.m_g.drawString(t, x, y, anchor);
   }

   /**
    * Takes shadowColor before textColor, the reverse of drawOutlinedText's colour order. It uses
    * the same anchor mapping and font.
    */
   public static void drawShadowText(int x, int y, int shadowColor, int textColor, String t, int a) {
      int anchor = a;
      if (a == 1) {
         anchor = 17;
      } else if (a == 2) {
         anchor = 24;
      }
      MainCanvas.m_f = Font.getFont(0, 0, 8);
      MainCanvas.m_g.setFont(MainCanvas.m_f);
      // The shadowColor layer is drawn 1 pixel up and left, and textColor is drawn over it at the
      // exact position.
      GameUtil.setColor(shadowColor);
      MainCanvas.m_g.drawString(t, x - 1, y - 1, anchor);
      GameUtil.setColor(textColor);
      MainCanvas.m_g.drawString(t, x, y, anchor);
   }

   /**
    * Draws the string once in black, with the same anchor mapping and small font as the other text
    * helpers.
    */
   public static void drawPlainText(int x, int y, int w, int h, String t, int a) {
      int anchor = a;
      if (a == 1) {
         anchor = 17;
      } else if (a == 2) {
         anchor = 24;
      }
      MainCanvas.m_f = Font.getFont(0, 0, 8);
      MainCanvas.m_g.setFont(MainCanvas.m_f);
      GameUtil.setColor(0);
      MainCanvas.m_g.drawString(t, x, y, anchor);
   }

   /**
    * Draws like drawOutlinedText: outlineColor paints the outline and textColor the centre text.
    */
   public static void drawOutlinedTextAlt(int x, int y, int textColor, int outlineColor, String s, int a) {
      // drawHelpScreen calls this with textColor 0 and outlineColor 16777215, which gives black
      // text in a white outline.
      int anchor = a;
      if (a == 1) {
         anchor = 17;
      } else if (a == 2) {
         anchor = 24;
      }
      MainCanvas.m_f = Font.getFont(0, 0, 8);
      MainCanvas.m_g.setFont(MainCanvas.m_f);
      GameUtil.setColor(outlineColor);
      for (int i = 0; i < 8; i++) {
         MainCanvas.m_g.drawString(s, x + offsetDx[i], y + offsetDy[i], anchor);
      }

      GameUtil.setColor(textColor);
      MainCanvas.m_g.drawString(s, x, y, anchor);
   }

   /**
    * Shows a two-line notice in a filled box spanning 20..220 by 100..200. Both lines are centred
    * on x 120, the middle of the box, at y 120 and 145.
    */
   public static void drawShortageMessage() {
      drawFrameBox(20, 100, 200, 100, 0, 1);
      // Black text over a 0xFF0000 offset layer for the first line, and over a white one for the
      // second.
      drawShadowText(120, 80 + 40, 16711680, 0, "\u6b22\u4e50\u70b9\u4e0d\u8db3!!!", 1);
      drawShadowText(120, 80 + 65, 16777215, 0, "\u8bf7\u901a\u8fc7\u6e38\u620f\u6536\u96c6\u3002", 1);

   }

   /**
    * Uses the same box as drawShortageMessage. The price is inserted as decimal digits between two
    * fixed strings on the first line, and the yes and no buttons are drawn below.
    */
   public static void drawUnlockPrompt(int unlockPrice) {
      drawFrameBox(20, 100, 200, 100, 0, 1);
      drawShadowText(120, 80 + 40, 16777215, 0, new StringBuffer().append("\u7528").append(unlockPrice).append("\u6b22\u4e50\u70b9").toString(), 1);
      drawShadowText(120, 80 + 65, 16777215, 0, "\u6253\u5f00\u6e38\u620f\u5417\uff1f", 1);
      // Yes is at x 50 and no at x 128, both at y 169, just above the cursor row at 172.
      GameUtil.drawImageTransformed(50, 80 + 89, yesButton, 0, 0, 0, 0, 0);
      GameUtil.drawImageTransformed(80 + 48, 80 + 89, noButton, 0, 0, 0, 0, 0);
      // The cursor x is 45 or 125 depending on subCursor, next to the yes and no buttons at 50
      // and 128. GameState.tick % 4 indexes the four-entry sprite tables.
      GameUtil.drawImageTransformed(45 + GameState.subCursor * 80, 172, cursorImages[GameState.cursorFrameSeq[GameState.tick % 4]], 0, 0, GameState.cursorMirrorSeq[GameState.tick % 4], GameState.cursorRotSeq[GameState.tick % 4], 10);

   }

   /**
    * Draws one heart per unit of heartsLeft, 10 pixels apart from x 23 at y 307. A count of 0 or
    * less draws nothing. drawHeartsRight does the same starting from x 152.
    */
   public static void drawHeartsLeft() {
      for (int iCol = 0; iCol < GameState.heartsLeft; iCol++) {
         GameUtil.drawImageAt(23 + iCol * 10, 235 + 72, heartImages[1], 0);
      }
   }

   public static void drawHeartsRight() {
      for (int iCol = 0; iCol < GameState.heartsRight; iCol++) {
         GameUtil.drawImageAt(152 + iCol * 10, 235 + 72, heartImages[1], 0);
      }
   }

   /**
    * Puts the popup back at its first step. drawFunPopup calls this itself on the call that
    * finishes.
    */
   public static void resetFunPopup() {
      counter = 0;
      funPopupOn = 0;
   }

   /**
    * counter advances only on calls where frameToggle is non-zero, so it reads funFrames entries
    * 0..9. The call that brings it to 9 resets it and returns 1; every other call returns 0.
    */
   public static int drawFunPopup() {

      if (GameState.frameToggle != 0) {
         counter++;
      }
      // The frame index is group * 8 + funFrames[counter]. That frame is below 8, so the % 8
      // offset row is the same frame. For example, group 2 at counter 3 draws funImages[21] with
      // funOffsets[5], {9, 9}.
      GameUtil.drawImageAnchored(100, 140, funImages[GameState.rankInfo.group * 8 + funFrames[counter]], 0, 0, 0, 0, funOffsets[(GameState.rankInfo.group * 8 + funFrames[counter]) % 8][0], funOffsets[(GameState.rankInfo.group * 8 + funFrames[counter]) % 8][1]);
      // funFrames reaches 5 at counter 3, so from the fourth step on the points are shown. Frame 7
      // of the group blinks on calls where frameToggle is set.
      if (funFrames[counter] >= 5) {
         if (GameState.frameToggle != 0) {
            GameUtil.drawImageCentered(108, 137, funImages[GameState.rankInfo.group * 8 + 7], funOffsets[(GameState.rankInfo.group * 8 + 7) % 8][0], funOffsets[(GameState.rankInfo.group * 8 + 7) % 8][1]);
         }
         GameUtil.drawImageAt(121, 132, plusIcon, 0);
         // Points from 10 to 99 show two digits, and larger values show only their last two. A
         // digit 1 is drawn 2 pixels left to close the gap a narrow glyph leaves: 17 draws a 1 at
         // 136 shifted by -2 and a 7 at 148. A negative value would index outside numberImages.
         if (GameState.smileFunPoints[GameState.rankInfo.group] >= 10) {
            GameUtil.drawImageCentered(136, 133, numberImages[GameState.smileFunPoints[GameState.rankInfo.group] % 100 / 10], GameState.smileFunPoints[GameState.rankInfo.group] % 100 / 10 == 1 ? -2 : 0, 0);
            GameUtil.drawImageCentered(148, 133, numberImages[GameState.smileFunPoints[GameState.rankInfo.group] % 10], GameState.smileFunPoints[GameState.rankInfo.group] % 10 == 1 ? -2 : 0, 0);
         } else {
            GameUtil.drawImageCentered(136, 133, numberImages[GameState.smileFunPoints[GameState.rankInfo.group]], GameState.smileFunPoints[GameState.rankInfo.group] == 1 ? -2 : 0, 0);
         }
      }
      // Returns 1 exactly once per popup run, so the caller knows when to move on.
      if (counter < 9) {
         return 0;
      } else {
         resetFunPopup();
         return 1;
      }
   }

   /**
    * Does the same as drawFunPopup 50 pixels lower and shares counter, so only one of the two
    * should run at a time.
    */
   public static int drawFunPopupLow() {

      if (GameState.frameToggle != 0) {
         counter++;
      }

      GameUtil.drawImageAnchored(100, 190, funImages[GameState.rankInfo.group * 8 + funFrames[counter]], 0, 0, 0, 0, funOffsets[(GameState.rankInfo.group * 8 + funFrames[counter]) % 8][0], funOffsets[(GameState.rankInfo.group * 8 + funFrames[counter]) % 8][1]);
      if (funFrames[counter] >= 5) {
         if (GameState.frameToggle != 0) {
            GameUtil.drawImageCentered(108, 187, funImages[GameState.rankInfo.group * 8 + 7], funOffsets[(GameState.rankInfo.group * 8 + 7) % 8][0], funOffsets[(GameState.rankInfo.group * 8 + 7) % 8][1]);
         }
         // Same layout as drawFunPopup with every y 50 larger, e.g. the plus icon at 182 instead
         // of 132.
         GameUtil.drawImageAt(121, 132 + 50, plusIcon, 0);
         if (GameState.smileFunPoints[GameState.rankInfo.group] >= 10) {
            GameUtil.drawImageCentered(136, 133 + 50, numberImages[GameState.smileFunPoints[GameState.rankInfo.group] % 100 / 10], GameState.smileFunPoints[GameState.rankInfo.group] % 100 / 10 == 1 ? -2 : 0, 0);
            GameUtil.drawImageCentered(148, 133 + 50, numberImages[GameState.smileFunPoints[GameState.rankInfo.group] % 10], GameState.smileFunPoints[GameState.rankInfo.group] % 10 == 1 ? -2 : 0, 0);
         } else {
            GameUtil.drawImageCentered(136, 133 + 50, numberImages[GameState.smileFunPoints[GameState.rankInfo.group]], GameState.smileFunPoints[GameState.rankInfo.group] == 1 ? -2 : 0, 0);
         }
      }
      if (counter < 9) {
         return 0;

      } else {
         resetFunPopup();
         return 1;

      }
   }

   /**
    * The comparison is strictly greater, so a tie is not a record. Mode 0 keeps one best per scene
    * in flags[nextScreen + 1]. Mode 1 keeps separate bests in flags 15..18 for scenes 1, 2, 3 and 8
    * only. newRecordFlag is only ever set here; resetRoundResult clears it.
    */
   public static void updateBestScore() {
      if (GameState.mode == 0) {
         // Scene 0 keeps its best in flags[1] and scene 8 in flags[9]. flags[0], which
         // drawResultPanel shows as a four-digit total, is never written here.
         if (GameState.score > GameUtil.flags[GameState.nextScreen + 1]) {
            GameUtil.flags[GameState.nextScreen + 1] = GameState.score;
            GameState.newRecordFlag = 1;
         }
      }
      if (GameState.mode == 1) {
         // In mode 1, scenes 0, 4, 5, 6 and 7 have no slot and never set a record.
         if (GameState.nextScreen == 1 && GameState.score > GameUtil.flags[15]) {
            GameUtil.flags[15] = GameState.score;
            GameState.newRecordFlag = 1;
         }
         if (GameState.nextScreen == 2 && GameState.score > GameUtil.flags[16]) {
            GameUtil.flags[16] = GameState.score;
            GameState.newRecordFlag = 1;
         }
         if (GameState.nextScreen == 3 && GameState.score > GameUtil.flags[17]) {
            GameUtil.flags[17] = GameState.score;
            GameState.newRecordFlag = 1;
         }
         if (GameState.nextScreen == 8 && GameState.score > GameUtil.flags[18]) {
            GameUtil.flags[18] = GameState.score;
            GameState.newRecordFlag = 1;
         }
      }
   }

   /**
    * Last seen value of timeParts[2]. The value -1 forces the next reading to count as a change.
    */
   public static long lastSecondA = 0;

   /**
    * Set to 1 once a 0 has armed the counter, and cleared again when 59 is seen.
    */
   public static int zeroArmedA = 0;

   /**
    * Shared scratch for pollSecondsA and pollSecondsB; each reads it right after filling it.
    */
   public static long[] timeParts = new long[4];

   /**
    * Rises once for each change in timeParts[2], not once per call. drawTimer reads
    * elapsedSecondsB, not this counter.
    */
   public static int elapsedSecondsA = 0;

   /**
    * Counts changes of timeParts[2], which the 59 check treats as wrapping from 59 to 0. Arming
    * on 0 sets the last value to -1 so that a 0 is counted even on the first poll, when the last
    * value is still its initial 0. Reaching 59 disarms, so the next 0 arms it again only once.
    */
   public static void pollSecondsA() {
      GameUtil.getTime(timeParts);
      if (timeParts[2] == 0L && zeroArmedA == 0) {
         lastSecondA = -1L;
         zeroArmedA = 1;
      }
      // Polls that read 10, 10, 11 raise the count twice: once for the first 10, which differs
      // from the starting 0, and once for 11.
      if (timeParts[2] != lastSecondA) {
         lastSecondA = timeParts[2];
         if (timeParts[2] == 59L) {
            zeroArmedA = 0;
         }
         elapsedSecondsA++;
      }
   }

   public static long lastSecondB = 0;

   public static int zeroArmedB = 0;

   public static int elapsedSecondsB = 0;

   /**
    * Same logic as pollSecondsA, but with its own last value, arm flag and count, which drawTimer
    * reads. Both methods fill the shared timeParts.
    */
   public static void pollSecondsB() {
      GameUtil.getTime(timeParts);
      if (timeParts[2] == 0L && zeroArmedB == 0) {
         lastSecondB = -1L;
         zeroArmedB = 1;
      }
      if (timeParts[2] != lastSecondB) {
         lastSecondB = timeParts[2];
         if (timeParts[2] == 59L) {
            zeroArmedB = 0;
         }
         elapsedSecondsB++;
      }
   }

   /**
    * Draws the watch icon and a two-digit countdown of start minus elapsedSecondsB.
    */
   public static void drawTimer(int x, int ys, int start) {
      // The remaining count is start - elapsedSecondsB. Below 5 the digits blink, visible for 5
      // ticks of every 10, and the watch shakes by frameToggle. The count must not go negative; 100
      // or more shows only its last two digits.
      if (start - elapsedSecondsB < 5) {
         GameUtil.drawImageCentered(x + GameState.frameToggle, ys, watchIcon, 9, 11);
         if (GameState.tick % 10 / 5 != 0) {
            GameUtil.drawImageAnchored(x + 15, ys - 7, numberImages[(start - elapsedSecondsB) % 100 / 10], 0, 0, 0, 0, (start - elapsedSecondsB) % 100 / 10 == 1 ? -2 : 0, 0);
            GameUtil.drawImageAnchored(x + 27, ys - 7, numberImages[(start - elapsedSecondsB) % 10], 0, 0, 0, 0, (start - elapsedSecondsB) % 10 == 1 ? -2 : 0, 0);
         }
      } else {
         GameUtil.drawImageCentered(x, ys, watchIcon, 9, 11);
         // For example, start 30 with 12 seconds elapsed shows 18: a 1 at x + 15 moved 2 pixels
         // left, and an 8 at x + 27.
         GameUtil.drawImageAnchored(x + 15, ys - 7, numberImages[(start - elapsedSecondsB) % 100 / 10], 0, 0, 0, 0, (start - elapsedSecondsB) % 100 / 10 == 1 ? -2 : 0, 0);
         GameUtil.drawImageAnchored(x + 27, ys - 7, numberImages[(start - elapsedSecondsB) % 10], 0, 0, 0, 0, (start - elapsedSecondsB) % 10 == 1 ? -2 : 0, 0);
      }
   }

   /**
    * Setting stage to 0 makes the next call of any update*Scene method run its set-up case again.
    */
   public static void clearState() {
      GameState.stage = 0;
   }

   /**
    * The centre is tiled from x 10 to 240 between y 284 and 317. The right cap is drawn after it
    * at x 230, so the cap covers the end of the tiling.
    */
   public static void drawBottomBar() {
      GameUtil.drawImageTransformed(0, 235 + 49, panelLeft, 0, 0, 0, 0, 0);
      GameUtil.tileImage(panelCenter, 10, 235 + 49, 240, 235 + 82, 0, 0, 0, 0);
      GameUtil.drawImageTransformed(230, 235 + 49, panelRight, 0, 0, 0, 0, 0);
   }

   public static int updateIntroScene() {

      switch (GameState.stage) {
         case 0:
            // Ten actors are initialised here, and updateGameOverScene uses indexes up to 16, so
            // GameState.actors must be at least that long.
            for (int iKind = 0; iKind < 10; iKind++) {
               GameState.actors[iKind].posX = laneX[iKind];
               GameState.actors[iKind].posY = laneY[iKind];
               GameState.actors[iKind].index = laneOrder[iKind];
               GameState.actors[iKind].speed = exitDirs[iKind];
            }
            slideTimer = 0;
            slideCount = 0;
            // The set-up call draws nothing; drawing starts on the next call.
            GameState.stage = 1;
            break;
         case 1:
            // Each call reveals one more piece until all four show. Every piece is nudged by
            // GameUtil.randomSign(2) on each call; actor 1, for example, is drawn near x 97 + 20 -
            // 15 = 102.
            slideCount++;
            slideTimer++;
            if (slideCount > 4) {
               slideCount = 4;
            }
            for (int iKind = 0; iKind < slideCount; iKind++) {
               GameUtil.drawImageTransformed((GameState.actors[iKind].posX + GameUtil.randomSign(2)) + 20 * iKind - 15, GameState.actors[iKind].posY + GameUtil.randomSign(2), readyImages[iKind], 0, 0, 0, 0, 3);
            }
            if (slideTimer == 20) {
               if (GameState.options[0] == 1) {
                  MainCanvas.midiPlayer.onCue(21);
               }
            }
            // slideTimer counts up by one per call. The cue plays on call 20 when options[0] is 1,
            // and the 31st call moves to stage 2, so the pieces hold for 31 frames.
            if (slideTimer > 30) {
               slideTimer = 0;
               GameState.stage = 2;
            }
            break;
         case 2:
            slideTimer++;
            // Each piece moves 10 pixels per call along its exitDirs direction and is drawn with
            // GameState.exitRotation. Over the 15 calls of this stage, piece 0 travels 150 pixels
            // left, from x 77 to -73.
            for (int iKind = 0; iKind < 4; iKind++) {
               GameState.actors[iKind].posX += slideDx[GameState.actors[iKind].speed];
               GameState.actors[iKind].posY += slideDy[GameState.actors[iKind].speed];
               GameUtil.drawImageTransformed(GameState.actors[iKind].posX, GameState.actors[iKind].posY, readyImages[iKind], 0, 0, 0, GameState.exitRotation, 3);
            }
            // The 15th call resets stage to 0 and returns 1. It is the only call that reports the
            // intro as finished.
            if (slideTimer == 15) {
               clearState();
               return 1;
            }
            break;
         // Any other stage value draws nothing and returns 0.
         default:
            return 0;
      }
      return 0;
   }

   public static void drawResultPanel() {
      // Stays 0 when no slot applies, e.g. mode 1 in scene 5, so the panel then shows all zeros.
      int highScore = 0;

      if (GameState.mode == 0) {
         highScore = GameUtil.flags[GameState.nextScreen + 1];
      }

      if (GameState.mode == 1) {
         if (GameState.nextScreen == 1) {
            highScore = GameUtil.flags[15];
         }
         if (GameState.nextScreen == 2) {
            highScore = GameUtil.flags[16];
         }
         if (GameState.nextScreen == 3) {
            highScore = GameUtil.flags[17];
         }
         if (GameState.nextScreen == 8) {
            highScore = GameUtil.flags[18];
         }
      }

      // The panel is a left cap at x 30, a tile from 46 to 190 and a right cap at 190, all
      // starting at y 163.
      GameUtil.drawImageTransformed(30, 235 - 72, resultImages[1], 1, 0, 0, 0, 0);
      GameUtil.tileImage(resultImages[2], 46, 235 - 72, 190, 261, 1, 0, 0, 0);
      GameUtil.drawImageTransformed(190, 235 - 72, resultImages[3], 1, 0, 0, 0, 0);
      GameUtil.drawImageTransformed(35, 2 + 170, reHiLabel, 0, 0, 0, 0, 0);
      GameUtil.drawImageTransformed(35, 2 + 214, reFunLabel, 0, 0, 0, 0, 0);
      // frame / 2 picks the icon frame and must stay below 24.
      GameUtil.drawImageAnchored(61, 236 + 12, funImages[GameState.frame / 2], 0, 0, 0, 0, funOffsets[GameState.frame / 2 % 8][0], funOffsets[GameState.frame / 2 % 8][1]);

      GameUtil.drawImageAnchored(80 + 7, 236 + 11, rePlusLabel, 0, 0, 0, 0, 4, 5);
      // funPointsEarned is shown as three digits and flags[0] as four, each cut to its last digits.
      GameUtil.drawImageAt(98, 240, reNumberImages[GameState.funPointsEarned % 1000 / 100], 0);
      GameUtil.drawImageAt(98 + 11, 240, reNumberImages[GameState.funPointsEarned % 100 / 10], 0);
      GameUtil.drawImageAt(98 + 11 + 11, 240, reNumberImages[GameState.funPointsEarned % 10], 0);
      GameUtil.drawImageAnchored(131 + 8, 236 + 11, reEqualLabel, 0, 0, 0, 0, 5, 5);
      GameUtil.drawImageAt(139 + 10, 240, reNumberImages[GameUtil.flags[0] % 10000 / 1000], 0);
      GameUtil.drawImageAt(149 + 11, 240, reNumberImages[GameUtil.flags[0] % 1000 / 100], 0);
      GameUtil.drawImageAt(160 + 11, 240, reNumberImages[GameUtil.flags[0] % 100 / 10], 0);
      GameUtil.drawImageAt(171 + 11, 240, reNumberImages[GameUtil.flags[0] % 10], 0);

      // updateBestScore sets newRecordFlag, and stage 0 of both result scenes runs it before the
      // panel is first drawn.
      if (GameState.newRecordFlag == 1) {
         GameUtil.drawImageCentered(38, 4 + 162, reNewLabel, 12, 8);
      }

      // The best score is shown as seven digits, with rePointLabel separators after the millions
      // digit and the thousands digit, so 1234567 appears as 1 234 567. The leading digit is
      // highScore / 1000000, which must stay below 10.
      GameUtil.drawImageAt(53 + 7, 260 - 65, reNumberImages[highScore / 1000000], 0);
      GameUtil.drawImageCentered(53 + 7 + 11, 260 - 65, rePointLabel, 0, -9);
      GameUtil.drawImageAt(53 + 7 + 16, 260 - 65, reNumberImages[highScore % 1000000 / 100000], 0);
      GameUtil.drawImageAt(53 + 7 + 27, 260 - 65, reNumberImages[highScore % 100000 / 10000], 0);
      GameUtil.drawImageAt(53 + 7 + 38, 260 - 65, reNumberImages[highScore % 10000 / 1000], 0);
      GameUtil.drawImageCentered(53 + 7 + 49, 260 - 65, rePointLabel, 0, -9);
      GameUtil.drawImageAt(53 + 7 + 54, 260 - 65, reNumberImages[highScore % 1000 / 100], 0);
      GameUtil.drawImageAt(53 + 7 + 65, 260 - 65, reNumberImages[highScore % 100 / 10], 0);
      GameUtil.drawImageAt(53 + 7 + 76, 260 - 65, reNumberImages[highScore % 10], 0);
      GameUtil.drawImageAt(53 + 7 + 94, 192, rePtsLabel, 0);
   }

   /**
    * Draws the four pause images in a row, 40 pixels apart from x 60, at y 150.
    */
   public static void drawPauseIcons() {

      for (int iKind = 0; iKind < 4; iKind++) {
         GameUtil.drawImageTransformed(60 + iKind * 40, 80 + 70, pauseImages[iKind], 0, 0, 0, 0, 3);
      }
   }

   public static int updateGameOverScene() {

      switch (GameState.stage) {
         case 0:
            // Actors 0..7 start at overStartX/Y with a random direction from slideDx/slideDy for
            // the exit. Each one's index equals its actor number.
            for (int iIdx = 0; iIdx < 8; iIdx++) {
               GameState.actors[iIdx].posX = overStartX[iIdx];
               GameState.actors[iIdx].posY = overStartY[iIdx];
               GameState.actors[iIdx].index = iIdx;
               GameState.actors[iIdx].speed = GameUtil.randomInt(5);
            }
            // Actors 8..16 take the contStartX/Y positions.
            for (int iIdx = 0; iIdx < 9; iIdx++) {
               GameState.actors[8 + iIdx].posX = contStartX[iIdx];
               GameState.actors[8 + iIdx].posY = contStartY[iIdx];
               GameState.actors[iIdx].index = iIdx;
               GameState.actors[iIdx].speed = GameUtil.randomInt(5);
            }
            slideTimer = 0;
            slideCount = 0;
            yesNoChoice = 0;
            // The music stops and the best score is recorded here, before stage 1 first draws the
            // result panel. The panel therefore already shows any new best and the new-record
            // label.
            MainCanvas.midiPlayer.stop();
            updateBestScore();
            GameState.stage = 1;
            break;
         case 1:
            // Only actors 0..3 fall, 15 pixels per call, stopping at y 70, and they are drawn from
            // overImages[4..7] spaced 25 pixels apart. Actor 3 starts at -90 and lands on its 11th
            // call.
            for (int iIdx = 0; iIdx < 4; iIdx++) {
               GameState.actors[iIdx].posY += 15;
               if (GameState.actors[iIdx].posY > 80 - 10) {
                  GameState.actors[iIdx].posY = 80 - 10;
               }
               GameUtil.drawImageTransformed((GameState.actors[iIdx].posX + GameUtil.randomSign(2)) + iIdx * 25, GameState.actors[iIdx].posY + GameUtil.randomSign(2), overImages[iIdx + 4], 0, 0, 0, 0, 3);
            }

            // Actors 8..12 fall to y 110. Actor 12 starts at -170 and lands last, on the 19th call
            // of this stage, which is when the yes/no choice appears.
            for (int iIdx = 0; iIdx < 5; iIdx++) {
               GameState.actors[iIdx + 8].posY += 15;
               if (GameState.actors[iIdx + 8].posY > 200 - 90) {
                  GameState.actors[iIdx + 8].posY = 200 - 90;
               }
               GameUtil.drawImageTransformed((GameState.actors[8 + iIdx].posX + iIdx * 15) + GameUtil.randomSign(2), GameState.actors[iIdx + 8].posY + GameUtil.randomSign(2), contImages[GameState.actors[iIdx].index], 0, 0, 0, 0, 3);
            }
            // This equality holds only because the clamp sets actor 12 to exactly 110.
            // handleSceneEnd uses the same test to tell that the prompt is up.
            if (GameState.actors[12].posY == 200 - 90) {
               // The hand x is 58 or 118 depending on yesNoChoice, next to the choices drawn at x
               // 65 and 145. handleUp and handleDown flip yesNoChoice in phase 4.
               GameUtil.drawImageAnchored((80 - 22) + GameUtil.randomSign(2) + yesNoChoice * 60, (120 + 20) + GameUtil.randomSign(2), handIcon, 0, 0, 0, 0, 20, 6);
               GameUtil.drawImageAnchored(65 + GameUtil.randomSign(2), (120 + 20) + GameUtil.randomSign(2), yesNoImages[0], 0, 0, 0, 0, 0, 7);
               GameUtil.drawImageAnchored(145 + GameUtil.randomSign(2), (120 + 20) + GameUtil.randomSign(2), yesNoImages[1], 0, 0, 0, 0, 20, 7);
            }
            // Stage 1 never ends by itself. finishScene or handleSceneEnd must be called to leave
            // it.
            drawResultPanel();
            break;
         case 2:
            slideTimer++;
            // The exit slide moves the four actors along their random directions for 15 calls. In
            // this stage they are drawn from readyImages.
            for (int iIdx = 0; iIdx < 4; iIdx++) {
               GameState.actors[iIdx].posX += slideDx[GameState.actors[iIdx].speed];
               GameState.actors[iIdx].posY += slideDy[GameState.actors[iIdx].speed];
               GameUtil.drawImageTransformed(GameState.actors[iIdx].posX, GameState.actors[iIdx].posY, readyImages[iIdx], 0, 0, 0, GameState.exitRotation, 3);
            }

            for (int iIdx = 0; iIdx < 5; iIdx++) {
               GameState.actors[iIdx + 8].posX += slideDx[GameState.actors[iIdx].speed];
               GameState.actors[iIdx + 8].posY += slideDy[GameState.actors[iIdx].speed];
               GameUtil.drawImageTransformed(GameState.actors[iIdx + 8].posX + iIdx * 15, GameState.actors[iIdx + 8].posY, contImages[GameState.actors[iIdx].index], 0, 0, 0, GameState.exitRotation, 3);
            }

            // The 15th call resets stage to 0 and returns 1.
            if (slideTimer == 15) {
               clearState();
               return 1;
            }
            break;
         default:
            return 0;
      }
      return 0;
   }

   /**
    * Per-actor index and base x for the nine actors of updateClearScene.
    */
   public static int[] stageIndices = new int[] { 0, 1, 2, 3, 8, 9, 6, 1, 10 };

   public static int[] clearStartX = new int[] { 25, 48, 75, 100, 130, 150, 170, 190, 210 };

   public static int updateClearScene() {

      switch (GameState.stage) {
         case 0:
            // Every actor starts hidden with flag 2; stage 1 draws only actors whose flag is below
            // 2.
            for (int iIdx = 0; iIdx < 9; iIdx++) {
               GameState.actors[iIdx].index = stageIndices[iIdx];
               GameState.actors[iIdx].posX = clearStartX[iIdx];
               GameState.actors[iIdx].flag = 2;
               GameState.actors[iIdx].speed = exitDirs[iIdx];
            }
            slideTimer = 0;
            slideCount = 0;
            GameState.stage = 1;
            MainCanvas.midiPlayer.stop();
            updateBestScore();
            break;
         case 1:
            // slideTimer advances inside this loop, four times per call. Every 20 steps, i.e.
            // every 5 calls, the lit actor's flag drops from 1 to 0 and slideCount moves on, so
            // actors 0, 1 and 2 finish after 5, 10 and 15 calls. The flag is passed to
            // drawImageTransformed as its sixth argument.
            for (int iIdx = 0; iIdx < 4; iIdx++) {
               if (GameState.actors[iIdx].flag < 2) {
                  GameUtil.drawImageTransformed((GameState.actors[iIdx].posX + GameUtil.randomSign(2)) + iIdx * 25 + 20, (80 + 40) + GameUtil.randomSign(2), overImages[iIdx], 0, GameState.actors[iIdx].flag, 0, 0, 3);
               }

               slideTimer++;

               if (slideTimer < 20) {
                  GameState.actors[slideCount].flag = 1;
               } else if (slideTimer == 20) {
                  GameState.actors[slideCount].flag = 0;
                  slideTimer = 0;
                  slideCount++;
                  // slideCount stops at 3. After that, actor 3 keeps being set to 1, and briefly
                  // to 0 every 5 calls.
                  if (slideCount > 4 - 1) {
                     slideCount = 4 - 1;
                  }
               }
            }
            // The yesNoImages[2] prompt appears once the first three actors are done, from the
            // 15th call on.
            if (slideCount >= 3) {
               GameUtil.drawImageTransformed(120 + GameUtil.randomSign(2), (80 + 70) + GameUtil.randomSign(2), yesNoImages[2], 0, 0, 0, 0, 3);
            }
            drawResultPanel();
            break;
         case 2:
            slideTimer++;
            for (int iIdx = 0; iIdx < 4; iIdx++) {
               // The four pieces slide left 8 pixels per call. Actor 3 starts at x 100, so it
               // passes -40 on the 18th call, which resets stage and returns 1.
               GameState.actors[iIdx].posX -= 8;
               GameUtil.drawImageTransformed(GameState.actors[iIdx].posX + iIdx * 25 + 20, (80 + 40) + GameUtil.randomSign(2), overImages[iIdx], 0, 0, 0, 0, 3);
            }

            if (GameState.actors[3].posX < -40) {
               clearState();
               return 1;
            }
            break;
         default:
            return 0;
      }
      return 0;
   }

   /**
    * Draws the rolling score at the top left and the percentage bar at x 135.
    */
   public static void drawScoreBoard() {
      drawScoreRoll(GameState.score);
      drawPercentBar(135, 3);
   }

   /**
    * Seven vertical lift values forming a 0-3-0 wave. drawScoreRoll rotates it left by one slot on
    * each call, and each glyph reads a different slot, so a bump travels across the digits with a
    * period of seven calls. drawStatusIcon and drawPercentBar read the same buffer between
    * rotations.
    */
   public static int[] scoreRollBuffer = new int[] { 0, 1, 2, 3, 2, 1, 0 };

   // Draw the scrolling score
   public static void drawScoreRoll(int newScore) {
      int iCol = 0;
      int offsetX = 10;
      int offsetY = 5;

      // Shift the scroll offset buffer
      int tmp = scoreRollBuffer[0];
      // After one call the buffer is {1, 2, 3, 2, 1, 0, 0}: the old first entry moves to the end.
      for (iCol = 0; iCol < 7 - 1; iCol++) {
         scoreRollBuffer[iCol] = scoreRollBuffer[iCol + 1];
      }
      scoreRollBuffer[iCol] = tmp;

      // Scroll digits upward by subtracting their offsets
      GameUtil.drawImageAt(offsetX, offsetY - scoreRollBuffer[0], spanIcon, 0);

      // Slots 5, 6, 0, 1, 2, 3, 4 are read left to right. They are consecutive around the ring, so
      // neighbouring digits are one step apart in the wave. The score must stay below 10,000,000
      // for the first digit to be a valid index.
      GameUtil.drawImageAt(offsetX + 31, offsetY - scoreRollBuffer[5], reNumberImages[(newScore) / 1000000], 0);
      GameUtil.drawImageAt(offsetX + 42, offsetY - scoreRollBuffer[6], reNumberImages[(newScore % 1000000) / 100000], 0);

      GameUtil.drawImageAt(offsetX + 53, offsetY - scoreRollBuffer[0], reNumberImages[(newScore % 100000) / 10000], 0);
      GameUtil.drawImageAt(offsetX + 64, offsetY - scoreRollBuffer[1], reNumberImages[(newScore % 10000) / 1000], 0);
      GameUtil.drawImageAt(offsetX + 75, offsetY - scoreRollBuffer[2], reNumberImages[(newScore % 1000) / 100], 0);
      GameUtil.drawImageAt(offsetX + 86, offsetY - scoreRollBuffer[3], reNumberImages[(newScore % 100) / 10], 0);
      GameUtil.drawImageAt(offsetX + 97, offsetY - scoreRollBuffer[4], reNumberImages[newScore % 10], 0);

      // The combo icon shows only from a combo of 2 upward. The value is capped at 99 because only
      // two digits are drawn.
      if (GameState.comboCounter.value >= 2) {
         if (GameState.comboCounter.value > 99) {
            GameState.comboCounter.value = 99;
         }
         drawStatusIcon(offsetX, offsetY);
      }
   }

   public static void drawStatusIcon(int x, int y) {
      if (GameState.comboCounter.value > 99) {
         GameState.comboCounter.value = 99;
      }

      // step rises by one per call, so the effect images change every two calls: steps 2-3 show
      // ceff 0, 4-5 ceff 1, 6-7 both, 8-9 ceff 1 twice, and from 10 on the two-digit count. Steps
      // 0 and 1 draw only cpanIcon.
      if (GameState.comboCounter.step >= 2 && GameState.comboCounter.step < 4) {
         GameUtil.drawImageCentered(x, y + 20, ceffImages[0], 0, -3);

      } else if (GameState.comboCounter.step >= 4 && GameState.comboCounter.step < 6) {
         GameUtil.drawImageCentered(x + 5, y + 20, ceffImages[1], 0, -1);

      } else if (GameState.comboCounter.step >= 6 && GameState.comboCounter.step < 8) {
         GameUtil.drawImageCentered(x + (0 - 8), y + 20, ceffImages[0], 0, -3);
         GameUtil.drawImageCentered(x + (5 + 5), y + 20, ceffImages[1], 0, -1);

      } else if (GameState.comboCounter.step >= 8 && GameState.comboCounter.step < 10) {
         GameUtil.drawImageCentered(x + (0 - 3), y + 20, ceffImages[1], 0, -1);
         GameUtil.drawImageCentered(x + (5 + 5), y + 20, ceffImages[1], 0, -1);

      } else if (GameState.comboCounter.step >= 10) {
         GameUtil.drawImageAt(x, y + 15 + 5 - scoreRollBuffer[2], reNumberImages[GameState.comboCounter.value % 100 / 10], 0);
         GameUtil.drawImageAt(x + 11, y + 15 + 5 - scoreRollBuffer[3], reNumberImages[GameState.comboCounter.value % 10], 0);
      }
      GameState.comboCounter.step += 1;

      GameUtil.drawImageAt(x + 19 + 5, y + 14 + 5 - scoreRollBuffer[1], cpanIcon, 0);
   }

   public static void drawPercentBar(int x, int y) {
      // Integer percentage: progressNow 37 with progressMax 120 gives 3700 / 120 = 30. A
      // progressMax of 0 throws ArithmeticException. Values above 100 are capped, and 100 draws as
      // three digits.
      int i = (GameState.progressNow * 100) / GameState.progressMax;
      if (i > 100) {
         i = 100;

      }

      GameUtil.drawImageAt(x, y - scoreRollBuffer[5], gpanIcon, 0);

      // Draw the number and apply scroll offset
      GameUtil.drawImageAt(x + 9 + 23, y - scoreRollBuffer[6], reNumberImages[i % 1000 / 100], 0);
      GameUtil.drawImageAt(x + 20 + 23, y - scoreRollBuffer[0], reNumberImages[i % 100 / 10], 0);
      GameUtil.drawImageAt(x + 31 + 23, y - scoreRollBuffer[1], reNumberImages[i % 10], 0);

      // Draw percent sign with matching offset
      GameUtil.drawImageAt(x + 42 + 23, y - scoreRollBuffer[2], perpanIcon, 0);
   }

   /**
    * Number of drawCounter calls so far.
    */
   public static int counterTicks = 0;

   public static int counterFlag = 0;

   /**
    * Draws matchImages[0] beside the two-digit value e. Values of 100 or more show only their last
    * two digits, and a 1 is moved 2 pixels left.
    */
   public static void drawCounter(int x, int y, int e) {
      // Drawing is shifted down 22 pixels, and the shift is undone before the method returns so
      // the caller's coordinates are left unchanged.
      MainCanvas.m_g.translate(0, 22);

      counterTicks++;

      GameUtil.drawImageAnchored(x, y, matchImages[0], 0, 0, 0, 0, 5, 7);
      // Tens digit
      GameUtil.drawImageAnchored(x + 8, y - 7, numberImages[e % 100 / 10], 0, 0, 0, 0, e % 100 / 10 == 1 ? -2 : 0, 0);
      // Ones digit
      GameUtil.drawImageAnchored(x + 20, y - 7, numberImages[e % 10], 0, 0, 0, 0, e % 10 == 1 ? -2 : 0, 0);

      MainCanvas.m_g.translate(0, -22);
      // counterFlag is cleared once more than 15 calls have been counted; counterTicks itself is
      // not reset here.
      if (counterTicks > 15) {
         counterFlag = 0;
      }
   }

   /**
    * Number of slots that drawMarkRow shows.
    */
   public static int markCount = 0;

   /**
    * For example, markCount 5 with missedCount 2 draws five rubyImages[0] slots 10 pixels apart
    * and covers the first three with rubyImages[1]. If missedCount exceeds markCount, no slot is
    * covered.
    */
   public static void drawMarkRow(int x, int y) {
      // Draw the count background
      GameUtil.drawImageAt(x - 34, y, num04Images[12], 0);
      // Draw total markers
      for (int iRow = 0; iRow < markCount; iRow++) {
         GameUtil.drawImageAt(x + iRow * 10, y, rubyImages[0], 0);
      }
      // Draw hit markers
      for (int iRow = 0; iRow < markCount - GameState.missedCount; iRow++) {
         GameUtil.drawImageAt(x + iRow * 10, y, rubyImages[1], 0);
      }
   }

   // Draw a 4-digit number with the large font
   public static void drawNumberWide(int x, int y, int digits) {
      // Draw the background image
      GameUtil.drawImageAt(x - 34, y, num05Images[11], 0);
      // Draw the digits
      GameUtil.drawImageAt(x, y, num05Images[digits % 10000 / 1000], 0);
      // Digits are 9 pixels apart starting at x, with num05Images[11] 34 pixels to the left.
      // Values of 10000 or more show only their last four digits, e.g. 12345 shows as 2345.
      GameUtil.drawImageAt(x + 9, y, num05Images[digits % 1000 / 100], 0);
      GameUtil.drawImageAt(x + 9 + 9, y, num05Images[digits % 100 / 10], 0);
      GameUtil.drawImageAt(x + 9 + 9 + 9, y, num05Images[digits % 10], 0);
   }

   // Draw a 4-digit number with a smaller font, digit by digit
   public static void drawNumberSmall(int x, int y, int digits) {

      // Same four-digit cut as drawNumberWide, but drawn from num04Images 22 pixels lower, with no
      // background and with a 1 moved 1 pixel left.
      GameUtil.drawImageCentered(x, y + 22, num04Images[digits % 10000 / 1000], digits % 10000 / 1000 == 1 ? -1 : 0, 0);
      GameUtil.drawImageCentered(x + 9, y + 22, num04Images[digits % 1000 / 100], digits % 1000 / 100 == 1 ? -1 : 0, 0);
      GameUtil.drawImageCentered(x + 9 + 9, y + 22, num04Images[digits % 100 / 10], digits % 100 / 10 == 1 ? -1 : 0, 0);
      GameUtil.drawImageCentered(x + 9 + 9 + 9, y + 22, num04Images[digits % 10], digits % 10 == 1 ? -1 : 0, 0);
   }

   public static void finishScene() {
      // Records and saves the best score before stage 2 starts the exit slide of updateGameOverScene
      // or updateClearScene. Like handleSceneEnd it acts only once the result panel is up (stage
      // 1): a key before the panel's stage 0 set-up would slide actors it never placed.
      if (GameState.stage != 1) {
         return;
      }
      // The test in updateBestScore is strictly greater, so repeating it here only changes a slot
      // if the score rose after stage 0. saveFlags then writes the slots out.
      updateBestScore();
      GameUtil.saveFlags();
      // slideTimer restarts at 0, so the exit slide's 15-call count begins here.
      slideTimer = 0;
      GameState.stage = 2;
   }

   public static void handleSceneEnd() {
      // Acts only while the yes/no prompt of updateGameOverScene is up, i.e. in stage 1 with actor 12
      // landed; at any other time the call does nothing.
      if (GameState.stage == 1 && GameState.actors[12].posY == 200 - 90) {
         // The record is checked before nextScreen is changed below, because updateBestScore picks
         // its slot by nextScreen.
         updateBestScore();
         // Stage 0 means the result scene starts again from set-up if it is entered again.
         clearState();

         // In mode 0 the scene's screen is released and its reference cleared (boardScene is
         // released but kept), then control moves to scene 13. Mode 1 only switches to scene 14
         // and releases nothing.
         if (GameState.mode == 0) {
            switch (GameState.nextScreen) {
               case 0:
                  MainCanvas.boardScene.releaseImages();
                  break;
               case 1:
                  MainCanvas.gameView.releaseImages();
                  MainCanvas.gameView = null;
                  break;
               case 2:
                  MainCanvas.stageCanvas.unloadImages();
                  MainCanvas.stageCanvas = null;
                  break;
               case 3:
                  MainCanvas.stageScreen.releaseImages();
                  MainCanvas.stageScreen = null;
                  break;
               case 4:
                  MainCanvas.gameScreen.releaseImages();
                  MainCanvas.gameScreen = null;
                  break;
               case 5:
                  MainCanvas.antClimbScreen.unloadImages();
                  MainCanvas.antClimbScreen = null;
                  break;
               case 6:
                  MainCanvas.frameTable.release();
                  MainCanvas.frameTable = null;
                  break;
               case 7:
                  MainCanvas.gameScene.releaseImages();
                  MainCanvas.gameScene = null;
                  break;
               case 8:
                  MainCanvas.quizScreen.unloadImages();
                  MainCanvas.quizScreen = null;
                  break;
            }
            GameState.nextScreen = 13;
            GameState.subState = 0;
         }
         if (GameState.mode == 1) {
            GameState.nextScreen = 14;
         }
         GameUtil.saveFlags();
         MainCanvas.midiPlayer.stop();
      }
   }

   public static void finishStage() {

      // Advances to the next level after a clear: the music stops, level rises by one and phase
      // returns to 0. Then the cap, save and story-page branches run in that order.
      MainCanvas.midiPlayer.stop();

      GameState.level++;
      GameState.phase = 0;
      System.out.println(" Common  doclear------------------------");
      GameUtil.setFlag(13, 17);

      // GameState.level never exceeds 9. A clear that would push it past 9 releases the current
      // screen, drops its reference and returns to scene 13 instead.
      if (GameState.level > 9) {
         GameState.level = 9;
         switch (GameState.nextScreen) {
            case 0:
               MainCanvas.boardScene.releaseImages();
               break;
            case 1:
               MainCanvas.gameView.releaseImages();
               MainCanvas.gameView = null;
               break;
            case 2:
               MainCanvas.stageCanvas.unloadImages();
               MainCanvas.stageCanvas = null;
               break;
            case 3:
               MainCanvas.stageScreen.releaseImages();
               MainCanvas.stageScreen = null;
               break;
            case 4:
               MainCanvas.gameScreen.releaseImages();
               MainCanvas.gameScreen = null;
               break;
            case 5:
               MainCanvas.antClimbScreen.unloadImages();
               MainCanvas.antClimbScreen = null;
               break;
            case 6:
               MainCanvas.frameTable.release();
               MainCanvas.frameTable = null;
               break;
            case 7:
               MainCanvas.gameScene.releaseImages();
               MainCanvas.gameScene = null;
               break;
            case 8:
               MainCanvas.quizScreen.unloadImages();
               MainCanvas.quizScreen = null;
               break;
         }
         GameState.nextScreen = 13;
         GameState.phase = 0;
         GameState.subState = 0;
      }

      // The cap branch above may already have switched nextScreen to 13, and this test then skips
      // the save, so a capped count is not written. The slot is 6 + nextScreen, e.g. scene 2 stores
      // in options[8].
      if (GameState.nextScreen != 13) {
         // Persist clear count for this level
         GameState.options[6 + GameState.nextScreen] = GameState.level;
         GameUtil.saveUserData(GameState.options);
      }

      // Reached only when level is exactly 5, so it never follows the cap branch, which leaves
      // level at 9. For example, clearing level 4 of scene 2 first stores 5 in options[8] above.
      // This branch then releases the scene's images, keeping the reference, and moves to scene
      // 25.
      if (GameState.level == 5) {
         switch (GameState.nextScreen) {
            case 0:
               MainCanvas.boardScene.releaseImages();
               break;
            case 1:
               MainCanvas.gameView.releaseImages();
               break;
            case 2:
               MainCanvas.stageCanvas.unloadImages();
               break;
            case 3:
               MainCanvas.stageScreen.releaseImages();
               break;
            case 4:
               MainCanvas.gameScreen.releaseImages();
               break;
            case 5:
               MainCanvas.antClimbScreen.unloadImages();
               break;
            case 6:
               MainCanvas.frameTable.release();
               break;
            case 7:
               MainCanvas.gameScene.releaseImages();
               break;
            case 8:
               MainCanvas.quizScreen.unloadImages();
               break;
         }
         // The story page and flag 14 are taken from nextScreen before it is overwritten with 25,
         // so these lines must stay above that assignment; scene 3 picks StoryScene.lineOffsets[7].
         StoryScene.lineIndex = StoryScene.lineOffsets[GameState.nextScreen * 2 + 1];
         GameUtil.setFlag(14, GameState.nextScreen);
         GameState.nextScreen = 25;
         GameState.phase = 0;
         GameState.subState = 0;
      }

      // Every path ends by saving flags and resetting stage to 0.
      GameUtil.saveFlags();
      clearState();
   }

   /**
    * Retries the current level: level is left as it is, the music stops, and phase and stage go
    * back to 0.
    */
   public static void restartRound() {
      MainCanvas.midiPlayer.stop();
      GameState.phase = 0;
      clearState();
   }

   public static void updateBouncers() {

      // Each of the three bouncers slides by its speed and reverses once it passes either side of
      // the screen, at x below -40 or above 280, taking a new speed of randomInt(4) + 1. Bouncer 0
      // starts at 260 moving 3 pixels per call and turns on its 101st call, at x -43.
      for (int iKind = 0; iKind < 3; iKind++) {
         if (GameState.bouncers[iKind].dir == 0) {
            GameState.bouncers[iKind].posX -= GameState.bouncers[iKind].speed;
            if (GameState.bouncers[iKind].posX < -40) {
               GameState.bouncers[iKind].dir ^= 1;
               GameState.bouncers[iKind].speed = GameUtil.randomInt(4) + 1;
            }
         } else {
            GameState.bouncers[iKind].posX += GameState.bouncers[iKind].speed;
            if (GameState.bouncers[iKind].posX > 280) {
               GameState.bouncers[iKind].dir ^= 1;
               GameState.bouncers[iKind].speed = GameUtil.randomInt(4) + 1;
            }
         }

         // The frame is kind * 2 + frame / 3, so kind must be 0..2 and frame / 3 must be 0
         // or 1 to fit the six images and the six bouncerOffsets rows.
         GameUtil.drawImageAnchored(GameState.bouncers[iKind].posX, GameState.bouncers[iKind].posY, titleChibiImages[GameState.bouncers[iKind].kind * 2 + GameState.frame / 3], 0, 0, GameState.bouncers[iKind].dir, 0, bouncerOffsets[GameState.bouncers[iKind].kind * 2 + GameState.frame / 3][0], bouncerOffsets[GameState.bouncers[iKind].kind * 2 + GameState.frame / 3][1]);
      }

   }

   /**
    * Anchor offsets for the six titleChibiImages frames, indexed the same way as the images.
    */
   public static int[][] bouncerOffsets = new int[][] { { 24, 15 }, { 24, 15 }, { 24, 13 }, { 30, 14 }, { 30, 14 }, { 20, 19 } };

   // Initialize bouncer state
   public static void initBouncers() {
      // Places three bouncers on separate rows at y 67, 109 and 253, one per kind. Bouncers 0 and
      // 2 start off the right side moving left; bouncer 1 starts off the left side moving right.
      GameState.bouncers[0].posX = 320 - 60;
      GameState.bouncers[0].posY = 67;
      GameState.bouncers[0].dir = 0;
      GameState.bouncers[0].kind = 0;
      GameState.bouncers[0].speed = 3;

      GameState.bouncers[1].posX = -20;
      GameState.bouncers[1].posY = 109;
      GameState.bouncers[1].dir = 1;
      GameState.bouncers[1].kind = 1;
      GameState.bouncers[1].speed = 2;

      GameState.bouncers[2].posX = 320 - 40;
      GameState.bouncers[2].posY = 253;
      GameState.bouncers[2].dir = 0;
      GameState.bouncers[2].kind = 2;
      GameState.bouncers[2].speed = 3;
   }

   public static void drawDialog() {

      GameUtil.setColor(0);

      GameUtil.fillRect(38, 66, 191, 75 + 64);

      GameUtil.drawImageTransformed(114, 103, questionIcon, 0, 0, 0, 0, 3);

   }

   public static void drawDialogFrame() {

      // Like drawFrameBox, but with 1-pixel edges and fixed bounds: x 38 to 191 and y 66 to 139,
      // with the corners pulled in by the corner image's size.
      GameUtil.tileImage(frameTiles[2], 38, 66, 191, 67, 0, 0, 0, 0);
      GameUtil.tileImage(frameTiles[2], 38, (66 + 64) + 8, 191, (66 + 64) + 9, 0, 0, 0, 0);
      GameUtil.tileImage(frameTiles[1], 38, 66, 39, (66 + 64) + 9, 0, 0, 0, 0);
      GameUtil.tileImage(frameTiles[1], 190, 66, 191, (66 + 64) + 9, 0, 0, 0, 0);
      GameUtil.drawImageTransformed(38, 66, frameTiles[0], 0, 0, 0, 3, 0);
      GameUtil.drawImageTransformed((38 + 153) - frameTiles[0].getWidth(), 66, frameTiles[0], 0, 0, 0, 0, 0);
      GameUtil.drawImageTransformed(38, ((66 + 64) + 9) - frameTiles[0].getHeight(), frameTiles[0], 0, 0, 0, 2, 0);
      GameUtil.drawImageTransformed((38 + 153) - frameTiles[0].getWidth(), ((66 + 64) + 9) - frameTiles[0].getHeight(), frameTiles[0], 0, 0, 0, 1, 0);

   }

   public static void drawDialogAll() {
      // The fill is drawn first so the frame drawn next stays on top of it.
      drawDialog();
      drawDialogFrame();
   }

   public static void drawSideArrows() {
      // The left arrow is mirrored and placed so its right edge sits at x 22; frame / 3 must
      // be 0 or 1.
      GameUtil.drawImageTransformed(22 - yajiImages[GameState.frame / 3].getWidth(), 235 - 85, yajiImages[GameState.frame / 3], 0, 0, 1, 0, 0);
      // The right arrow uses the same frame, unmirrored, at x 210.
      GameUtil.drawImageTransformed(210, 235 - 85, yajiImages[GameState.frame / 3], 0, 0, 0, 0, 0);
   }

   public static void drawPromptMenu(int state) {
      if (state == 1) {
         // State 1 restarts the rise in updateFireworks from y 218.
         GameState.fireworksY = 98 + 120;
         GameState.fireworksFlashes = 0;
      }

      // Everything below is drawn on every call; only state 1 also restarts the fireworks.
      GameUtil.tileImage(menuWhiteB, 108, 211, 192, 269, 0, 0, 0, 0);
      GameUtil.drawImageTransformed(85, 179, menuWhiteC, 0, 0, 0, 0, 36);
      GameUtil.drawImageTransformed(109, 179, menuWhiteC, 0, 0, 0, 0, 36);
      GameUtil.drawImageTransformed(186, 179, menuWhiteC, 0, 0, 0, 0, 36);
      GameUtil.drawImageTransformed(210, 179, menuWhiteC, 0, 0, 0, 0, 36);
      GameUtil.drawImageTransformed(99, 80 + 189, menuWhiteA, 0, 0, 0, 0, 40);
      GameUtil.drawImageTransformed(99, 80 + 189, menuWhiteA, 0, 0, 1, 0, 36);
      GameUtil.drawImageTransformed(200, 80 + 189, menuWhiteA, 0, 0, 0, 0, 40);
      GameUtil.drawImageTransformed(200, 80 + 189, menuWhiteA, 0, 0, 1, 0, 36);
   }

   public static void updateFireworks() {

      // The offset rises 3 pixels per frame, so from 218 it passes -150 after 123 frames. The
      // flash and sound then repeat for 4 frames before the rise restarts. When frame is not
      // 0, no restart happens and the offset keeps falling.
      GameState.fireworksY -= 3;
      // The two frames swap each time frameToggle flips. The second is drawn 18 pixels to the
      // right and 5 pixels higher.
      GameUtil.drawImageTransformed(142, GameState.fireworksY, hanabiImages[GameState.frameToggle ^ 1], 2, 0, 0, 0, 0);
      GameUtil.drawImageTransformed(160, GameState.fireworksY - 5, hanabiImages[GameState.frameToggle], 3, 0, 0, 0, 0);
      if (GameState.fireworksY < -(80 + 70) && GameState.frame == 0) {
         GameUtil.fillRgb(1073741823, 0, 0, 240, 320);

         // Unlike the other cues in this class, this one plays when options[0] is 0 as well as
         // when it is 1.
         if (GameState.options[0] == 1 || GameState.options[0] == 0) {
            MainCanvas.midiPlayer.onCue(11);
         }
         GameState.fireworksFlashes++;
         if (GameState.fireworksFlashes == 4) {
            GameState.fireworksY = 98 + 120;
            GameState.fireworksFlashes = 0;
         }
      }
   }

   /**
    * Runs a page-turn animation over three states, each lasting 3 calls. With transDirection 0 it
    * goes through states 0, 1, 2 and returns 1 on the ninth call. Otherwise it steps back down and
    * returns 1 when state 0 completes, which from state 2 is also nine calls. The page edge moves
    * from the strip at x 225 through 127 to 33.
    */
   public static int runTransition() {

      switch (GameState.transitionState) {
         case 0:
            GameUtil.tileImage(bookTiles[5], 225, 7, 240, 278, 0, 0, 0, 0);
            GameUtil.drawImageAt(225, 0, bookTiles[7], 0);
            GameUtil.drawImageAt(225, 279, bookTiles[8], 0);
            GameState.transTicks++;
            if (GameState.transTicks == 3) {
               GameState.transTicks = 0;
               if (GameState.transDirection == 0) {
                  GameState.transitionState++;
                  // The page-turn cue plays once, when state 0 hands over to state 1 going
                  // forward.
                  if (GameState.options[0] == 1 || GameState.options[0] == 0) {
                     MainCanvas.midiPlayer.onCue(3);
                  }
                  break;
               } else {
                  // Finishing resets transitionState and pageTurnActive, so the next run starts
                  // from state 0.
                  GameState.transitionState = 0;
                  GameState.pageTurnActive = 0;
                  return 1;
               }
            }
            break;
         case 1:
            GameUtil.tileImage(bookTiles[5], 127, 10, 320 - 98, 222, 0, 0, 0, 0);
            GameUtil.setColor(0);
            GameUtil.drawLine(126, 0, 126, 235 - 21);
            GameUtil.setColor(16777215);
            GameUtil.drawLine(127, 0, 127, 235 - 21);
            GameUtil.drawImageCentered(320 - 98, 49 - 19, bookTiles[9], 96, 30);
            GameUtil.drawImageCentered(320 - 98, 240 + 70, bookTiles[10], 96, 119);
            GameState.transTicks++;
            if (GameState.transTicks == 3) {
               GameState.transTicks = 0;
               if (GameState.transDirection == 0) {
                  GameState.transitionState++;
                  break;
               } else {
                  GameState.transitionState--;
                  break;
               }
            }
            break;
         case 2:
            GameUtil.tileImage(bookTiles[5], 35, 14, 320 - 98, 235 + 48, 0, 0, 0, 0);
            GameUtil.setColor(0);
            GameUtil.drawLine(33, 0, 33, 235 + 40);
            GameUtil.setColor(16777215);
            GameUtil.drawLine(34, 0, 34, 235 + 40);
            GameUtil.drawImageAt(33, 0, bookTiles[11], 0);
            GameUtil.drawImageAt(33, 274, bookTiles[12], 0);
            GameState.transTicks++;
            if (GameState.transTicks == 3) {
               GameState.transTicks = 0;
               if (GameState.transDirection == 0) {
                  GameState.transitionState = 0;
                  GameState.pageTurnActive = 0;
                  return 1;
               } else {
                  GameState.transitionState--;
                  break;
               }
            }
            break;
      }
      // Any other transitionState value draws nothing and returns 0.
      return 0;
   }

   /**
    * Puts the animation back at state 0 with no ticks counted and the forward direction set.
    */
   public static void resetTransition() {
      GameState.transitionState = 0;
      GameState.transTicks = 0;
      GameState.pageTurnActive = 0;
      GameState.transDirection = 0;
   }

   // Book-style page background with border lines
   public static void drawBackground() {
      // Layers run from the full-screen tile to the inner page, edges and corner pieces, and then
      // the four border lines in 10573334. Later layers cover earlier ones, so the order matters.
      GameUtil.tileImage(bookTiles[2], 0, 0, 240, 320, 0, 0, 0, 0);
      GameUtil.tileImage(bookTiles[3], 0, 6, 7, 311, 0, 0, 0, 0);
      GameUtil.tileImage(bookTiles[5], 7, 16, 240, 298, 0, 0, 0, 0);
      GameUtil.tileImage(bookTiles[1], 0, 6, 240, 7, 0, 0, 0, 0);
      GameUtil.tileImage(bookTiles[1], 0, 310, 240, 311, 0, 0, 0, 0);
      GameUtil.tileImage(bookTiles[6], 209, 8, 240, 309, 0, 0, 0, 0);
      GameUtil.drawImageAt(7, 8, bookTiles[0], 0);
      GameUtil.drawImageAt(7, 293, bookTiles[0], 0);
      GameUtil.drawImageAt(223, 8, bookTiles[13], 0);
      GameUtil.drawImageAt(223, 292, bookTiles[14], 0);
      GameUtil.setColor(10573334);
      GameUtil.drawLine(8, 25, 222, 25);
      GameUtil.drawLine(225, 25, 240, 25);
      GameUtil.drawLine(8, 292, 222, 292);
      GameUtil.drawLine(225, 292, 240, 292);
   }

   public static void handleUp() {
      // In phase 5, up moves to the previous help page. In phase 4, up and down both flip the
      // yes/no choice.
      if (GameState.phase == 5) {
         GameState.stepIndex--;
         if (GameState.stepIndex < 0) {
            // The page index wraps through 0..lastSteps[nextScreen] inclusive, so lastSteps holds
            // the last index, not the page count.
            GameState.stepIndex = LevelPage.lastSteps[GameState.nextScreen];
         }
      }

      if (GameState.phase == 4) {
         yesNoChoice ^= 1;
      }

   }

   public static void handleDown() {
      // For example, with lastSteps 2 the index runs 0, 1, 2, 0.
      if (GameState.phase == 5) {
         GameState.stepIndex++;
         if (GameState.stepIndex > LevelPage.lastSteps[GameState.nextScreen]) {
            GameState.stepIndex = 0;
         }
      }

      if (GameState.phase == 4) {
         yesNoChoice ^= 1;
      }
   }

   public static void drawHelpScreen() {
      // The background is drawn first because it covers the whole 240 by 320 screen.
      drawBackground();

      // Draw current level's gameplay illustration
      MainCanvas.levelPage.drawHelpPage(GameState.nextScreen);

      // The page label is 1-based: stepIndex 0 with lastSteps 2 gives "(1/3)".
      String s = new StringBuffer().append("(").append(GameState.stepIndex + 1).append("/").toString();
      s = new StringBuffer().append(s).append(LevelPage.lastSteps[GameState.nextScreen] + 1).append(")").toString();

      // The start icon appears only while helpFromPlay is false.
      if (!helpFromPlay) {
         GameUtil.drawImageTransformed(5, 310, startIcon, 0, 0, 0, 0, 36);
      }

      GameUtil.drawImageTransformed(235, 310, clearBackImages[1], 0, 0, 0, 0, 40);

      drawOutlinedTextAlt(120, 277, 0, 16777215, s, 1);

      drawSideArrows();

      // The heading is drawn only on the first page.
      if (GameState.stepIndex == 0) {
         drawOutlinedText(120, 38, 16777215, 0, "<< \u6e38\u620f\u8bf4\u660e >>", 1);
      }
   }

   /**
    * Anchor offsets for the eight frames of a fun group, shared by all three groups through index
    * % 8. Frame 7, the blinking overlay, has no offset.
    */
   public static int[][] funOffsets = new int[][] { { 15, 8 }, { 16, 6 }, { 12, 6 }, { 15, 6 }, { 9, 9 }, { 9, 9 }, { 9, 9 }, { 0, 0 } };

   public static boolean helpFromPlay = false;

   /**
    * Eleven entries, but drawFunPopup and drawFunPopupLow read only 0..9. Each value is a frame
    * within a group of 8.
    */
   public static int[] funFrames = new int[] { 1, 3, 4, 5, 6, 5, 6, 5, 6, 5, 6 };

}
