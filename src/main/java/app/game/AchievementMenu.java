/*
 * Shows a four-page list of twenty achievements and the earned score out of 100.
 * updateAchievements is called repeatedly and is driven by GameState.state. State 0 grants the
 * achievements it can check here, totals the points, saves the flags and moves to state 1. State 1
 * redraws the list, the cursor and the optional detail box on each call. handleKey changes the
 * page, row and detail toggle that state 1 reads, all kept in shared GameState fields, while each
 * earned bit lives in GameUtil flag group 13.
 */
package app.game;

public class AchievementMenu {
    /**
     * Index i is achievement i: flag (13, i) marks it earned, and page p lists titles p*5 to
     * p*5+4.
     */
    public String[] titles = {
        "1.扫描机一样的人", "2.人间优秀推销员", "3.神一样的推销员", "4.星光大道！",
        "5.马拉松冠军", "6.强者的遗憾", "7.键盘破坏者", "8.超强的防御力",
        "9.大树终结者", "10.神偷", "11.第七感！", "12.向前~ 向前~",
        "13.千钧一发!", "14.诚实的人", "15.最快乐的人!", "16.功成名就",
        "17.终身贡献奖!", "18.新手", "19.真正的朋友", "20.新的挑战"
    };

    /**
     * Each achievement has two lines, so achievement k uses entries 2k and 2k+1 and the array
     * needs all 40 entries; page 1 row 2 is achievement 7, which reads entries 14 and 15.
     */
    public String[] descriptions = {
        "童话王子与公主的故事", "一次都没错的通关", "强卖火柴的小女孩中", "达到四连击",
        "强卖火柴的小女孩中", "实现六连击以上", "明星志愿的第五关满分", "为75分",
        "阿里巴巴和40大盗中", "奔跑距离为10000以上", "阿里巴巴和40大盗剩3个",
        "\"强行突破\"没用就失败时", "阿里巴巴和40大盗中", "需要50连打以上",
        "懒惰的弟弟中需要", "20连打以上", "不使用特技，打过蚂蚱", "之歌任意一关",
        "不使用特技，把放羊的", "少年打过五关", "关掉声音，", "把魔笛打过五关",
        "在匹诺曹中三次走遍", "世界一周", "匹诺曹中连续5次只剩", "1秒的时候回答正确答案",
        "在匹诺曹中连续错", "三次以上", "凑齐欢乐点数5000点", "以上", "开启所有游戏", "",
        "送给每位购买本游戏", "的玩家", "任意游戏打过", "第一关", "可以把这个游戏送给", "朋友",
        "所有的游戏都能开启", "困难模式"
    };

    /**
     * The twenty values sum to 100, matching the "/100" total. Without entry 15 (10 points) they
     * sum to 90, which the check in state 0 relies on.
     */
    public static int[] points = {
        5, 5, 5, 7, 5, 3, 5, 7, 3, 5, 4, 3, 3, 1, 5, 10, 1, 3, 10, 10
    };

    /**
     * achieveScore must already hold the sum computed in state 0, since this only prints it.
     */
    public void drawScore() {
        SceneRenderer.drawBackground();
        SceneRenderer.drawFrameBox(28, 45, 173, 164, 0, 1);
        SceneRenderer.drawOutlinedTextAlt(120, 250, 0, 16777215,
                new StringBuffer().append("").append(GameState.achieveScore).append("/100成就点数").toString(), 1);
    }

    public void updateAchievements() {
        switch (GameState.state) {
        case 0:
            GameState.page = 0;
            GameState.detailMode = 0;
            GameState.achieveScore = 0;
            GameState.row = 0;
            SceneRenderer.resetTransition();
            // Both of these grants happen before the point sum below, so they count toward it and
            // toward the 90 check.
            if (GameUtil.flags[0] >= 5000) {
                GameUtil.setFlag(13, 14);
            }

            // achieveScore briefly holds the sum of options 6 to 14 and is reset before the real
            // point total.
            for (int i = 0; i < 9; i++) {
                GameState.achieveScore += GameState.options[6 + i];
            }

            if (GameState.achieveScore == 81) {
                GameUtil.setFlag(13, 19);
            }

            GameState.achieveScore = 0;
            for (int i = 0; i < 20; i++) {
                if (GameUtil.getFlag(13, i) != 0) {
                    GameState.achieveScore += points[i];
                }
            }

            // A total of 90 means every achievement except index 15 is earned, so 15 is granted
            // and the sum is redone, giving 100.
            if (GameState.achieveScore == 90) {
                GameState.achieveScore = 0;
                GameUtil.setFlag(13, 15);
                for (int i = 0; i < 20; i++) {
                    if (GameUtil.getFlag(13, i) != 0) {
                        GameState.achieveScore += points[i];
                    }
                }
            }

            // Saved after every grant above so that flags set here persist.
            GameUtil.saveFlags();
            drawScore();
            GameState.state = 1;
            break;

        case 1:
            drawScore();
            // y subtracts the page offset: on page 1, i = 7 is drawn at 70 + 161 - 115 = 116.
            // Earned titles are drawn with 16711680 instead of 16777215.
            for (int i = GameState.page * 5; i < GameState.page * 5 + 5; i++) {
                if (GameUtil.getFlag(13, i) != 0) {
                    SceneRenderer.drawOutlinedText(55, 70 + i * 23 - GameState.page * 23 * 5, 16711680, 0, titles[i], 0);
                } else {
                    SceneRenderer.drawOutlinedText(55, 70 + i * 23 - GameState.page * 23 * 5, 16777215, 0, titles[i], 0);
                }
            }

            // tick % 4 steps through four entries of the frame, mirror and rotation sequences, so
            // the cursor animates beside row GameState.row.
            GameUtil.drawImageTransformed(50, 75 + GameState.row * 23 + 2, SceneRenderer.cursorImages[GameState.cursorFrameSeq[GameState.tick % 4]], 0, 0, GameState.cursorMirrorSeq[GameState.tick % 4], GameState.cursorRotSeq[GameState.tick % 4], 10);
            // The detail box uses the same achievement index page*5+row as the cursor, while
            // descriptions use the doubled index.
            if (GameState.detailMode == 1) {
                SceneRenderer.drawFrameBox(10, 100, 207, 120, 0, 1);
                SceneRenderer.drawOutlinedText(110, 120, 16777215, 0, titles[GameState.page * 5 + GameState.row], 1);
                SceneRenderer.drawOutlinedText(110, 151, 16777215, 0, descriptions[GameState.page * 10 + GameState.row * 2], 1);
                SceneRenderer.drawOutlinedText(110, 174, 16777215, 0, descriptions[GameState.page * 10 + GameState.row * 2 + 1], 1);
                // Earned entries show the points gained, and unearned ones show the points a clear
                // would add.
                if (GameUtil.getFlag(13, GameState.page * 5 + GameState.row) != 0) {
                    SceneRenderer.drawOutlinedText(110, 197, 16777215, 16711680,
                            new StringBuffer().append("获得 ").append(points[GameState.page * 5 + GameState.row]).append("成就").toString(), 1);
                } else {
                    SceneRenderer.drawOutlinedText(110, 197, 16777215, 16711680,
                            new StringBuffer().append("通关时 +").append(points[GameState.page * 5 + GameState.row]).append("成就").toString(), 1);
                }
            } else {
                SceneRenderer.drawSideArrows();
            }
            GameUtil.drawImageTransformed(5, 310, SceneRenderer.clearBackImages[0], 0, 0, 0, 0, 36);
            GameUtil.drawImageTransformed(235, 310, SceneRenderer.clearBackImages[1], 0, 0, 0, 0, 40);
            SceneRenderer.drawOutlinedTextAlt(119, 277, 0, 16777215,
                    new StringBuffer().append("(").append(GameState.page + 1).append("/4)").toString(), 1);
            // Once pageTurnActive is set, the transition runs on each call until it returns
            // nonzero; then screen 16 is requested and state returns to 0, so the next visit
            // recomputes the score.
            if (GameState.pageTurnActive == 1) {
                if (SceneRenderer.runTransition() != 0) {
                    GameState.nextScreen = 16;
                    GameState.state = 0;
                }
            }
            break;
        }
    }

    /**
     * Digit cases are the character codes of '2', '4', '5', '6' and '8'. Navigation is ignored
     * while the detail box is open, so the achievement shown can't change underneath it.
     */
    public void handleKey(int i) {
        switch (i) {
        case -6:
        case -5:
        case 53: // '5'
            GameState.detailMode ^= 1;
            break;

        // Pages wrap within 0..3 and the row goes back to the top; left from page 0 gives page 3.
        case -3:
        case 52: // '4'
            if (GameState.detailMode == 0) {
                GameState.page--;
                GameState.row = 0;
                if (GameState.page < 0) {
                    GameState.page = 3;
                }
            }
            break;

        case -4:
        case 54: // '6'
            if (GameState.detailMode == 0) {
                GameState.page++;
                GameState.row = 0;
                if (GameState.page > 3) {
                    GameState.page = 0;
                }
            }
            break;

        // Rows wrap within 0..4, the five entries of one page.
        case -1:
        case 50: // '2'
            if (GameState.detailMode == 0) {
                GameState.row--;
                if (GameState.row < 0) {
                    GameState.row = 4;
                }
            }
            break;

        case -2:
        case 56: // '8'
            if (GameState.detailMode == 0) {
                GameState.row++;
                if (GameState.row > 4) {
                    GameState.row = 0;
                }
            }
            break;

        case -7:
            // The first press closes the details. Only a press from the list in state 1 can open
            // the exit screen, and only when GameState.inputMode is 0.
            if (GameState.detailMode == 1) {
                GameState.detailMode = 0;
            } else if (GameState.state == 1) {
                if (GameState.inputMode == 0) {
                    MainCanvas.mainMenu.startPageTurnOut();
                }
                GameState.detailMode = 0;
            }
            break;
        }
    }
}
