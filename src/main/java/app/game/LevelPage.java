/*
 * Drives a help screen as a three-state machine in drawPage. State 0 resets the shared counters
 * and restores the last chosen story, state 1 shows a story picker with a preview picture, and
 * state 2 draws one tutorial step of that story through drawHelpPage. handleKey moves
 * GameState.storyIndex on the picker and GameState.stepIndex on the tutorial, wrapping both, and
 * sets GameState.confirmed, which drawPage reads when a page-turn transition ends to choose
 * between leaving the screen and entering the tutorial. Each per-story draw method picks up to
 * three hint strings by stepIndex and draws sprites from static image arrays that the load methods
 * fill and the unload methods null, one story group at a time. Those arrays must be loaded before
 * drawPage reaches state 1, because the picker alone reads previews from five groups plus the
 * extra story pictures, and the static counters below carry animation phase from frame to frame.
 */
package app.game;

import javax.microedition.lcdui.Image;

/**
 * Help screen. It has a story-select page and a multi-step tutorial per story, and the image
 * arrays each story's pages draw are held in statics loaded per group. Drawing state lives on
 * GameState.
 */
public class LevelPage {
    /**
     * Indexed by storyIndex, which handleKey keeps in 0..9. The ten entries must stay aligned with
     * lastSteps and with the branches of drawHelpPage and drawPage.
     */
    public String[] storyNames = {
        "\u7ae5\u8bdd\u738b\u5b50\u4e0e\u516c\u4e3b", "\u5f3a\u5356\u706b\u67f4\u7684\u5c0f\u5973\u5b69", "\u660e\u661f\u5fd7\u613f", "\u963f\u91cc\u5df4\u5df4\u548c40\u5927\u76d7", "\u61d2\u60f0\u7684\u5f1f\u5f1f",
        "\u8682\u86b1\u4e4b\u6b4c", "\u653e\u7f8a\u5c11\u5e74", "\u9b54\u7b1b", "\u5339\u8bfa\u66f9", "\u5176\u4ed6\u4e8b\u9879"
    };
    /**
     * Read three at a time at 3 * stepIndex. The 36 entries cover steps 0-11, matching
     * lastSteps[9] = 11.
     */
    public String[] smileHints = {
        "\u94dc\u8272\u7b11\u8138:", "\u83b7\u5f97\u7684\u6b22\u4e50", "\u70b9\u6570\u5c11", "\u94f6\u8272\u7b11\u8138:", "\u83b7\u5f97\u7684\u6b22\u4e50", "\u70b9\u6570\u4e2d\u7b49", "\u91d1\u8272\u7b11\u8138:", "\u83b7\u5f97\u7684\u6b22\u4e50", "\u70b9\u6570\u591a",
        "\u8fde\u51fb\u6570\u8d8a\u9ad8", "\u7684\u8bdd\u8d8a\u80fd\u83b7\u5f97", "\u66f4\u597d\u7684\u7b11\u8138", "\u5728\u6e38\u620f\u4e2d\u63a5\u5230", "\u7b11\u8138\u5c31\u53ef\u4ee5", "\u83b7\u5f97\u6b22\u4e50\u70b9\u6570", "\u6b22\u4e50\u70b9\u6570\u5728", "\u6392\u884c\u699c\u4e2d",
        "\u53ef\u4ee5\u770b\u5230 ", "\u6e38\u620f\u4e2d\u6b22\u4e50", "\u70b9\u6570\u7528\u4e8e", "\u5f00\u542f\u5173\u5361", "\u6e38\u620f\u4e00\u5f00\u59cb", "\u4e0d\u662f\u6240\u6709\u5c0f\u6e38", "\u620f\u90fd\u53ef\u4ee5\u73a9\u7684", "\u9700\u8981\u51d1\u9f50\u8db3", "\u591f\u7684\u6b22\u4e50\u70b9\u6570", "\u624d\u80fd\u5f00\u542f ",
        "\u6210\u5c31\u5927\u5385\u4e2d\u8bbe\u8ba1", "\u4e86\u4e00\u4e9b\u6210\u5c31\uff0c\u9700\u8981", "\u5b8c\u6210\u4e00\u5b9a\u6761\u4ef6", "\u624d\u80fd\u83b7\u5f97\uff0c", "\u6210\u5c31\u70b9\u6570\u4e0a\u9650", "\u4e3a100\u70b9", "\u6700\u540e\uff0c\u8bf7\u6ce8\u610f", "\u770b\u6bcf\u4e2a\u5c0f\u6e38\u620f", "\u7684\u6e38\u620f\u8bf4\u660e"
    };
    /**
     * Read by drawQuizTutorial for story 8, up to three entries per step. Steps 0 to 7
     * (lastSteps[8] is 7) consume indices 0 to 20 in order, all 21 entries. Step 4 shows only
     * index 11.
     */
    public String[] quizHints = {
        "1\uff0c2\u53f7\u952e\uff1a\u9009\u62e9", "\u9519\u8bef\u7684\u7b54\u6848", "\uff0a\u952e:", "\u5728\u56de\u7b54\u6b63\u786e\u4e4b\u524d\uff0c", "\u65f6\u95f4\u4e0d\u4f1a\u7ee7\u7eed", "\uff03\u952e:",
        "\u81ea\u52a8\u9009\u62e9", "\u6b63\u786e\u7b54\u6848\u3002", "\u8bf7\u9009\u62e9\u9519\u8bef\u7684", "\u7b54\u6848\uff0c\u4e0d\u8981\u9009\u62e9", "\u6b63\u786e\u7684\u7b54\u6848", "\u4e00\u5b9a\u8981\u7b54\u9519!", "\u4f8b\u5982\uff1a \"1 + 2 = ?\"", "1\u3002 3",
        "2\u3002 5", "\u4ee5\u4e0a\u4e3a\u95ee\u9898", "\u7684\u8bdd\uff0c\u5e94\u8be5", "\u9009\u62e9\uff12\u3002", "\u56e0\u4e3a\u53ea\u6709\u6492", "\u8c0e\uff0c\u5339\u8bfa\u66f9\u7684",
        "\u9f3b\u5b50\u624d\u80fd\u53d8\u957f!"
    };
    /**
     * Only eight entries. The reachable steps of drawMagicTutorial read exactly indices 0-7.
     */
    public String[] darkMapHints = {
        "\uff12\uff0c\uff14\uff0c\uff16\uff0c\uff18\u952e:", "\u53ef\u4ee5\u4e0a\u4e0b\u5de6\u53f3\u79fb\u52a8", "\uff03\u952e :", "\u53ef\u4ee5\u5728\u4e00\u5b9a\u65f6\u95f4", "\u5185\u770b\u6a21\u62df\u56fe", "\u5468\u56f4\u4e00\u7247\u6f06\u9ed1", "\uff0c\u53ea\u80fd\u770b\u6e05\u524d", "\u97621\u5bf8\u7684\u5730\u65b9"
    };
    /**
     * Read by drawSheepTutorial for story 6. An empty string leaves a blank text row on that step.
     */
    public String[] sheepHints = {
        "\uff12\uff0c\uff14\uff0c\uff16\uff0c\uff18\u53f7\u952e:", "\u4e0a\u4e0b\u5de6\u53f3\u79fb\u52a8", "", "\uff0a\u53f7\u952e:", "\"\u53d8\u7f8a\"\u7267\u7ae5\u7ecf\u8fc7", "\u65f6\u4e0d\u4f1a\u88ab\u53d1\u73b0",
        "\u4f46\u662f\u5982\u679c\u9760\u5f97", "\u592a\u8fd1\uff0c\u53d8\u8eab\u4e5f", "\u4f1a\u88ab\u53d1\u73b0", "\uff03\u53f7\u952e:", "\u5feb\u901f\u79fb\u52a8\u3002", "",
        "\u63a7\u5236\u72fc\u5927\u53d4\uff0c", "\u628a\u7f8a\u5077\u6765", "", "\u5077\u7f8a\u7684\u77ac", "\u95f4\uff0c\u5c11\u5e74", "\u4f1a\u5411\u5176\u4ed6",
        "\u7267\u7ae5\u6307\u51fa\u5927", "\u53d4\u7684\u4f4d\u7f6e\u3002", "\u7267\u7ae5\u5927\u558a", "\"\u90a3\u91cc\"\u65f6\uff0c", "\u987a\u7740\u624b\u6307\u7684", "\u65b9\u5411\uff0c\u5176\u4ed6",
        "\u7267\u7ae5\u4f1a\u5f88\u5feb", "\u7684\u8fc7\u53bb\uff01", "\u7267\u7ae5\u5728\u5927\u558a", "\"\u72fc\u6765\u4e86\"\u7684", "\u65f6\u5019\uff0c\u5176\u4ed6\u7267",
        "\u7ae5\u4f1a\u6765\u56de\u5de1\u903b", "\u7267\u7ae5\u811a\u4e0b\u7684", "\u5f71\u5b50\u662f\u4ed6\u4eec", "\u7684\u89c6\u91ce\uff0c\u8fdb\u5165", "\u5f71\u5b50\u540e\u4ed6\u4eec",
        "\u4f1a\u5feb\u901f\u8ffd\u6765"
    };
    /**
     * Read by drawAntTutorial for story 5. Steps 0 to 7 take 2, 3, 3, 3, 3, 3, 3 and 2 entries in
     * turn, so step 7 ends on index 21, the last of the 22 entries. Inserting an entry shifts the
     * start index of every later step.
     */
    public String[] antHints = {
        "\uff14\uff0c\uff16\u952e:", "\u5de6\u53f3\u79fb\u52a8", "\uff11\uff0c\uff12\uff0c\uff13\u53f7\u952e:", "\u5bf9\u5e94\u780d\u84dd\uff0c\u7ea2\uff0c", "\u9ec4\u989c\u8272\u7684\u90e8\u5206", "\uff0a\u53f7\u952e:", "\u8682\u8681\u5728\u4e00\u5b9a\u65f6\u95f4",
        "\u5185\u4e0d\u80fd\u79fb\u52a8\u3002", "\uff03\u53f7\u952e:", "\u81ea\u52a8\u780d\u6389", "\u4e09\u6bb5\u6728\u5934\u3002", "\u8682\u8681\u4e09\u5144\u5f1f\u5230", "\u8fbe\u6811\u4e0a\u7684\u5f53\u94fa", "\u524d\uff0c\u780d\u4e0b\u6728\u5934",
        "\u4e0d\u540c\u7684\u6309\u952e", "\u5bf9\u5e94\u4e0d\u540c\u989c\u8272", "\u7684\u6728\u5934\uff0c\u6839\u636e\u6240", "\u780d\u6728\u5934\u7684\u989c\u8272", "\uff0c\u6765\u786e\u5b9a\u8682\u8681", "\u6ed1\u843d\u7684\u8ddd\u79bb\uff0c\u4e00",
        "\u5b9a\u8981\u963b\u6b62\u8682\u8681", "\u5144\u5f1f\u4eec\u7684\u884c\u52a8\uff01"
    };
    /**
     * Read by drawMemoryTutorial for story 4. The 22 entries are consumed in order and step 7
     * reads 20 and 21. The empty entry at index 16 is the third row of step 5 and leaves that row
     * blank.
     */
    public String[] hungboHints = {
        "\u5bf9\u5e941~9\u53f7\u952e\uff0c", "\u6309\u6b63\u786e\u5c31\u4f1a\u6328\u6253", "\uff0a\u952e:", "\u8df3\u8fc7\u8fd9\u4e00\u56de\u5408\uff0c", "\u8fdb\u5165\u4e0b\u4e00\u56de\u5408", "\uff03\u53f7\u952e:",
        "\u80fd\u591f\u81ea\u52a8\u6328", "\u6253\u4e00\u6b21\u3002", "\u996d\u52fa\u7684\u4f4d\u7f6e", "\u8981\u5bf9\u5e94\u6309\u952e", "\u4f4d\u7f6e\u3002", "\u5982\u679c\u662f\u9ea6\u514b\u513f", "\uff0c\u82b1\u675f\uff0c\u6216\u662f",
        "\u9c9c\u9c7c\u7684\u8bdd", "\u5168\u90fd\u6309\uff15\u53f7\u952e", "\u5c31\u53ef\u4ee5\u4e86", "", "\u5feb\u901f\u6309\u952e\u7684", "\u8bdd\uff0c\u53d1\u52a8\u8fde",
        "\u51fb\uff0c\u8fde\u51fb\u6570", "\u8d8a\u9ad8\uff0c\u5f97\u5206", "\u5c31\u8d8a\u9ad8\u3002"
    };
    /**
     * Read by drawAlibabaTutorial for story 3. Steps 0 to 10 consume the 31 entries in order. The
     * empty entries at index 7 and index 30 blank the last row of step 2 and of step 10.
     */
    public String[] stoneHints = {
        "\uff15\u53f7\u952e:", "\u666e\u901a\u653b\u51fb", "\uff14\u53f7\u952e:", "\u963b\u6321\u77f3\u5934\u3002", "\u5230\u8fbe\u4e2d\u5fc3\u7ea2", "\u70b9\u65f6\u63095\u53f7",
        "\u952e\u51fb\u788e\u77f3\u5934", "", "\uff16\u53f7\u952e:", "\u51fb\u788e\u4e00\u6761\u76f4", "\u7ebf\u4e0a\u7684\u77f3\u5934", "\u8fd9\u62db\u53ef\u4ee5\u7528", "\u5728\u79ef\u6512\u4e86\u5f88",
        "\u591a\u77f3\u5934\u7684\u65f6\u5019", "\u4f46\u662f\uff0c\u53d1\u52a8", "\u65f6\u9700\u82b1\u8d39\u70b9", "\u65f6\u95f4\u2026", "\u8981\u51fb\u788e\u524d\u9762\u7684",
        "\u77f3\u5934\uff0c\u8bf7\u8dd1\u5230", "\u76ee\u6807\u7269\u524d\u3002", "\u6839\u636e\u6309\uff15\u53f7", "\u952e\u7684\u65f6\u673a\uff0c", "\u53ef\u4ee5\uff13\u8fde\u51fb", "\uff13\u8fde\u51fb\u662f",
        "\u5728\uff12\u8fde\u51fb\u4e2d", "\u6309\uff15\u53f7\u952e\u3002", "\u8fd9\u4e2a\u7b80\u5355\u7684", "3\u8fde\u51fb\u653b\u51fb", "\u80fd\u591f\u8f7b\u677e\u7684", "\u7834\u574f\u5927\u77f3\u5934",
        ""
    };
    /**
     * Read by drawSimcungTutorial for story 2.
     */
    public String[] jumpHints = {
        "\uff15\u53f7\u952e :", "\u8df3\u6c34\u53ca\u8df3\u6c34\u4e2d", "\u5bf9\u5e94\u5f71\u50cf\u786e\u8ba4", "\uff14\uff0c\uff16\u53f7\u952e:", "\u53d8\u66f4\u96be\u5ea6", "5\u6b21\u8df3\u6c34\u7684",
        "\u603b\u5206\u9700\u8981\u8d85", "\u8fc7\u6807\u51c6\u5206", "\u843d\u70b9\u79bb\u79fb", "\u52a8\u7684\u83b2\u82b1", "\u8d8a\u8fd1\u5f97\u5206", "\u5c31\u4f1a\u8d8a\u9ad8", "", "\u8df3\u6c34\u65f6\uff0c", "\u5728\u5230\u8fbe\u5f71",
        "\u5b50\u90e8\u5206\u65f6\u6309", "5\u53f7\u952e\u786e\u8ba4", "\u5426\u5219\u5c31\u7b97", "\u843d\u5230\u83b2\u82b1", "\u4e0a\u4e5f\u4e0d\u4f1a", "\u83b7\u5f97\u5f97\u5206",
        "\u4e4b\u540e\u7684\u5173", "\u5361\u53ef\u4ee5\u4f7f", "\u7528\u66f4\u9ad8\u7684", "\u6280\u672f\u548c\u670d\u88c5", ""
    };
    /**
     * Read by drawGirlTutorial for story 1. Entry 7 is never shown, because step 2 reads 4-6 and
     * step 3 reads 8-9.
     */
    public String[] matchHints = {
        "4\uff0c6\u53f7\u952e :", "\u5de6\u53f3\u79fb\u52a8", "8\u53f7\u952e  :", "\u5f3a\u884c\u5356\u51fa\u706b\u67f4", "5\u53f7\u952e :", "\u5bf9\u51c6\u76ee\u6807\u65f6\u6295\u63b7;",
        "\u6295\u63b7\u540e\u62fe\u8d77\u706b\u67f4", "", "*\u53f7\u952e :", "\u5f3a\u5236\u5356\u51fa", "#\u53f7\u952e :", "\u6240\u6709\u884c\u4eba\u90fd", "\u53d8\u6210\u80d6\u5b50",
        "\u5f3a\u5356\u7ed9\u884c\u4eba", "\u706b\u67f4\u4ee5\u8fbe\u5230", "\u76ee\u6807\u5206\u6570\u3002", "\u63095\u53f7\u952e\u540e\u6295", "\u63b7\u706b\u67f4\u7684\u628a\u5b50",
        "\u4f1a\u5411\u4e0a\u79fb\u52a8\u3002", "\u8fd9\u65f6\u518d\u63095\u53f7", "\u952e\uff0c\u628a\u706b\u67f4\u5411", "\u628a\u5b50\u6295\u53bb\u3002", "\u5ba2\u4eba\u8d70\u8fd1\u706b",
        "\u67f4\u65f6\u5934\u4e0a\u4f1a", "\u51fa\u73b0\u95ee\u53f7\u3002", "\u8fd9\u65f6\u63098\u53f7\u952e", "\u5356\u51fa\u706b\u67f4", "\u6254\u51fa\u591a\u6839\u706b\u67f4",
        "\u540e\uff0c\u591a\u4e2a\u4eba\u5934", "\u4e0a\u4f1a\u51fa\u73b0\u95ee\u53f7", "\u5f3a\u5356\u706b\u67f4\u65f6", "\u4f1a\u81ea\u52a8\u8fdb\u884c", "\u5f3a\u5356\u8fde\u51fb", "\u8fde\u51fb\u6b21\u6570",
        "\u8d8a\u9ad8\uff0c\u5f97", "\u5206\u5c31\u8d8a\u9ad8", "\u8981\u60f3\u83b7\u5f97\u9ad8", "\u5206\uff0c\u5fc5\u987b\u591a", "\u8fdb\u884c\u8fde\u51fb",
        "\u6709\u574f\u4eba\u65f6\u4e0d", "\u80fd\u8fdb\u884c\u5f3a\u5356", "\u8fde\u51fb\uff0c\u5bf9\u5176\u4ed6", "\u4eba\u7269\u53ef\u4ee5\u4f7f",
        "\u7528\u5f3a\u5356\u8fde\u51fb\uff0c", "\u6254\u51fa\u53bb\u7684\u706b", "\u67f4\u53ef\u4ee5\u6309", "5\u53f7\u952e\u62fe\u8d77\u3002", "\u706b\u67f4\u5728\u884c",
        "\u4eba\u540e\u65b9\uff0c", "\u53ea\u80fd\u4f7f\u7528", "\u51fb\u9000\u5f3a\u5356", "\u706b\u67f4\u4f1a\u5728\u88ab\u6254",
        "\u51fa\u53bb\u7684\u4e00\u5b9a\u65f6", "\u95f4\u540e\u6d88\u5931\u3002"
    };
    /**
     * Read by drawPrincessTutorial for story 0. Steps 0 to 9 take 2, 2, 2, 3, 3, 3, 3, 3, 2 and 3
     * entries, so step 9 ends on index 25, the last of the 26.
     */
    public String[] cardHints = {
        "2\uff0c4\uff0c6\uff0c8\u53f7\u952e :", "\u79fb\u52a8\u5149\u6807", "5\u53f7\u952e :", "\u7ffb\u5f00\u5361\u7247", "*\u53f7\u952e :", "\u53d8\u6362\u516c\u4e3b", "#\u53f7\u952e :",
        "\u91cd\u65b0\u89c2\u770b\u5361\u7247,", "\u5269\u4f59\u65f6\u95f4\u589e\u52a0", "\u6e38\u620f\u5f00\u59cb\u524d", "\u8bb0\u4f4f\u8ddf\u516c\u4e3b", "\u76f8\u5bf9\u5e94\u7684\u56fe\u7247", "\u5728\u89c4\u5b9a\u65f6\u95f4\u5185", "\u9009\u51fa\u8ddf\u516c\u4e3b\u76f8",
        "\u5173\u8054\u7684\u56fe\u7247\u3002", "1~3\u5173\u662f\u9009\u51fa", "\u8ddf\u516c\u4e3b\u76f8\u5173", "\u8054\u7684\u56fe\u7247", "4~5\u5173\u5206\u522b\u9009", "\u51fa2\u5f20\u76f8\u540c\u7684\u4e0e",
        "\u516c\u4e3b\u76f8\u5173\u8054\u7684", "\u56fe\u7247\u6ce8\u610f\u8981\u4e0e", "\u516c\u4e3b\u6709\u5173\u8054!", "\u5373\u4f7f\u9009\u5bf9\u56fe\u7247\uff0c\u4f46\u548c", "\u516c\u4e3b\u4e0d\u7b26\u5408\u7684\u8bdd\uff0c\u8fd8", "\u662f\u4f1a\u88ab\u7b97\u505a\u9519\u8bef\u7b54\u6848"
    };
    // Last tutorial step index for each story
    public static int[] lastSteps = {
        9, 18, 8, 10, 7, 7, 12, 2, 7, 11
    };
    /**
     * Each image static holds nothing until its group's load method runs and goes back to null
     * after the matching unload. The draw methods index these arrays directly, so the group for
     * the story on screen must be loaded. Several arrays are sized past the range their loader
     * passes, and those other slots stay null.
     */
    public static Image[] storyPic09Imgs;
    public static Image[] pinoFaceImgs;
    public static Image[] noseImgs;
    /**
     * Filled from slot 14 by loadMagic. drawPiperScene reads 16 + frame / 3, and drawPiperPoses
     * reads the slot named by GameScene.alertPoses.
     */
    public static Image[] pboyPatImgs;
    public static Image noteImg;
    public static Image[] mousePatImgs;
    public static Image[] wolfPatImgs;
    public static Image[] shatImgs;
    /**
     * drawBubbles reads slots 0 to 6, one per bubble, and loadBoy passes exactly that range.
     */
    public static Image[] emoji02Imgs;
    public static Image[] boyPatImgs;
    public static Image[] handPatImgs;
    public static Image[] emoji03Imgs;
    public static Image[] atariImgs;
    /**
     * Indexed as actors[0].pose * 9 plus a FrameTable base and offset, so each pose value owns a
     * run of nine slots among the 27.
     */
    public static Image[] guardPatImgs;
    public static Image[] questImgs;
    public static Image[] smokeImgs;
    /**
     * Assigned by both loadGirl and loadBoy and nulled by both unloadGirl and unloadBoy. Whichever
     * of those ran last decides whether stories 1 and 6 find it loaded.
     */
    public static Image[] bikuriImgs;
    public static Image[] rootImgs;
    public static Image[] treeImgs;
    public static Image[] grassImgs;
    public static Image[] antRedImgs;
    public static Image[] antYellowImgs;
    public static Image[] antBlueImgs;
    public static Image[] effectImgs;
    public static Image[] antClimbImgs;
    public static Image[] storyPic04Imgs;
    public static Image[] hungAniImgs;
    public static Image[] hungSpoonImgs;
    /**
     * Ten slots, all filled by loadHungbo. Step 3 of drawMemoryTutorial indexes it by memoryStep.
     */
    public static Image[] uiNumImgs;
    public static Image[] thiefPatImgs;
    public static Image[] mijiImgs;
    public static Image[] rstoneImgs;
    public static Image[] storyPic03Imgs;
    public static Image[] target2Imgs;
    public static Image[] simNan02Imgs;
    public static Image[] simReadyImgs;
    public static Image[] seagulImgs;
    public static Image[] simNan03Imgs;
    public static Image[] simNan04Imgs;
    public static Image[] girlWalkImgs;
    public static Image[] questionImgs;
    public static Image[] girlBackImgs;
    public static Image[] matchGirlImgs;
    public static Image[] storyPic02Imgs;
    public static Image[] pIconsImgs;
    public static Image[] specIconImgs;
    public static Image[] storyPic01Imgs;
    public static Image[] storyPic05Imgs;
    public static Image[] storyPic06Imgs;
    public static Image[] storyPic07Imgs;
    public static Image wolfCamoImg;
    public static Image wolfCamo2Img;
    public static Image gaugeImg;
    public static Image yajiImg;
    public static Image story03eImg;
    public static Image simTargetImg;
    public static Image targetImg;
    public static Image hiconImg;
    /**
     * Clock for drawBubbles, running 0 to 50 and then wrapping. drawPage state 0 resets it.
     */
    public static int bubbleTick;
    /**
     * Shared by drawPinoNose, which wraps it once past 150, and by steps 6 and 7 of
     * drawGirlTutorial, which wrap it at 50. Only one story's page is drawn per visit, and state 0
     * resets it between visits.
     */
    public static int scrollTick;
    /**
     * Shared by drawPiperPoses (0 to 1), drawWolfStep and sheep step 3 (0 to 3), and alibaba steps
     * 7 to 9 (up to 9). Each method wraps it with its own bound, and drawPage state 0 resets it to
     * 0.
     */
    public static int frameIndex;
    /**
     * Stepped only by step 3 of drawMemoryTutorial. Unlike the three counters above, drawPage
     * state 0 does not reset it, so it keeps its value between visits. The wraps in that step keep
     * the value it reads within 1 to 9.
     */
    public static int memoryStep;

    /**
     * Loads story 0's assets. GameState.loading is raised for the duration of the loads and lowered
     * at the end; if a load throws, the flag stays raised.
     */
    public void loadPrincess() {
        GameState.loading = true;
        LevelPage.storyPic01Imgs = new Image[2];
        // The range 0 to 1 fills both slots. Slot 0 is story 0's picker preview in drawPage, and
        // slot 1 is the step 0 picture in drawPrincessTutorial.
        GameUtil.loadImageSequence(LevelPage.storyPic01Imgs, 0, "img/story02/story_pic01", 0, 1);
        LevelPage.specIconImgs = new Image[4];
        // Four icons indexed 0 to 3, directly by drawPrincessIcons and by tick % 80 / 20 in
        // drawPrincessPairs and drawPrincessMatches, which also yields only 0 to 3.
        GameUtil.loadImageSequence(LevelPage.specIconImgs, 0, "img/ui/spe_icon01", 0, 3);
        LevelPage.pIconsImgs = new Image[16];
        // Sixteen icons, drawn as a four-by-four grid by drawPrincessIcons.
        GameUtil.loadImageSequence(LevelPage.pIconsImgs, 0, "img/princess01/p_icons", 0, 15);
        LevelPage.hiconImg = GameUtil.loadImage("img/princess01/hicon");
        GameState.loading = false;
    }

    /**
     * Nulls what loadPrincess assigned so the images can be collected by GameUtil.runGc. Story 0's
     * pages and its picker preview need loadPrincess again afterwards.
     */
    public void unloadPrincess() {
        LevelPage.storyPic01Imgs = null;
        LevelPage.specIconImgs = null;
        LevelPage.pIconsImgs = null;
        LevelPage.hiconImg = null;
        GameUtil.runGc();
    }

    public void loadGirl() {
        GameState.loading = true;
        // The array has three slots, but the call fills only slots 1 and 2. drawGirlTutorial and
        // the picker read only those two.
        LevelPage.storyPic02Imgs = new Image[3];
        GameUtil.loadImageSequence(LevelPage.storyPic02Imgs, 1, "img/story00/story_pic02", 1, 2);
        LevelPage.girlWalkImgs = new Image[12];
        GameUtil.loadImageSequence(LevelPage.girlWalkImgs, 0, "img/girl01/g2p_walk", 0, 11);
        LevelPage.targetImg = GameUtil.loadImage("img/girl02/m_target");
        LevelPage.questionImgs = new Image[3];
        GameUtil.loadImageSequence(LevelPage.questionImgs, 0, "img/girl02/q_question", 0, 2);
        LevelPage.girlBackImgs = new Image[8];
        GameUtil.loadImageSequence(LevelPage.girlBackImgs, 0, "img/girl01/g2p_back", 0, 7);
        LevelPage.matchGirlImgs = new Image[13];
        GameUtil.loadImageSequence(LevelPage.matchGirlImgs, 0, "img/girl01/g2_match_girl", 0, 12);
        // loadBoy assigns this field again from the same path.
        LevelPage.bikuriImgs = new Image[2];
        GameUtil.loadImageSequence(LevelPage.bikuriImgs, 0, "img/boy01/g_bikuri", 0, 1);
        GameState.loading = false;
    }

    /**
     * Also nulls bikuriImgs, which story 6's pages read after loadBoy has filled it.
     */
    public void unloadGirl() {
        LevelPage.storyPic02Imgs = null;
        LevelPage.girlWalkImgs = null;
        LevelPage.targetImg = null;
        LevelPage.questionImgs = null;
        LevelPage.girlBackImgs = null;
        LevelPage.matchGirlImgs = null;
        LevelPage.bikuriImgs = null;
        GameUtil.runGc();
    }

    /**
     * Loads the assets drawn by story 2's help pages (drawSimcungTutorial).
     */
    public void loadSimcung() {
        GameState.loading = true;
        LevelPage.story03eImg = GameUtil.loadImage("img/story01/story03e");
        LevelPage.simReadyImgs = new Image[8];
        GameUtil.loadImageSequence(LevelPage.simReadyImgs, 0, "img/simcung01/sim_ani_ready", 0, 7);
        LevelPage.seagulImgs = new Image[3];
        GameUtil.loadImageSequence(LevelPage.seagulImgs, 0, "img/simcung01/seagul", 0, 2);
        LevelPage.simNan03Imgs = new Image[5];
        // This call and the target2Imgs and simNan02Imgs calls each fill a single slot (4, 1 and
        // 2). These are the only slots drawSimcungTutorial and drawConfirmCue read from those
        // arrays.
        GameUtil.loadImageSequence(LevelPage.simNan03Imgs, 4, "img/simcung01/sim_ani_nan03", 4, 4);
        LevelPage.simTargetImg = GameUtil.loadImage("img/simcung01/sim_target");
        LevelPage.simNan04Imgs = new Image[5];
        GameUtil.loadImageSequence(LevelPage.simNan04Imgs, 4, "img/simcung01/sim_ani_nan04", 4, 4);
        LevelPage.target2Imgs = new Image[2];
        GameUtil.loadImageSequence(LevelPage.target2Imgs, 1, "img/simcung01/target2", 1, 1);
        LevelPage.simNan02Imgs = new Image[3];
        GameUtil.loadImageSequence(LevelPage.simNan02Imgs, 2, "img/simcung01/sim_ani_nan02", 2, 2);
        GameState.loading = false;
    }

    /**
     * Story 2's picker preview is left alone here, because it comes from storyPic04Imgs, which
     * loadHungbo assigns.
     */
    public void unloadSimcung() {
        LevelPage.story03eImg = null;
        LevelPage.simReadyImgs = null;
        LevelPage.seagulImgs = null;
        LevelPage.simNan03Imgs = null;
        LevelPage.simTargetImg = null;
        LevelPage.simNan04Imgs = null;
        LevelPage.target2Imgs = null;
        LevelPage.simNan02Imgs = null;
        GameUtil.runGc();
    }

    public void loadAlibaba() {
        GameState.loading = true;
        LevelPage.thiefPatImgs = new Image[32];
        // The call passes 0 to 26 for a 32-slot array. Steps 0 and 10 read slots 3 to 13, and
        // steps 1 and 2 read 18 + frame / 3. drawThiefDash reads 24 plus randomInt(3) and slot 25,
        // and steps 6 to 9 read whatever StageScreen's tables name.
        GameUtil.loadImageSequence(LevelPage.thiefPatImgs, 0, "img/alibaba01/thief_pat", 0, 26);
        LevelPage.gaugeImg = GameUtil.loadImage("img/alibaba02/g4_gauge");
        LevelPage.yajiImg = GameUtil.loadImage("img/alibaba02/g4_yaji");
        LevelPage.rstoneImgs = new Image[4];
        // Only slot 3 is filled, and steps 1 and 2 of drawAlibabaTutorial read only rstoneImgs[3].
        GameUtil.loadImageSequence(LevelPage.rstoneImgs, 3, "img/alibaba01/rstone", 3, 3);
        LevelPage.storyPic03Imgs = new Image[2];
        // Slot 0 is story 3's picker preview, and slot 1 is the step 5 picture.
        GameUtil.loadImageSequence(LevelPage.storyPic03Imgs, 0, "img/story02/story_pic03", 0, 1);
        LevelPage.mijiImgs = new Image[3];
        // Three effect images. Steps 7, 8 and 9 show slots 0, 1 and 2, and drawThiefDash picks one
        // with randomInt(3).
        GameUtil.loadImageSequence(LevelPage.mijiImgs, 0, "img/alibaba02/mijieff01", 0, 2);
        GameState.loading = false;
    }

    public void unloadAlibaba() {
        LevelPage.thiefPatImgs = null;
        LevelPage.gaugeImg = null;
        LevelPage.yajiImg = null;
        LevelPage.rstoneImgs = null;
        LevelPage.storyPic03Imgs = null;
        LevelPage.mijiImgs = null;
        GameUtil.runGc();
    }

    /**
     * Loads story 4's assets and also the picker preview used for story 2.
     */
    public void loadHungbo() {
        GameState.loading = true;
        LevelPage.storyPic04Imgs = new Image[4];
        // These two single-slot calls fill slots 1 and 3 of four. Slot 1 is story 4's tutorial
        // picture and picker preview, and slot 3 is the picker preview for story 2.
        GameUtil.loadImageSequence(LevelPage.storyPic04Imgs, 1, "img/story01/story_pic04", 1, 1);
        GameUtil.loadImageSequence(LevelPage.storyPic04Imgs, 3, "img/story01/story_pic04", 3, 3);
        // The array has 21 slots but only 0 to 5 are passed. drawMemoryTutorial reads the pairs
        // 0-1, 2-3 and 4-5, switching within a pair every six ticks.
        LevelPage.hungAniImgs = new Image[21];
        GameUtil.loadImageSequence(LevelPage.hungAniImgs, 0, "img/hungbo01/hung_ani", 0, 5);
        // Slots 0 to 6 of eight are filled. Steps 2, 4 and 5 read slots 2, 4 and 6, and step 3
        // reads whatever GameScreen.spoonKinds names.
        LevelPage.hungSpoonImgs = new Image[8];
        GameUtil.loadImageSequence(LevelPage.hungSpoonImgs, 0, "img/hungbo01/hung_spoon", 0, 6);
        LevelPage.uiNumImgs = new Image[10];
        GameUtil.loadImageSequence(LevelPage.uiNumImgs, 0, "img/ui/ui_no1", 0, 9);
        GameState.loading = false;
    }

    public void unloadHungbo() {
        LevelPage.storyPic04Imgs = null;
        LevelPage.hungAniImgs = null;
        LevelPage.hungSpoonImgs = null;
        LevelPage.uiNumImgs = null;
        GameUtil.runGc();
    }

    /**
     * Most sprites here fill a single slot: antRedImgs slot 4, antYellowImgs and antBlueImgs slot
     * 1, and antClimbImgs slot 0. These are exactly the slots drawAntTutorial reads.
     */
    public void loadAnt() {
        GameState.loading = true;
        LevelPage.antRedImgs = new Image[5];
        GameUtil.loadImageSequence(LevelPage.antRedImgs, 4, "img/Ant01/ared", 4, 4);
        LevelPage.antYellowImgs = new Image[2];
        GameUtil.loadImageSequence(LevelPage.antYellowImgs, 1, "img/Ant01/ayellow", 1, 1);
        LevelPage.antBlueImgs = new Image[2];
        GameUtil.loadImageSequence(LevelPage.antBlueImgs, 1, "img/Ant01/ablue", 1, 1);
        LevelPage.antClimbImgs = new Image[6];
        GameUtil.loadImageSequence(LevelPage.antClimbImgs, 0, "img/Ant01/ant_climb", 0, 0);
        LevelPage.effectImgs = new Image[2];
        // Two frames, picked by frameToggle in steps 3 and 7 of drawAntTutorial.
        GameUtil.loadImageSequence(LevelPage.effectImgs, 0, "img/Ant01/effect01", 0, 1);
        LevelPage.rootImgs = new Image[3];
        GameUtil.loadImageSequence(LevelPage.rootImgs, 0, "img/Ant01/root", 0, 2);
        LevelPage.treeImgs = new Image[4];
        GameUtil.loadImageSequence(LevelPage.treeImgs, 0, "img/Ant01/tree", 0, 3);
        LevelPage.grassImgs = new Image[14];
        // Only slots 0 to 3 of 14 are passed, and drawAntTree reads slots 0 and 3.
        GameUtil.loadImageSequence(LevelPage.grassImgs, 0, "img/Ant01/grassh", 0, 3);
        GameState.loading = false;
    }

    public void unloadAnt() {
        LevelPage.antRedImgs = null;
        LevelPage.antYellowImgs = null;
        LevelPage.antBlueImgs = null;
        LevelPage.effectImgs = null;
        LevelPage.rootImgs = null;
        LevelPage.treeImgs = null;
        LevelPage.grassImgs = null;
        LevelPage.antClimbImgs = null;
        GameUtil.runGc();
    }

    public void loadBoy() {
        GameState.loading = true;
        LevelPage.boyPatImgs = new Image[13];
        // Slots 0 to 7 of 13 are filled. The sheep pages read frame / 3, or 2 or 5 plus a
        // FrameTable.frameOffsets entry.
        GameUtil.loadImageSequence(LevelPage.boyPatImgs, 0, "img/boy01/boy_pat", 0, 7);
        LevelPage.wolfPatImgs = new Image[14];
        GameUtil.loadImageSequence(LevelPage.wolfPatImgs, 0, "img/boy01/wolf_pat", 0, 2);
        LevelPage.shatImgs = new Image[3];
        // One slot, slot 0, of three is filled. drawWolfStep and sheep step 3 read the slot that
        // FrameTable.shatFrames[3] names.
        GameUtil.loadImageSequence(LevelPage.shatImgs, 0, "img/boy01/shat", 0, 0);
        LevelPage.smokeImgs = new Image[2];
        GameUtil.loadImageSequence(LevelPage.smokeImgs, 0, "img/boy02/w_smoke1", 0, 1);
        LevelPage.atariImgs = new Image[3];
        GameUtil.loadImageSequence(LevelPage.atariImgs, 0, "img/boy02/atari", 0, 2);
        LevelPage.guardPatImgs = new Image[27];
        // All 27 slots are filled, nine per pose value as the guardPatImgs index shows.
        GameUtil.loadImageSequence(LevelPage.guardPatImgs, 0, "img/boy01/guard_pat", 0, 26);
        LevelPage.questImgs = new Image[2];
        GameUtil.loadImageSequence(LevelPage.questImgs, 0, "img/boy01/g_quest", 0, 1);
        LevelPage.bikuriImgs = new Image[2];
        GameUtil.loadImageSequence(LevelPage.bikuriImgs, 0, "img/boy01/g_bikuri", 0, 1);
        LevelPage.emoji02Imgs = new Image[7];
        GameUtil.loadImageSequence(LevelPage.emoji02Imgs, 0, "img/boy02/emoji02", 0, 6);
        LevelPage.handPatImgs = new Image[4];
        // Only slots 2 and 3 are filled. drawHandCue reads FrameTable.handFrameBase[1] plus 0 or
        // 1.
        GameUtil.loadImageSequence(LevelPage.handPatImgs, 2, "img/boy01/hand_pat", 2, 3);
        LevelPage.emoji03Imgs = new Image[3];
        // Slots 0 and 1 of three are filled, and drawHandCue draws both.
        GameUtil.loadImageSequence(LevelPage.emoji03Imgs, 0, "img/boy02/emoji03", 0, 1);
        // drawWolfPage always draws wolfCamoImg and overlays wolfCamo2Img only on some calls.
        LevelPage.wolfCamoImg = GameUtil.loadImage("img/boy02/wolf_camo");
        LevelPage.wolfCamo2Img = GameUtil.loadImage("img/boy02/wolf_camo2");
        GameState.loading = false;
    }

    public void unloadBoy() {
        LevelPage.boyPatImgs = null;
        LevelPage.wolfPatImgs = null;
        LevelPage.shatImgs = null;
        LevelPage.smokeImgs = null;
        LevelPage.atariImgs = null;
        LevelPage.guardPatImgs = null;
        LevelPage.questImgs = null;
        LevelPage.bikuriImgs = null;
        LevelPage.emoji02Imgs = null;
        LevelPage.handPatImgs = null;
        LevelPage.emoji03Imgs = null;
        LevelPage.wolfCamoImg = null;
        LevelPage.wolfCamo2Img = null;
        GameUtil.runGc();
    }

    /**
     * Loads the assets for story 7's help pages (drawMagicTutorial, drawPiperPoses).
     */
    public void loadMagic() {
        GameState.loading = true;
        LevelPage.pboyPatImgs = new Image[23];
        // Slots 14..19 are loaded. drawPiperScene reads 16 + frame / 3, which stays in that range
        // only while frame / 3 is at most 3.
        GameUtil.loadImageSequence(LevelPage.pboyPatImgs, 14, "img/Magic02/pboy_pat", 14, 19);
        LevelPage.mousePatImgs = new Image[5];
        // Slots 0 to 2 of five are filled. drawPiperScene reads slot frame / 3, which lands on a
        // loaded slot only while frame / 3 is at most 2. The rising mice use slot 0 directly.
        GameUtil.loadImageSequence(LevelPage.mousePatImgs, 0, "img/Magic02/mouse_pat", 0, 2);
        LevelPage.noteImg = GameUtil.loadImage("img/Magic02/note1");
        GameState.loading = false;
    }

    public void unloadMagic() {
        LevelPage.pboyPatImgs = null;
        LevelPage.mousePatImgs = null;
        LevelPage.noteImg = null;
        GameUtil.runGc();
    }

    /**
     * Loads assets shared by stories 8 and 9, plus story 8's picker preview.
     */
    public void loadPinocio() {
        GameState.loading = true;
        LevelPage.storyPic09Imgs = new Image[3];
        // Slot 2 is the header picture of both the story 8 and story 9 tutorials, and slot 1 is
        // story 8's picker preview.
        GameUtil.loadImageSequence(LevelPage.storyPic09Imgs, 0, "img/story03/story_pic09", 0, 2);
        LevelPage.pinoFaceImgs = new Image[3];
        // One face per nose lane, read as pinoFaceImgs[laneIndex] by drawPinoNose.
        GameUtil.loadImageSequence(LevelPage.pinoFaceImgs, 0, "img/pinocio01/pino_face", 0, 2);
        LevelPage.noseImgs = new Image[6];
        // Two images per lane: slot 2 * lane is the repeated segment, and slot 2 * lane + 1 is the
        // tip.
        GameUtil.loadImageSequence(LevelPage.noseImgs, 0, "img/pinocio01/nose", 0, 5);
        GameState.loading = false;
    }

    public void unloadPinocio() {
        LevelPage.storyPic09Imgs = null;
        LevelPage.pinoFaceImgs = null;
        LevelPage.noseImgs = null;
        GameUtil.runGc();
    }

    /**
     * Runs every group loader in turn, then loads the extra picker previews for stories 5, 6, 7
     * and 9 with the same calls as loadStoryExtra. Each group loader lowers GameState.loading as
     * it finishes, so the flag drops between groups before the final block raises it again.
     */
    public void loadAllLevels() {
        loadPrincess();
        loadGirl();
        loadSimcung();
        loadAlibaba();
        loadHungbo();
        loadAnt();
        loadBoy();
        loadMagic();
        loadPinocio();
        GameState.loading = true;
        LevelPage.storyPic05Imgs = new Image[2];
        GameUtil.loadImageSequence(LevelPage.storyPic05Imgs, 0, "img/story00/story_pic05", 0, 1);
        LevelPage.storyPic06Imgs = new Image[4];
        // storyPic06Imgs gets slots 0 and 3, the picker previews of stories 6 and 9. Slots 1 and 2
        // stay null.
        GameUtil.loadImageSequence(LevelPage.storyPic06Imgs, 0, "img/story03/story_pic06", 0, 0);
        GameUtil.loadImageSequence(LevelPage.storyPic06Imgs, 3, "img/story03/story_pic06", 3, 3);
        LevelPage.storyPic07Imgs = new Image[3];
        // Slots 1 and 2 are filled, and the picker reads slot 1 for story 7.
        GameUtil.loadImageSequence(LevelPage.storyPic07Imgs, 1, "img/story01/story_pic07", 1, 2);
        GameState.loading = false;
    }

    /**
     * Loads only the picker previews that no story group assigns (stories 5, 6, 7 and 9). The
     * other previews come from the group loaders.
     */
    public void loadStoryExtra() {
        GameState.loading = true;
        LevelPage.storyPic05Imgs = new Image[2];
        GameUtil.loadImageSequence(LevelPage.storyPic05Imgs, 0, "img/story00/story_pic05", 0, 1);
        LevelPage.storyPic06Imgs = new Image[4];
        GameUtil.loadImageSequence(LevelPage.storyPic06Imgs, 0, "img/story03/story_pic06", 0, 0);
        GameUtil.loadImageSequence(LevelPage.storyPic06Imgs, 3, "img/story03/story_pic06", 3, 3);
        LevelPage.storyPic07Imgs = new Image[3];
        GameUtil.loadImageSequence(LevelPage.storyPic07Imgs, 1, "img/story01/story_pic07", 1, 2);
        GameState.loading = false;
    }

    /**
     * Nulls the three arrays loadStoryExtra fills. Unlike the group unloads, it makes no
     * GameUtil.runGc call.
     */
    public void unloadStory() {
        LevelPage.storyPic05Imgs = null;
        LevelPage.storyPic06Imgs = null;
        LevelPage.storyPic07Imgs = null;
    }

    /**
     * Calls every group unload, each ending in GameUtil.runGc, then nulls the extra previews
     * without a further runGc call.
     */
    public void unloadAll() {
        unloadPrincess();
        unloadGirl();
        unloadSimcung();
        unloadAlibaba();
        unloadHungbo();
        unloadAnt();
        unloadBoy();
        unloadMagic();
        unloadPinocio();
        LevelPage.storyPic05Imgs = null;
        LevelPage.storyPic06Imgs = null;
        LevelPage.storyPic07Imgs = null;
    }

    /**
     * Steps the combo count once each time frame returns to 0, keeping it in 0..20: a count of 21
     * drops back to 0.
     */
    public void drawComboDemo() {
        if (GameState.frame == 0) {
            GameState.comboCounter.value++;
        }
        if (GameState.comboCounter.value > 20) {
            GameState.comboCounter.value = 0;
        }
        SceneRenderer.drawStatusIcon(75, 50);
    }

    /**
     * The three tiers share SceneRenderer.funImages in blocks: bronze starts at 0, silver at 8 and
     * gold at 16, each indexed within its block by frame / 2. Every tier draws its sprite at
     * (120,88) and two text lines at y 120 and 140.
     */
    public void drawBronzeSmile() {
        GameUtil.drawImageAt(120, 88, SceneRenderer.funImages[GameState.frame / 2], 3);
        SceneRenderer.drawOutlinedText(120, 120, 16711680, 0, "\u94dc\u8272\u7b11\u8138", 1);
        SceneRenderer.drawOutlinedText(120, 140, 16711680, 0, "\u83b7\u5f971\u4e2a\u6b22\u4e50\u70b9\u6570", 1);
    }

    public void drawSilverSmile() {
        GameUtil.drawImageAt(120, 88, SceneRenderer.funImages[8 + GameState.frame / 2], 3);
        SceneRenderer.drawOutlinedText(120, 120, 16711680, 0, "\u94f6\u8272\u7b11\u8138", 1);
        SceneRenderer.drawOutlinedText(120, 140, 16711680, 0, "\u83b7\u5f973\u4e2a\u6b22\u4e50\u70b9\u6570", 1);
    }

    public void drawGoldSmile() {
        GameUtil.drawImageAt(120, 88, SceneRenderer.funImages[16 + GameState.frame / 2], 3);
        SceneRenderer.drawOutlinedText(120, 120, 16711680, 0, "\u91d1\u8272\u7b11\u8138", 1);
        SceneRenderer.drawOutlinedText(120, 140, 16711680, 0, "\u83b7\u5f9710\u4e2a\u6b22\u4e50\u70b9\u6570", 1);
    }

    /**
     * tick % 60 / 20 yields 0, 1 or 2 for twenty ticks each, so exactly one tier is drawn per
     * call. For tick 45, 45 / 20 is 2 and gold is drawn.
     */
    public void drawSmileBadge() {
        if (GameState.tick % 60 / 20 == 0) {
            drawBronzeSmile();
        }
        if (GameState.tick % 60 / 20 == 1) {
            drawSilverSmile();
        }
        if (GameState.tick % 60 / 20 == 2) {
            drawGoldSmile();
        }
    }

    public void drawSmileTutorial() {
        // Every step of story 9 draws the same header picture before its hints. Hint rows sit at y
        // 180, 203 and 226, from 184 + i * 23 - 4.
        GameUtil.drawImageTransformed(60, 60, storyPic09Imgs[2], 3, 0, 0, 0, 0);
        // Every step reads smileHints from 3 * stepIndex: step 0 reads 0 to 2 and step 4 reads 12
        // to 14. The shared branch for steps 5 to 11 uses that product directly, so step 11 reads
        // 33 to 35.
        if (GameState.stepIndex == 0) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, smileHints[i], 1);
            }
            drawBronzeSmile();
        }
        if (GameState.stepIndex == 1) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, smileHints[3 + i], 1);
            }
            drawSilverSmile();
        }
        if (GameState.stepIndex == 2) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, smileHints[6 + i], 1);
            }
            drawGoldSmile();
        }
        if (GameState.stepIndex == 3) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, smileHints[9 + i], 1);
            }
            // Steps 3 and 4 both run drawComboDemo, so the shared combo counter keeps counting
            // when the player pages between them.
            drawComboDemo();
            SceneRenderer.drawOutlinedText(120, 120, 16711680, 0, "\u8981\u60f3\u51fa\u73b0\u91d1\u8272\u7b11\u8138,", 1);
            SceneRenderer.drawOutlinedText(120, 140, 16711680, 0, "\u5c31\u8981\u589e\u5927\u8fde\u51fb\u6570", 1);
        }
        if (GameState.stepIndex == 4) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, smileHints[12 + i], 1);
            }
            drawComboDemo();
            SceneRenderer.drawOutlinedText(120, 120, 16711680, 0, "\u8fde\u51fb\u4e2d\u65ad\u65f6\uff0c", 1);
            SceneRenderer.drawOutlinedText(120, 140, 16711680, 0, "\u53ea\u80fd\u51fa\u73b0\u94dc\u8272\u7b11\u8138", 1);
        }
        if (GameState.stepIndex >= 5 && GameState.stepIndex <= 11) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, smileHints[3 * GameState.stepIndex + i], 1);
            }
            drawSmileBadge();
        }
    }

    public void drawPinoNose(int laneIndex) {
        GameUtil.drawImageTransformed(54, 162, pinoFaceImgs[laneIndex], 0, 0, 0, 0, 33);
        // scrollTick climbs by 3 and wraps once it passes 150, so the nose length runs 0, 3, ...,
        // 150 and then snaps back. The value 150 survives one call, and the next call's 153
        // becomes 0.
        scrollTick += 3;
        if (scrollTick > 150) {
            scrollTick = 0;
        }
        if (laneIndex == 0) {
            int noseLen;
            // The loop draws one segment per pixel of length at noseBaseX + noseLen + 15, then the
            // tip where the loop stopped. With scrollTick 6, segments fall at offsets 15 to 20 and
            // the tip at 21.
            for (noseLen = 0; noseLen < scrollTick; noseLen++) {
                GameUtil.drawImageTransformed(GameState.noseBaseX[laneIndex] + noseLen + 20 - 5, 138, noseImgs[0], 0, 0, 0, 0, 10);
            }
            GameUtil.drawImageTransformed(GameState.noseBaseX[laneIndex] + noseLen + 20 - 5, 138, noseImgs[1], 0, 0, 0, 0, 10);
        }
        if (laneIndex == 1) {
            int noseLen;
            for (noseLen = 0; noseLen < scrollTick; noseLen++) {
                GameUtil.drawImageTransformed(GameState.noseBaseX[laneIndex] + noseLen + 20 - 5, 148, noseImgs[2], 0, 0, 0, 0, 10);
            }
            GameUtil.drawImageTransformed(GameState.noseBaseX[laneIndex] + noseLen + 20 - 5, 148, noseImgs[3], 0, 0, 0, 0, 10);
        }
        if (laneIndex == 2) {
            int noseLen;
            for (noseLen = 0; noseLen < scrollTick; noseLen++) {
                // Lane 2 uses offset 20 instead of 15 and sits at y 155, while lanes 0 and 1 sit
                // at y 138 and 148.
                GameUtil.drawImageTransformed(GameState.noseBaseX[laneIndex] + noseLen + 20, 155, noseImgs[4], 0, 0, 0, 0, 10);
            }
            GameUtil.drawImageTransformed(GameState.noseBaseX[laneIndex] + noseLen + 20, 155, noseImgs[5], 0, 0, 0, 0, 10);
        }
    }

    void drawQuizTutorial() {
        // Same header picture as story 9, drawn two pixels further left.
        GameUtil.drawImageTransformed(58, 60, storyPic09Imgs[2], 3, 0, 0, 0, 0);
        // The lane passed to drawPinoNose is stepIndex % 3 on every step, so steps 0 to 7 show
        // lanes 0, 1, 2, 0, 1, 2, 0, 1.
        if (GameState.stepIndex == 0) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, quizHints[i], 1);
            }
            drawPinoNose(0);
        }
        if (GameState.stepIndex == 1) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, quizHints[2 + i], 1);
            }
            drawPinoNose(1);
        }
        if (GameState.stepIndex == 2) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, quizHints[5 + i], 1);
            }
            drawPinoNose(2);
        }
        if (GameState.stepIndex == 3) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, quizHints[8 + i], 1);
            }
            drawPinoNose(0);
        }
        if (GameState.stepIndex == 4) {
            // Step 4 has a single hint line, drawn at y 184 without the four-pixel lift the loops
            // apply to their first row.
            SceneRenderer.drawPlainText(120, 184, 4144959, 0, quizHints[11], 1);
            drawPinoNose(1);
        }
        if (GameState.stepIndex == 5) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, quizHints[12 + i], 1);
            }
            drawPinoNose(2);
        }
        if (GameState.stepIndex == 6) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, quizHints[15 + i], 1);
            }
            drawPinoNose(0);
        }
        if (GameState.stepIndex == 7) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, quizHints[18 + i], 1);
            }
            drawPinoNose(1);
        }
    }

    public void drawPiperScene() {
        // The boy frame and the two flanking mice follow frame / 3. The note drifts up and left by
        // frame pixels from (120,98), and the outer mice at x 60 and 180 rise by frame / 3 pixels.
        // The mouse at x 150 differs from the one at x 90 only by the 1 in its sixth argument.
        GameUtil.drawImageTransformed(120, 130, pboyPatImgs[16 + GameState.frame / 3], 0, 0, 0, 0, 33);
        GameUtil.drawImageTransformed(120 - GameState.frame, 98 - GameState.frame, noteImg, 0, 0, GameState.frame / 3, 0, 3);
        GameUtil.drawImageTransformed(90, 130, mousePatImgs[GameState.frame / 3], 0, 0, 0, 0, 33);
        GameUtil.drawImageTransformed(150, 130, mousePatImgs[GameState.frame / 3], 0, 0, 1, 0, 33);
        GameUtil.drawImageTransformed(60, 130 - GameState.frame / 3, mousePatImgs[0], 0, 0, GameState.frame / 3, 0, 33);
        GameUtil.drawImageTransformed(180, 130 - GameState.frame / 3, mousePatImgs[0], 0, 0, GameState.frame / 3, 0, 33);
    }

    /**
     * The four arguments pick rows of GameScene.alertPoses and dirMirrors for the sprites at
     * (110,130), (80,100), (110,70) and (140,100). frameIndex selects column 0 or 1.
     */
    public void drawPiperPoses(int up, int left, int down, int right) {
        GameUtil.drawImageTransformed(110, 100 - GameState.frame / 3, mousePatImgs[0], 0, 0, GameState.frame / 3, 0, 3);
        // frameIndex advances only when frame returns to 0 and drops to 0 on reaching 2, so each
        // pose holds for a full frame cycle. The equality test relies on drawPage state 0
        // resetting frameIndex, since a value above 2 would never wrap here.
        if (GameState.frame == 0) {
            frameIndex++;
        }
        if (frameIndex == 2) {
            frameIndex = 0;
        }
        GameUtil.drawImageTransformed(110, 130, pboyPatImgs[GameScene.alertPoses[up][frameIndex]], 0, 0, GameScene.dirMirrors[up][frameIndex], 0, 3);
        GameUtil.drawImageTransformed(80, 100, pboyPatImgs[GameScene.alertPoses[left][frameIndex]], 0, 0, GameScene.dirMirrors[left][frameIndex], 0, 3);
        GameUtil.drawImageTransformed(110, 70, pboyPatImgs[GameScene.alertPoses[down][frameIndex]], 0, 0, GameScene.dirMirrors[down][frameIndex], 0, 3);
        GameUtil.drawImageTransformed(140, 100, pboyPatImgs[GameScene.alertPoses[right][frameIndex]], 0, 0, GameScene.dirMirrors[right][frameIndex], 0, 3);
    }

    /**
     * Story 7's help page. lastSteps[7] is 2, so only steps 0-2 are reached, and they read
     * darkMapHints 0-7, every entry it holds. Raising that count would make the later branches
     * index past the end of darkMapHints.
     */
    public void drawMagicTutorial() {
        // Step 0 shows two rows (darkMapHints 0 and 1), step 1 rows 2 to 4 and step 2 rows 5 to 7.
        // All three steps draw drawPiperScene.
        if (GameState.stepIndex == 0) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[i], 1);
            }
            drawPiperScene();
        }
        if (GameState.stepIndex == 1) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[2 + i], 1);
            }
            drawPiperScene();
        }
        if (GameState.stepIndex == 2) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[5 + i], 1);
            }
            drawPiperScene();
        }
        if (GameState.stepIndex == 3) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[8 + i], 1);
            }
            drawPiperScene();
        }
        if (GameState.stepIndex == 4) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[11 + i], 1);
            }
            drawPiperScene();
        }
        if (GameState.stepIndex == 5) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[14 + i], 1);
            }
            drawPiperScene();
        }
        if (GameState.stepIndex == 6) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[17 + i], 1);
            }
            drawPiperScene();
        }
        if (GameState.stepIndex == 7) {
            SceneRenderer.drawPlainText(120, 184, 4144959, 0, darkMapHints[20], 1);
            drawPiperScene();
        }
        if (GameState.stepIndex == 8) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[21 + i], 1);
            }
            drawPiperPoses(2, 1, 3, 0);
            if (GameState.tick % 30 == 0) {
                MainCanvas.midiPlayer.play(7);
            }
        }
        if (GameState.stepIndex == 9) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[24 + i], 1);
            }
            drawPiperPoses(2, 1, 3, 0);
            if (GameState.tick % 20 == 0) {
                MainCanvas.midiPlayer.play(7);
            }
        }
        if (GameState.stepIndex == 10) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[27 + i], 1);
            }
            drawPiperPoses(0, 2, 1, 3);
            if (GameState.tick % 20 == 0) {
                MainCanvas.midiPlayer.onCue(18);
            }
        }
        if (GameState.stepIndex == 11) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[30 + i], 1);
            }
            drawPiperPoses(3, 0, 2, 1);
            if (GameState.tick % 20 == 0) {
                MainCanvas.midiPlayer.onCue(25);
            }
        }
        if (GameState.stepIndex == 12) {
            SceneRenderer.drawPlainText(120, 184, 4144959, 0, darkMapHints[32], 1);
            drawPiperPoses(1, 3, 0, 2);
            if (GameState.tick % 20 == 0) {
                MainCanvas.midiPlayer.play(8);
            }
        }
        if (GameState.stepIndex == 13) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[33 + i], 1);
            }
            drawPiperScene();
        }
        if (GameState.stepIndex == 14) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[36 + i], 1);
            }
            drawPiperScene();
        }
        if (GameState.stepIndex == 15) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[38 + i], 1);
            }
            drawPiperScene();
            SceneRenderer.drawOutlinedText(120, 140, 16711680, 0, "\u5468\u671f\u957f\uff1d\u8fdc", 1);
            if (GameState.tick % 20 == 0) {
                MainCanvas.midiPlayer.play(7);
            }
        }
        if (GameState.stepIndex == 16) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[41 + i], 1);
            }
            drawPiperScene();
            SceneRenderer.drawOutlinedText(120, 140, 16711680, 0, "\u5468\u671f\u77ed \uff1d \u8fd1", 1);
            if (GameState.tick % 10 == 0) {
                MainCanvas.midiPlayer.play(7);
            }
        }
        if (GameState.stepIndex == 17) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[43 + i], 1);
            }
            drawPiperScene();
        }
        if (GameState.stepIndex == 18) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, darkMapHints[46 + i], 1);
            }
            drawPiperScene();
        }
    }

    /**
     * frameIndex runs 0..3 and advances only when fadeInOutFrame is 0. frameOffsets is read at
     * those four indices.
     */
    public void drawWolfStep() {
        if (GameState.fadeInOutFrame == 0) {
            frameIndex++;
        }
        if (frameIndex > 3) {
            frameIndex = 0;
        }
        // The wolf frame is FrameTable.frameBase[3] plus frameOffsets[frameIndex]. The shatImgs
        // sprite is drawn 28 pixels above it, at y 102.
        GameUtil.drawImageTransformed(120, 130, wolfPatImgs[FrameTable.frameBase[3] + FrameTable.frameOffsets[frameIndex]], 0, 0, FrameTable.dirMirrors[0], 0, 3);
        GameUtil.drawImageTransformed(120, 102, shatImgs[FrameTable.shatFrames[3]], 0, 0, FrameTable.dirMirrors[3], 0, 17);
    }

    /**
     * bubbleTick runs 1..50 and then 0. Bubble i appears at (50,50) once bubbleTick passes i, then
     * jumps to its bubbleOffsetX/bubbleOffsetY offset from bubbleTick 2 * i on. For i = 3, ticks 4-5 draw at the
     * origin and tick 6 onward at the offset.
     */
    public void drawBubbles() {
        // bubbleTick is incremented before use, so the first call after a reset draws with 1.
        // Bubble 0 never satisfies bubbleTick / 2 < 0, so it is always drawn at its offset
        // position.
        bubbleTick++;
        if (bubbleTick > 50) {
            bubbleTick = 0;
        }
        for (int i = 0; i < 7; i++) {
            if (bubbleTick / 2 < i) {
                if (bubbleTick > i) {
                    GameUtil.drawImageTransformed(50, 50, emoji02Imgs[i], 0, 0, 0, 0, 0);
                }
            } else {
                // frameToggle is added to both coordinates, so settled bubbles shift diagonally
                // with it.
                GameUtil.drawImageTransformed(50 + FrameTable.bubbleOffsetX[i] + GameState.frameToggle, 50 + FrameTable.bubbleOffsetY[i] + GameState.frameToggle, emoji02Imgs[i], 0, 0, 0, 0, 0);
            }
        }
    }

    public void drawHandCue() {
        GameUtil.drawImageTransformed(50, 50, boyPatImgs[5 + FrameTable.frameOffsets[GameState.frame / 3]], 0, 0, 0, 0, 33);
        // (tick % 4) / 2 gives 0, 0, 1, 1, so the hand alternates between its two frames every two
        // ticks.
        GameUtil.drawImageTransformed(47, 38, handPatImgs[FrameTable.handFrameBase[1] + (GameState.tick % 4) / 2], 0, 0, FrameTable.handMirrors[1], 0, 0);
        // Both emoji03Imgs sprites get a fresh GameUtil.randomSign(2) vertical offset on each
        // call, so they jitter.
        GameUtil.drawImageTransformed(35, 60 + GameUtil.randomSign(2), emoji03Imgs[0], 0, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(50, 62 + GameUtil.randomSign(2), emoji03Imgs[1], 0, 0, 0, 0, 0);
    }

    public void drawWolfPage() {
        GameUtil.drawImageTransformed(60, 130, wolfCamoImg, 0, 0, 0, 0, 33);
        // wolfCamo2Img is overlaid only on calls where GameUtil.randomInt(30) returns more than
        // 15, which makes it flicker.
        if (GameUtil.randomInt(30) > 15) {
            GameUtil.drawImageTransformed(56, 116, wolfCamo2Img, 0, 0, 0, 0, 6);
        }
        // (tick % 16) / 4 cycles 0 to 3, advancing every four ticks, and indexes shadowRotations,
        // frameBase and dirMirrors alike, so shadow, body frame and mirroring turn together. For
        // tick 9 the index is 9 / 4 = 2.
        GameUtil.drawImageTransformed(130, 130, atariImgs[GameState.actors[0].pose], 1 + GameState.frameToggle, 0, 0, FrameTable.shadowRotations[(GameState.tick % 16) / 4], 3);
        GameUtil.drawImageTransformed(130, 130, guardPatImgs[GameState.actors[0].pose * 9 + FrameTable.frameBase[(GameState.tick % 16) / 4] + FrameTable.frameOffsets[GameState.frame / 2]], 0, 0, FrameTable.dirMirrors[(GameState.tick % 16) / 4], 0, 33);
        GameUtil.drawImageTransformed(130, 100, questImgs[GameState.frame / 3], 0, 0, 0, 0, 33);
    }

    public void drawSheepTutorial() {
        // Steps 0 to 12 read sheepHints in order. Most steps show three rows, steps 6 and 12 show
        // two, and step 10 shows one at y 184. Step 12 ends on index 34, the last entry.
        if (GameState.stepIndex == 0) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, sheepHints[i], 1);
            }
            // The boy at (50,50) uses boyPatImgs slot 2 plus a FrameTable.frameOffsets entry here
            // and in step 4. Steps 5, 6, 9 and 10 use frame / 3 instead.
            GameUtil.drawImageTransformed(50, 50, boyPatImgs[2 + FrameTable.frameOffsets[GameState.frame / 2]], 0, 0, 0, 0, 33);
            drawWolfStep();
        }
        if (GameState.stepIndex == 1) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, sheepHints[3 + i], 1);
            }
            drawWolfPage();
        }
        if (GameState.stepIndex == 2) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, sheepHints[6 + i], 1);
            }
            drawWolfPage();
        }
        if (GameState.stepIndex == 3) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, sheepHints[9 + i], 1);
            }
            // Step 3 advances frameIndex on every call, not only when fadeInOutFrame is 0, so the
            // wolf cycles faster here than in drawWolfStep.
            frameIndex++;
            if (frameIndex > 3) {
                frameIndex = 0;
            }
            GameUtil.drawImageTransformed(120, 130, wolfPatImgs[FrameTable.frameBase[3] + FrameTable.frameOffsets[frameIndex]], 0, 0, FrameTable.dirMirrors[0], 0, 3);
            GameUtil.drawImageTransformed(120, 102, shatImgs[FrameTable.shatFrames[3]], 0, 0, FrameTable.dirMirrors[3], 0, 17);
            GameUtil.drawImageTransformed(120, 130, smokeImgs[GameState.frameToggle], 0, 0, 0, 0, 3);
        }
        if (GameState.stepIndex == 4) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, sheepHints[12 + i], 1);
            }
            GameUtil.drawImageTransformed(50, 50, boyPatImgs[2 + FrameTable.frameOffsets[GameState.frame / 2]], 0, 0, 0, 0, 33);
            drawWolfStep();
        }
        if (GameState.stepIndex == 5) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, sheepHints[15 + i], 1);
            }
            drawWolfStep();
            drawBubbles();
            GameUtil.drawImageTransformed(50, 50, boyPatImgs[GameState.frame / 3], 0, 0, 0, 0, 33);
        }
        if (GameState.stepIndex == 6) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, sheepHints[18 + i], 1);
            }
            drawWolfStep();
            drawBubbles();
            GameUtil.drawImageTransformed(50, 50, boyPatImgs[GameState.frame / 3], 0, 0, 0, 0, 33);
            // In step 6 the guard and its shadow walk left from x 200 one pixel per tick, covering
            // 20 pixels per cycle. Step 7 uses tick % 50 for a 50-pixel walk. Step 8 doubles tick
            // % 25 to cover 48 pixels at two per tick, so tick 37 puts it at 200 - 24 = 176.
            GameUtil.drawImageTransformed(200 - GameState.tick % 20, 140, atariImgs[GameState.actors[0].pose], 3, 0, 0, FrameTable.shadowRotations[0], 17);
            GameUtil.drawImageTransformed(200 - GameState.tick % 20, 133, guardPatImgs[GameState.actors[0].pose * 9 + FrameTable.frameBase[0] + FrameTable.frameOffsets[GameState.frame / 2]], 0, 0, FrameTable.dirMirrors[0], 0, 3);
        }
        if (GameState.stepIndex == 7) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, sheepHints[20 + i], 1);
            }
            drawWolfStep();
            drawHandCue();
            GameUtil.drawImageTransformed(200 - GameState.tick % 50, 140, atariImgs[GameState.actors[0].pose], 3, 0, 0, FrameTable.shadowRotations[0], 17);
            GameUtil.drawImageTransformed(200 - GameState.tick % 50, 133, guardPatImgs[GameState.actors[0].pose * 9 + FrameTable.frameBase[0] + FrameTable.frameOffsets[GameState.frame / 2]], 0, 0, FrameTable.dirMirrors[0], 0, 3);
        }
        if (GameState.stepIndex == 8) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, sheepHints[23 + i], 1);
            }
            drawWolfStep();
            drawHandCue();
            GameUtil.drawImageTransformed(200 - GameState.tick % 25 * 2, 140, atariImgs[GameState.actors[0].pose], 3, 0, 0, FrameTable.shadowRotations[0], 17);
            GameUtil.drawImageTransformed(200 - GameState.tick % 25 * 2, 133, guardPatImgs[GameState.actors[0].pose * 9 + FrameTable.frameBase[0] + FrameTable.frameOffsets[GameState.frame / 2]], 0, 0, FrameTable.dirMirrors[0], 0, 3);
            // In step 8 the bikuriImgs marker rides at the guard's x, 40 pixels above the guard's
            // y.
            GameUtil.drawImageTransformed(200 - GameState.tick % 25 * 2, 100, bikuriImgs[GameState.frame / 3], 0, 0, 0, 0, 0);
        }
        if (GameState.stepIndex == 9) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, sheepHints[26 + i], 1);
            }
            drawWolfStep();
            drawBubbles();
            GameUtil.drawImageTransformed(50, 50, boyPatImgs[GameState.frame / 3], 0, 0, 0, 0, 33);
            // In steps 9 and 10 the shadow, guard and marker all rise together by tick % 50 from y
            // 120, 130 and 100, keeping their spacing. They use direction index 2, where the
            // walking steps use 0.
            GameUtil.drawImageTransformed(200, 130 - GameState.tick % 50 - 10, atariImgs[GameState.actors[0].pose], 3, 0, 0, FrameTable.shadowRotations[2], 17);
            GameUtil.drawImageTransformed(200, 130 - GameState.tick % 50, guardPatImgs[GameState.actors[0].pose * 9 + FrameTable.frameBase[2] + FrameTable.frameOffsets[GameState.frame / 2]], 0, 0, FrameTable.dirMirrors[2], 0, 3);
            GameUtil.drawImageTransformed(200, 100 - GameState.tick % 50, questImgs[GameState.frame / 3], 0, 0, 0, 0, 3);
        }
        if (GameState.stepIndex == 10) {
            SceneRenderer.drawPlainText(120, 184, 4144959, 0, sheepHints[29], 1);
            drawWolfStep();
            drawBubbles();
            GameUtil.drawImageTransformed(50, 50, boyPatImgs[GameState.frame / 3], 0, 0, 0, 0, 33);
            GameUtil.drawImageTransformed(200, 130 - GameState.tick % 50 - 10, atariImgs[GameState.actors[0].pose], 3, 0, 0, FrameTable.shadowRotations[2], 17);
            GameUtil.drawImageTransformed(200, 130 - GameState.tick % 50, guardPatImgs[GameState.actors[0].pose * 9 + FrameTable.frameBase[2] + FrameTable.frameOffsets[GameState.frame / 2]], 0, 0, FrameTable.dirMirrors[2], 0, 3);
            GameUtil.drawImageTransformed(200, 100 - GameState.tick % 50, questImgs[GameState.frame / 3], 0, 0, 0, 0, 3);
        }
        if (GameState.stepIndex == 11) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, sheepHints[30 + i], 1);
            }
            // Steps 11 and 12 keep the guard still at (110,120). The steps differ only in the
            // marker above it (questImgs or bikuriImgs) and the caption.
            GameUtil.drawImageTransformed(110, 120, atariImgs[GameState.actors[0].pose], 1 + GameState.frameToggle, 0, 0, FrameTable.shadowRotations[0], 3);
            GameUtil.drawImageTransformed(110, 120, guardPatImgs[GameState.actors[0].pose * 9 + FrameTable.frameBase[0] + FrameTable.frameOffsets[GameState.frame / 2]], 0, 0, FrameTable.dirMirrors[0], 0, 33);
            GameUtil.drawImageTransformed(110, 90, questImgs[GameState.frame / 3], 0, 0, 0, 0, 33);
            SceneRenderer.drawOutlinedText(120, 140, 16711680, 0, "\u4e00\u95ea\u4e00\u95ea\u7684\u662f\u5f71\u5b50\u90e8\u5206", 1);
        }
        if (GameState.stepIndex == 12) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, sheepHints[33 + i], 1);
            }
            GameUtil.drawImageTransformed(110, 120, atariImgs[GameState.actors[0].pose], 1 + GameState.frameToggle, 0, 0, FrameTable.shadowRotations[0], 3);
            GameUtil.drawImageTransformed(110, 120, guardPatImgs[GameState.actors[0].pose * 9 + FrameTable.frameBase[0] + FrameTable.frameOffsets[GameState.frame / 2]], 0, 0, FrameTable.dirMirrors[0], 0, 33);
            GameUtil.drawImageTransformed(110, 90, bikuriImgs[GameState.frame / 3], 0, 0, 0, 0, 33);
            SceneRenderer.drawOutlinedText(120, 140, 16711680, 0, "\u8fd9\u65f6\u7528\u7279\u6280\u9003\u8dd1!!", 1);
        }
    }

    public void drawAntTree() {
        // The trunk is four treeImgs pieces stacked 15 pixels apart, from y 85 up to 40, over
        // rootImgs[0].
        GameUtil.drawImageTransformed(110, 100, rootImgs[0], 0, 0, 0, 0, 17);
        GameUtil.drawImageTransformed(111, 85, treeImgs[2], 0, 0, 0, 0, 33);
        GameUtil.drawImageTransformed(111, 70, treeImgs[3], 0, 0, 0, 0, 33);
        GameUtil.drawImageTransformed(111, 55, treeImgs[1], 0, 0, 0, 0, 33);
        GameUtil.drawImageTransformed(111, 40, treeImgs[2], 0, 0, 0, 0, 33);
        // The grass sprite is swapped for slot 3, drawn with anchor 40, whenever frame / 3 is 0.
        if (GameState.frame / 3 != 0) {
            GameUtil.drawImageTransformed(153, 111, grassImgs[0], 0, 0, 0, 0, 33);
        } else {
            GameUtil.drawImageTransformed(153, 111, grassImgs[3], 0, 0, 0, 0, 40);
        }
    }

    public void drawAntTutorial() {
        // Steps 0 to 3 build up the picture one element per step: red ant, then yellow, then blue,
        // then the effect over them. Step 7 repeats step 3's picture with the closing hints.
        if (GameState.stepIndex == 0) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, antHints[i], 1);
            }
            GameUtil.drawImageTransformed(120, 140, antRedImgs[4], 0, 0, 0, 0, 33);
        }
        if (GameState.stepIndex == 1) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, antHints[2 + i], 1);
            }
            GameUtil.drawImageTransformed(100, 140, antYellowImgs[1], 0, 0, 0, 0, 33);
            GameUtil.drawImageTransformed(120, 140, antRedImgs[4], 0, 0, 0, 0, 33);
        }
        if (GameState.stepIndex == 2) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, antHints[5 + i], 1);
            }
            GameUtil.drawImageTransformed(100, 140, antYellowImgs[1], 0, 0, 0, 0, 33);
            GameUtil.drawImageTransformed(140, 135, antBlueImgs[1], 0, 0, 0, 0, 33);
            GameUtil.drawImageTransformed(120, 140, antRedImgs[4], 0, 0, 0, 0, 33);
        }
        if (GameState.stepIndex == 3) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, antHints[8 + i], 1);
            }
            GameUtil.drawImageTransformed(100, 140, antYellowImgs[1], 0, 0, 0, 0, 33);
            GameUtil.drawImageTransformed(140, 135, antBlueImgs[1], 0, 0, 0, 0, 33);
            GameUtil.drawImageTransformed(120, 140, antRedImgs[4], 0, 0, 0, 0, 33);
            GameUtil.drawImageTransformed(120, 140, effectImgs[GameState.frameToggle], 0, 0, 0, 0, 33);
        }
        if (GameState.stepIndex == 4) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, antHints[11 + i], 1);
            }
            // (tick % 10) / 5 is nonzero for ticks 5 to 9 of every ten, so the extra trunk piece
            // at y 100 blinks. Steps 4, 5 and 6 blink tree piece 1, 2 and 3 respectively.
            if ((GameState.tick % 10) / 5 != 0) {
                GameUtil.drawImageTransformed(111, 100, treeImgs[1], 0, 0, 0, 0, 33);
            }
            drawAntTree();
            // The climbing ant's drop grows from step to step: step 4 follows frame, step 5 cycles
            // 0 to 11 pixels with tick % 12, and step 6 cycles 0 to 17 with tick % 18.
            GameUtil.drawImageTransformed(100, 40 + GameState.frame, antClimbImgs[0], 0, 0, 0, 0, 3);
            SceneRenderer.drawOutlinedText(120, 124, 16711680, 0, "\u84dd\u8272\u7684\u63091\u53f7\u952e", 1);
            SceneRenderer.drawOutlinedText(120, 144, 16711680, 0, "\u8682\u8681\u80fd\u591f\u6ed1\u843d\u4e00\u70b9\u70b9", 1);
        }
        if (GameState.stepIndex == 5) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, antHints[14 + i], 1);
            }
            if ((GameState.tick % 10) / 5 != 0) {
                GameUtil.drawImageTransformed(111, 100, treeImgs[2], 0, 0, 0, 0, 33);
            }
            drawAntTree();
            GameUtil.drawImageTransformed(100, 40 + GameState.tick % 12, antClimbImgs[0], 0, 0, 0, 0, 3);
            GameUtil.drawImageTransformed(110, 100, rootImgs[1], 0, 0, 0, 0, 17);
            SceneRenderer.drawOutlinedText(120, 124, 267386880, 0, "\u7ea2\u8272\u7684\u63092\u53f7\u952e", 1);
            SceneRenderer.drawOutlinedText(120, 144, 16711680, 0, "\u8682\u8681\u80fd\u591f\u6ed1\u843d\u591a\u4e00\u70b9", 1);
        }
        if (GameState.stepIndex == 6) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, antHints[17 + i], 1);
            }
            if ((GameState.tick % 10) / 5 != 0) {
                GameUtil.drawImageTransformed(111, 100, treeImgs[3], 0, 0, 0, 0, 33);
            }
            drawAntTree();
            GameUtil.drawImageTransformed(100, 40 + GameState.tick % 18, antClimbImgs[0], 0, 0, 0, 0, 3);
            GameUtil.drawImageTransformed(110, 100, rootImgs[2], 0, 0, 0, 0, 17);
            SceneRenderer.drawOutlinedText(120, 124, 16711680, 0, "\u9ec4\u8272\u7684\u63093\u53f7\u952e", 1);
            SceneRenderer.drawOutlinedText(120, 144, 16711680, 0, "\u8682\u8681\u80fd\u591f\u6ed1\u843d\u5f88\u591a", 1);
        }
        if (GameState.stepIndex == 7) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, antHints[20 + i], 1);
            }
            GameUtil.drawImageTransformed(100, 140, antYellowImgs[1], 0, 0, 0, 0, 33);
            GameUtil.drawImageTransformed(140, 135, antBlueImgs[1], 0, 0, 0, 0, 33);
            GameUtil.drawImageTransformed(120, 140, antRedImgs[4], 0, 0, 0, 0, 33);
            GameUtil.drawImageTransformed(120, 140, effectImgs[GameState.frameToggle], 0, 0, 0, 0, 33);
        }
    }

    public void drawThiefDash() {
        // scroll.offset climbs by 10 and wraps once it passes 90, so it runs 10, 20, ..., 90, then
        // 100 becomes 0. It lives on GameState.scroll, and drawPage state 0 does not reset it.
        GameState.scroll.offset += 10;
        if (GameState.scroll.offset > 90) {
            GameState.scroll.offset = 0;
        }
        // An afterimage and a random effect are drawn every 10 pixels behind the leader. At offset
        // 30, afterimages sit at x 30, 40 and 50, and thiefPatImgs[25] leads at x 60.
        for (int i = 0; i < GameState.scroll.offset; i += 10) {
            // Subtracting half the sprite's height centres each afterimage vertically on y 120.
            GameUtil.drawImageTransformed(50 + i - 20, 120 - LevelPage.thiefPatImgs[24 + GameUtil.randomInt(3)].getHeight() / 2, LevelPage.thiefPatImgs[24 + GameUtil.randomInt(3)], 2, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(50 + i + 30 + GameUtil.randomInt(3) - 20, 60 + GameUtil.randomInt(3), LevelPage.mijiImgs[GameUtil.randomInt(3)], GameUtil.randomInt(3), 0, 0, 0, 0);
        }
        GameUtil.drawImageTransformed(50 + GameState.scroll.offset - 20, 120 - LevelPage.thiefPatImgs[25].getHeight() / 2, LevelPage.thiefPatImgs[25], 0, 0, 0, 0, 0);
    }

    public void drawAlibabaTutorial() {
        if (GameState.stepIndex == 0) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, stoneHints[i], 1);
            }
            // Step 0 cycles thiefPatImgs 3 to 13, one frame per three ticks over a 33-tick loop.
            // Subtracting the height stands the sprite's bottom on y 120.
            GameUtil.drawImageTransformed(110, 120 - LevelPage.thiefPatImgs[3 + (GameState.tick % 33) / 3].getHeight(), LevelPage.thiefPatImgs[3 + (GameState.tick % 33) / 3], 0, 0, 0, 0, 0);
        }
        if (GameState.stepIndex == 1) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, stoneHints[2 + i], 1);
            }
            // StageScreen.timerValue runs 0, 3, ..., 48 before wrapping, so the marker sweeps x 86
            // to 134 across the gauge centred on 110.
            StageScreen.timerValue += 3;
            if (StageScreen.timerValue > 50) {
                StageScreen.timerValue = 0;
            }
            // The gauge is centred on x 110 with its bottom on y 67. Steps 1 and 2 both draw it
            // this way.
            GameUtil.drawImageTransformed(110 - gaugeImg.getWidth() / 2, 67 - gaugeImg.getHeight(), gaugeImg, 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(86 + StageScreen.timerValue, 65 - yajiImg.getHeight(), yajiImg, 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(110 - thiefPatImgs[18 + GameState.frame / 3].getWidth() / 2, 120 - thiefPatImgs[18 + GameState.frame / 3].getHeight(),
                    thiefPatImgs[18 + GameState.frame / 3], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(151 - rstoneImgs[3].getWidth() / 2, 97 - rstoneImgs[3].getHeight() / 2, rstoneImgs[3], 0, 0, 0, 0, 0);
            SceneRenderer.drawOutlinedText(112, 140, 16711680, 0, "\u6c89\u7a33\u51b7\u9759\u7684\u7b49\u5f85\u65f6\u673a\u5427", 1);
        }
        if (GameState.stepIndex == 2) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, stoneHints[5 + i], 1);
            }
            GameUtil.drawImageTransformed(110 - gaugeImg.getWidth() / 2, 67 - gaugeImg.getHeight(), gaugeImg, 0, 0, 0, 0, 0);
            // In step 2 the marker sits at the gauge centre and is hidden while frame / 3 is 0, so
            // it blinks in place.
            if (GameState.frame / 3 != 0) {
                GameUtil.drawImageTransformed(110 - yajiImg.getWidth() / 2, 65 - yajiImg.getHeight() - 1, yajiImg, 0, 0, 0, 0, 0);
            }
            GameUtil.drawImageTransformed(110 - thiefPatImgs[18 + GameState.frame / 3].getWidth() / 2, 120 - thiefPatImgs[18 + GameState.frame / 3].getHeight(),
                    thiefPatImgs[18 + GameState.frame / 3], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(151 - rstoneImgs[3].getWidth() / 2, 97 - rstoneImgs[3].getHeight() / 2, rstoneImgs[3], 0, 0, 0, 0, 0);
            SceneRenderer.drawOutlinedText(110, 140, 16711680, 0, "\u8fd9\u65f6\u6309\u4e0b\u786e\u8ba4\u952e", 1);
        }
        if (GameState.stepIndex == 3) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, stoneHints[8 + i], 1);
            }
            drawThiefDash();
        }
        if (GameState.stepIndex == 4) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, stoneHints[11 + i], 1);
            }
            drawThiefDash();
        }
        if (GameState.stepIndex == 5) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, stoneHints[14 + i], 1);
            }
            GameUtil.drawImageTransformed(58, 60, storyPic03Imgs[1], 3, 0, 0, 0, 0);
        }
        if (GameState.stepIndex == 6) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, stoneHints[17 + i], 1);
            }
            // StageScreen.walkCycle is indexed by tick % 8 / 2, which runs 0 to 3 at one entry per
            // two ticks.
            GameUtil.drawImageTransformed(110, 120, thiefPatImgs[StageScreen.walkCycle[GameState.tick % 8 / 2]], 0, 0, 0, 0, 33);
        }
        if (GameState.stepIndex == 7) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, stoneHints[20 + i], 1);
            }
            // The post-increment compares the old value, so step 7 shows frameIndex 1 to 6 and
            // then 0, seven frames per loop. The >= test also resets a larger value left by step 8
            // or 9 when the player pages back. Steps 8 and 9 work the same way with bounds 7 and
            // 9, giving eight and ten frames.
            if (frameIndex++ >= 6) {
                frameIndex = 0;
            }
            GameUtil.drawImageTransformed(110, 120, thiefPatImgs[StageScreen.chainIndexB[frameIndex]], 0, 0, 0, 0, 33);
            // The effect is drawn only for frameIndex 4 and above, the later part of each loop.
            if (frameIndex > 3) {
                GameUtil.drawImageAt(140 + GameUtil.randomInt(3), 60 + GameUtil.randomInt(3), mijiImgs[0], 3);
            }
            SceneRenderer.drawOutlinedText(110, 140, 16711680, 0, "1\u8fde\u51fb:\u6309\u4e00\u4e0b\u786e\u8ba4\u952e", 1);
        }
        if (GameState.stepIndex == 8) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, stoneHints[23 + i], 1);
            }
            if (frameIndex++ >= 7) {
                frameIndex = 0;
            }
            GameUtil.drawImageTransformed(110, 120, thiefPatImgs[StageScreen.chainIndexC[frameIndex]], 0, 0, 0, 0, 33);
            if (frameIndex > 3) {
                GameUtil.drawImageAt(140 + GameUtil.randomInt(3), 60 + GameUtil.randomInt(3), mijiImgs[1], 3);
            }
            SceneRenderer.drawOutlinedText(110, 140, 16711680, 0, "2\u8fde\u51fb:1\u8fde\u51fb\u4e2d\u6309\u786e\u8ba4\u952e", 1);
        }
        if (GameState.stepIndex == 9) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, stoneHints[26 + i], 1);
            }
            if (frameIndex++ >= 9) {
                frameIndex = 0;
            }
            GameUtil.drawImageTransformed(110, 120, thiefPatImgs[StageScreen.chainIndexD[frameIndex]], 0, 0, 0, 0, 33);
            if (frameIndex > 3) {
                GameUtil.drawImageAt(140 + GameUtil.randomInt(3), 60 + GameUtil.randomInt(3), mijiImgs[2], 3);
            }
            SceneRenderer.drawOutlinedText(110, 140, 16711680, 0, "3\u8fde\u51fb:2\u8fde\u51fb\u4e2d\u6309\u786e\u8ba4\u952e", 1);
        }
        if (GameState.stepIndex == 10) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, stoneHints[29 + i], 1);
            }
            // Step 10 reuses step 0's 33-tick frame loop but anchors it at (110,100) with anchor
            // 33.
            GameUtil.drawImageTransformed(110, 100, thiefPatImgs[3 + GameState.tick % 33 / 3], 0, 0, 0, 0, 33);
            SceneRenderer.drawOutlinedText(110, 120, 16711680, 0, "\u8fde\u63a5\u8d77\u6765\uff0c\u5c31", 1);
            SceneRenderer.drawOutlinedText(110, 140, 16711680, 0, "\u4f1a\u6709\u5f3a\u5927\u7684\u7834\u574f\u529b", 1);
        }
    }

    public void drawConfirmCue() {
        // The simNan02Imgs sprite falls from y 70 by two pixels per tick while 70 + (tick % 30) *
        // 2 is below 120, that is, for tick % 30 of 0 to 24. For 25 to 29 it rests on y 120 and
        // the prompt is shown, so the prompt appears for 5 of every 30 ticks. The target is drawn
        // the same way in both branches.
        if (70 + (GameState.tick % 30) * 2 < 120) {
            GameUtil.drawImageTransformed(109, 120 - target2Imgs[1].getHeight() + 1, target2Imgs[1], 1, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(110, 70 + (GameState.tick % 30) * 2 - simNan02Imgs[2].getHeight(), simNan02Imgs[2], 0, 0, 0, 0, 0);
        } else {
            GameUtil.drawImageTransformed(109, 120 - target2Imgs[1].getHeight() + 1, target2Imgs[1], 1, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(110, 120 - simNan02Imgs[2].getHeight(), simNan02Imgs[2], 0, 0, 0, 0, 0);
            SceneRenderer.drawOutlinedText(110, 140, 16711680, 0, "\u5728\u8fd9\u6309\u786e\u8ba4\u952e!", 1);
        }
    }

    public void drawSimcungTutorial() {
        if (GameState.stepIndex == 0) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, jumpHints[i], 1);
            }
            GameUtil.drawImageTransformed(58, 60, LevelPage.story03eImg, 3, 0, 0, 0, 0);
        }
        if (GameState.stepIndex == 1) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, jumpHints[3 + i], 1);
            }
            GameUtil.drawImageTransformed(58, 60, LevelPage.story03eImg, 3, 0, 0, 0, 0);
        }
        if (GameState.stepIndex == 2) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, jumpHints[5 + i], 1);
            }
            // Step 2 alternates simReadyImgs slots 0 and 1 every four ticks. Both seagulls use
            // frame / 2, and the one at x 170 passes 1 in the sixth argument.
            GameUtil.drawImageTransformed(110, 120, LevelPage.simReadyImgs[(GameState.tick % 8) / 4], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(80, 100, LevelPage.seagulImgs[GameState.frame / 2], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(170, 70, LevelPage.seagulImgs[GameState.frame / 2], 0, 0, 1, 0, 0);
        }
        if (GameState.stepIndex == 3) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, jumpHints[8 + i], 1);
            }
            // Steps 3 and 4 drop the sprite by tick % 15 * 2, so it falls 0 to 28 pixels toward
            // the target centred on x 110. Step 3 centres the sprite on x 110, while step 4 places
            // its left edge at x 130.
            GameUtil.drawImageTransformed(110 - LevelPage.simNan03Imgs[4].getWidth() / 2, 90 + GameState.tick % 15 * 2 - LevelPage.simNan03Imgs[4].getHeight(), LevelPage.simNan03Imgs[4], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(110 - LevelPage.simTargetImg.getWidth() / 2, 120 - LevelPage.simTargetImg.getHeight(), LevelPage.simTargetImg, 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(80, 70, LevelPage.seagulImgs[GameState.frame / 2], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(170, 50, LevelPage.seagulImgs[GameState.frame / 2], 0, 0, 1, 0, 0);
            SceneRenderer.drawOutlinedText(110, 140, 16711680, 0, "\u4ee5\u4e2d\u592e\u4e3a\u6ee1\u5206", 1);
        }
        if (GameState.stepIndex == 4) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, jumpHints[11 + i], 1);
            }
            GameUtil.drawImageTransformed(130, 90 + GameState.tick % 15 * 2 - LevelPage.simNan04Imgs[4].getHeight(), LevelPage.simNan04Imgs[4], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(110 - LevelPage.simTargetImg.getWidth() / 2, 120 - LevelPage.simTargetImg.getHeight(), LevelPage.simTargetImg, 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(80, 70, LevelPage.seagulImgs[GameState.frame / 2], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(170, 50, LevelPage.seagulImgs[GameState.frame / 2], 0, 0, 1, 0, 0);
            SceneRenderer.drawOutlinedText(110, 140, 16711680, 0, "\u4f9d\u6b21\u9012\u51cf", 1);
        }
        if (GameState.stepIndex == 5) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, jumpHints[14 + i], 1);
            }
            drawConfirmCue();
        }
        if (GameState.stepIndex == 6) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, jumpHints[17 + i], 1);
            }
            drawConfirmCue();
        }
        if (GameState.stepIndex == 7) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, jumpHints[20 + i], 1);
            }
            drawConfirmCue();
        }
        if (GameState.stepIndex == 8) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, jumpHints[23 + i], 1);
            }
            // tick % 80 / 20 picks one of four simReadyImgs pairs (0-1, 2-3, 4-5, 6-7) for twenty
            // ticks each, and the pair alternates every four ticks. Tick 47 gives phase 2 and slot
            // 4 + 7 / 4 = 5.
            if ((GameState.tick % 80) / 20 == 0) {
                GameUtil.drawImageTransformed(110, 120 - LevelPage.simReadyImgs[(GameState.tick % 8) / 4].getHeight(), LevelPage.simReadyImgs[(GameState.tick % 8) / 4], 0, 0, 0, 0, 0);
                SceneRenderer.drawOutlinedText(110, 140, 16711680, 0, "\u6ee1\u5206\u4e3a10\u5206", 1);
            }
            if ((GameState.tick % 80) / 20 == 1) {
                GameUtil.drawImageTransformed(110, 120 - LevelPage.simReadyImgs[2 + (GameState.tick % 8) / 4].getHeight(), LevelPage.simReadyImgs[2 + (GameState.tick % 8) / 4], 0, 0, 0, 0, 0);
                SceneRenderer.drawOutlinedText(110, 140, 16711680, 0, "\u6ee1\u5206\u4e3a11\u5206", 1);
            }
            if ((GameState.tick % 80) / 20 == 2) {
                GameUtil.drawImageTransformed(110, 120 - LevelPage.simReadyImgs[4 + (GameState.tick % 8) / 4].getHeight(), LevelPage.simReadyImgs[4 + (GameState.tick % 8) / 4], 0, 0, 0, 0, 0);
                SceneRenderer.drawOutlinedText(110, 140, 16711680, 0, "\u6ee1\u5206\u4e3a13\u5206", 1);
            }
            if ((GameState.tick % 80) / 20 == 3) {
                GameUtil.drawImageTransformed(110, 120 - LevelPage.simReadyImgs[6 + (GameState.tick % 8) / 4].getHeight(), LevelPage.simReadyImgs[6 + (GameState.tick % 8) / 4], 0, 0, 0, 0, 0);
                SceneRenderer.drawOutlinedText(110, 140, 16711680, 0, "\u6ee1\u5206\u4e3a15\u5206", 1);
            }
            GameUtil.drawImageTransformed(80, 70, LevelPage.seagulImgs[GameState.frame / 2], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(170, 50, LevelPage.seagulImgs[GameState.frame / 2], 0, 0, 1, 0, 0);
        }
    }

    public void drawCustomerTurns() {
        // tick % 30 / 15 is 0 or 1 for 15 ticks each, and the two if/else blocks test opposite
        // values. At any moment one customer walks with the match and question mark while the
        // other shows the back pose with the matchGirlImgs sprite.
        if (GameState.tick % 30 / 15 == 0) {
            GameUtil.drawImageTransformed(80, 40, LevelPage.girlWalkImgs[9 + GameView.frameOrder[GameState.tick % 8 / 2]], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(84, 100, SceneRenderer.matchImages[0], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(83, 20, LevelPage.questionImgs[GameState.frame / 2], 0, 0, 0, 0, 0);
        } else {
            GameUtil.drawImageTransformed(80, 40, LevelPage.girlBackImgs[6 + GameState.frame / 3], 0, 0, 0, 0, 0);
            // + binds tighter than ^, so the index is (8 + frame / 3) ^ 1. frame / 3 of 0 gives 9
            // and 1 gives 8, so this sprite runs opposite to frame.
            GameUtil.drawImageTransformed(84, 60, LevelPage.matchGirlImgs[8 + GameState.frame / 3 ^ 1], 0, 0, 0, 0, 0);
        }
        if (GameState.tick % 30 / 15 == 1) {
            GameUtil.drawImageTransformed(140, 40, LevelPage.girlWalkImgs[GameView.frameOrder[GameState.tick % 8 / 2]], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(144, 100, SceneRenderer.matchImages[0], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(143, 20, LevelPage.questionImgs[GameState.frame / 2], 0, 0, 0, 0, 0);
        } else {
            GameUtil.drawImageTransformed(140, 40, LevelPage.girlBackImgs[GameState.frame / 3], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(144, 60, LevelPage.matchGirlImgs[8 + GameState.frame / 3 ^ 1], 0, 0, 0, 0, 0);
        }
    }

    public void drawCustomerPhases() {
        // tick % 45 / 15 runs three 15-tick phases. In phase 0 the right customer walks with a
        // question mark while the left shows the back pose. In phase 1 both show the back pose. In
        // phase 2 both walk with question marks, and the matchGirlImgs sprite alternates slots 0
        // and 1 at (83,100).
        if (GameState.tick % 45 / 15 == 0) {
            GameUtil.drawImageTransformed(140, 40, LevelPage.girlWalkImgs[3 + GameView.frameOrder[GameState.tick % 8 / 2]], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(145, 100, SceneRenderer.matchImages[0], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(143, 20, LevelPage.questionImgs[GameState.frame / 2], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(80, 40, LevelPage.girlBackImgs[6 + GameState.frame / 3], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(85, 58, LevelPage.matchGirlImgs[8 + GameState.frame / 3 ^ 1], 0, 0, 0, 0, 0);
        }
        if (GameState.tick % 45 / 15 == 1) {
            GameUtil.drawImageTransformed(80, 40, LevelPage.girlBackImgs[6 + GameState.frame / 3], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(140, 40, LevelPage.girlBackImgs[2 + GameState.frame / 3], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(146, 58, LevelPage.matchGirlImgs[8 + GameState.frame / 3 ^ 1], 0, 0, 0, 0, 0);
        }
        if (GameState.tick % 45 / 15 == 2) {
            GameUtil.drawImageTransformed(80, 40, LevelPage.girlWalkImgs[9 + GameView.frameOrder[GameState.tick % 8 / 2]], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(85, 100, SceneRenderer.matchImages[0], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(80, 20, LevelPage.questionImgs[GameState.frame / 2], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(140, 40, LevelPage.girlWalkImgs[3 + GameView.frameOrder[GameState.tick % 8 / 2]], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(145, 100, SceneRenderer.matchImages[0], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(143, 20, LevelPage.questionImgs[GameState.frame / 2], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(83, 100, LevelPage.matchGirlImgs[GameState.tick % 8 / 4], 0, 0, 0, 0, 0);
        }
    }

    public void drawGirlTutorial() {
        // Steps read matchHints in order with two or three rows each. Step 18 ends on 51 to 53,
        // the last three of the 54 entries.
        if (GameState.stepIndex == 0) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[i], 1);
            }
            GameUtil.drawImageTransformed(58, 60, LevelPage.storyPic02Imgs[1], 3, 0, 0, 0, 0);
        }
        if (GameState.stepIndex == 1) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[2 + i], 1);
            }
            GameUtil.drawImageTransformed(58, 60, LevelPage.storyPic02Imgs[2], 3, 0, 0, 0, 0);
        }
        if (GameState.stepIndex == 2) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[4 + i], 1);
            }
            GameUtil.drawImageTransformed(58, 60, LevelPage.storyPic02Imgs[1], 3, 0, 0, 0, 0);
        }
        if (GameState.stepIndex == 3) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[8 + i], 1);
            }
            GameUtil.drawImageTransformed(58, 60, LevelPage.storyPic02Imgs[1], 3, 0, 0, 0, 0);
        }
        if (GameState.stepIndex == 4) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[10 + i], 1);
            }
            GameUtil.drawImageTransformed(58, 60, LevelPage.storyPic02Imgs[2], 3, 0, 0, 0, 0);
        }
        if (GameState.stepIndex == 5) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[13 + i], 1);
            }
            // tick % 80 / 20 shows the four walkers in 20-tick turns, using girlWalkImgs blocks
            // that start at 0, 3, 6 and 9. GameView.frameOrder picks the frame within a block from
            // tick % 8 / 2.
            if (GameState.tick % 80 / 20 == 0) {
                GameUtil.drawImageTransformed(110, 40, girlWalkImgs[GameView.frameOrder[GameState.tick % 8 / 2]], 0, 0, 0, 0, 0);
                SceneRenderer.drawOutlinedText(110, 100, 16777215, 0, "\u79fb\u52a8\u901f\u5ea6\u5feb", 1);
                SceneRenderer.drawOutlinedText(110, 120, 16777215, 0, "\u5206\u6570\u9ad8,\u8fde\u51fb\u96be", 1);
            }
            if (GameState.tick % 80 / 20 == 1) {
                GameUtil.drawImageTransformed(110, 40, girlWalkImgs[3 + GameView.frameOrder[GameState.tick % 8 / 2]], 0, 0, 0, 0, 0);
                SceneRenderer.drawOutlinedText(110, 100, 16777215, 0, "\u79fb\u52a8\u901f\u5ea6\u666e\u901a", 1);
                SceneRenderer.drawOutlinedText(110, 120, 16777215, 0, "\u5206\u6570\u666e\u901a,\u8fde\u51fb\u666e\u901a", 1);
                SceneRenderer.drawOutlinedText(112, 140, 16711680, 0, "\u4e0d\u53ef\u75288\u53f7\u952e\u4e00\u822c\u5356\u51fa!", 1);
            }
            if (GameState.tick % 80 / 20 == 2) {
                GameUtil.drawImageTransformed(110, 40, girlWalkImgs[6 + GameView.frameOrder[GameState.tick % 8 / 2]], 0, 0, 0, 0, 0);
                SceneRenderer.drawOutlinedText(110, 100, 16777215, 0, "\u79fb\u52a8\u901f\u5ea6\u666e\u901a", 1);
                SceneRenderer.drawOutlinedText(110, 120, 16777215, 0, "\u5206\u6570\u666e\u901a\u8fde\u51fb\u96be", 1);
            }
            if (GameState.tick % 80 / 20 == 3) {
                GameUtil.drawImageTransformed(110, 40, girlWalkImgs[9 + GameView.frameOrder[GameState.tick % 8 / 2]], 0, 0, 0, 0, 0);
                SceneRenderer.drawOutlinedText(110, 100, 16777215, 0, "\u79fb\u52a8\u901f\u5ea6\u6162", 1);
                SceneRenderer.drawOutlinedText(110, 120, 16777215, 0, "\u5206\u6570\u4f4e,\u8fde\u51fb\u7b80\u5355", 1);
            }
        }
        if (GameState.stepIndex == 6) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[16 + i], 1);
            }
            GameUtil.drawImageTransformed(110, 40, girlWalkImgs[9 + GameView.frameOrder[GameState.tick % 8 / 2]], 0, 0, 0, 0, 0);
            // Steps 6 and 7 move a sprite up from y 150 by scrollTick. Here scrollTick runs 3, 6,
            // ..., 48 and resets to 0 once it reaches 50 or more, a shorter wrap than
            // drawPinoNose's.
            scrollTick += 3;
            if (scrollTick >= 50) {
                scrollTick = 0;
            }
            GameUtil.drawImageTransformed(110, 150 - scrollTick, targetImg, 0, 0, 0, 0, 0);
        }
        if (GameState.stepIndex == 7) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[19 + i], 1);
            }
            GameUtil.drawImageTransformed(110, 40, girlWalkImgs[9 + GameView.frameOrder[GameState.tick % 8 / 2]], 0, 0, 0, 0, 0);
            scrollTick += 3;
            if (scrollTick >= 50) {
                scrollTick = 0;
            }
            GameUtil.drawImageTransformed(110, 100, targetImg, 0, 0, 0, 0, 0);
            // In step 7 the target stays at y 100 and the match rises toward it instead.
            GameUtil.drawImageTransformed(114, 150 - scrollTick, SceneRenderer.matchImages[0], 0, 0, 0, 0, 0);
        }
        if (GameState.stepIndex == 8) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[22 + i], 1);
            }
            GameUtil.drawImageTransformed(110, 40, girlWalkImgs[9 + GameView.frameOrder[GameState.tick % 8 / 2]], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(114, 100, SceneRenderer.matchImages[0], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(103, 20, questionImgs[GameState.frame / 2], 0, 0, 0, 0, 0);
        }
        if (GameState.stepIndex == 9) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[25 + i], 1);
            }
            GameUtil.drawImageTransformed(110, 40, girlBackImgs[6 + GameState.frame / 3], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(119, 100, SceneRenderer.matchImages[0], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(114, 60, matchGirlImgs[8 + GameState.frame / 3 ^ 1], 0, 0, 0, 0, 0);
        }
        if (GameState.stepIndex == 10) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[27 + i], 1);
            }
            GameUtil.drawImageTransformed(80, 40, girlWalkImgs[9 + GameView.frameOrder[GameState.tick % 8 / 2]], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(84, 100, SceneRenderer.matchImages[0], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(83, 20, questionImgs[GameState.frame / 2], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(140, 40, girlWalkImgs[GameView.frameOrder[GameState.tick % 8 / 2]], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(144, 100, SceneRenderer.matchImages[0], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(143, 20, questionImgs[GameState.frame / 2], 0, 0, 0, 0, 0);
        }
        if (GameState.stepIndex == 11) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[30 + i], 1);
            }
            drawCustomerTurns();
        }
        if (GameState.stepIndex == 12) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[33 + i], 1);
            }
            drawCustomerTurns();
        }
        if (GameState.stepIndex == 13) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[36 + i], 1);
            }
            drawCustomerTurns();
        }
        if (GameState.stepIndex == 14) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[39 + i], 1);
            }
            GameUtil.drawImageTransformed(110, 40, girlWalkImgs[3 + GameView.frameOrder[GameState.tick % 8 / 2]], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(110, 95, matchGirlImgs[GameState.tick % 8 / 4], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(118, 75, bikuriImgs[GameState.frame / 3], 0, 0, 0, 0, 0);
            SceneRenderer.drawOutlinedText(113, 143, 16711680, 0, "\u4e0d\u53ef\u4ee5\u8fdb\u884c\u5f3a\u5356\u8fde\u51fb!", 1);
        }
        if (GameState.stepIndex == 15) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[42 + i], 1);
            }
            drawCustomerPhases();
        }
        if (GameState.stepIndex == 16) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[45 + i], 1);
            }
            // Step 16 alternates every 15 ticks: the match with the girl sprite at y 81, or
            // matchGirlImgs[12] at y 40 under the same match.
            if (GameState.tick % 30 / 15 != 0) {
                GameUtil.drawImageTransformed(116, 60, SceneRenderer.matchImages[0], 0, 0, 0, 0, 0);
                GameUtil.drawImageTransformed(110, 81, matchGirlImgs[GameState.tick % 8 / 4], 0, 0, 0, 0, 0);
            } else {
                GameUtil.drawImageTransformed(116, 60, SceneRenderer.matchImages[0], 0, 0, 0, 0, 0);
                GameUtil.drawImageTransformed(110, 40, matchGirlImgs[12], 0, 0, 0, 0, 0);
            }
        }
        if (GameState.stepIndex == 17) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[48 + i], 1);
            }
            // Step 17's match blinks, drawn only while frame / 3 is nonzero.
            if (GameState.frame / 3 != 0) {
                GameUtil.drawImageTransformed(117, 25, SceneRenderer.matchImages[0], 0, 0, 0, 0, 0);
            }
            GameUtil.drawImageTransformed(110, 45, girlWalkImgs[3 + GameView.frameOrder[GameState.tick % 8 / 2]], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(110, 88, matchGirlImgs[GameState.tick % 8 / 4], 0, 0, 0, 0, 0);
            SceneRenderer.drawOutlinedText(110, 142, 16711680, 0, "\u5ba2\u4eba\u8d8a\u8fc7\u4e86\u706b\u67f4!", 1);
        }
        if (GameState.stepIndex == 18) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, matchHints[51 + i], 1);
            }
            // Phase 0 blinks the match with frame and phase 1 with frameToggle. Phase 2 hides it.
            if (GameState.tick % 60 / 20 == 0 && GameState.frame / 3 != 0) {
                GameUtil.drawImageTransformed(117, 35, SceneRenderer.matchImages[0], 0, 0, 0, 0, 0);
            }
            if (GameState.tick % 60 / 20 == 1 && GameState.frameToggle != 0) {
                GameUtil.drawImageTransformed(117, 35, SceneRenderer.matchImages[0], 0, 0, 0, 0, 0);
            }
            GameUtil.drawImageTransformed(110, 85, matchGirlImgs[GameState.tick % 8 / 4], 0, 0, 0, 0, 0);
        }
    }

    public void drawMemoryTutorial() {
        // Steps read hungboHints in order with two or three rows each.
        if (GameState.stepIndex == 0) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, hungboHints[i], 1);
            }
            GameUtil.drawImageTransformed(58, 60, LevelPage.storyPic04Imgs[1], 3, 0, 0, 0, 0);
            // (tick % 12) / 6 is 0 or 1 for six ticks each, so each step alternates within one
            // hungAniImgs pair.
            GameUtil.drawImageTransformed(120, 150, LevelPage.hungAniImgs[2 + (GameState.tick % 12) / 6], 0, 0, 0, 0, 33);
        }
        if (GameState.stepIndex == 1) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, hungboHints[2 + i], 1);
            }
            GameUtil.drawImageTransformed(58, 60, LevelPage.storyPic04Imgs[1], 3, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(120, 150, LevelPage.hungAniImgs[4 + (GameState.tick % 12) / 6], 0, 0, 0, 0, 33);
        }
        if (GameState.stepIndex == 2) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, hungboHints[5 + i], 1);
            }
            GameUtil.drawImageTransformed(58, 60, LevelPage.storyPic04Imgs[1], 3, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(120, 150, LevelPage.hungAniImgs[2 + (GameState.tick % 12) / 6], 0, 0, 0, 0, 33);
            GameUtil.drawImageTransformed(136, 150, LevelPage.hungSpoonImgs[2], 0, 0, 0, 3, 3);
        }
        if (GameState.stepIndex == 3) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, hungboHints[8 + i], 1);
            }
            GameUtil.drawImageTransformed(120, 150, LevelPage.hungAniImgs[(GameState.tick % 12) / 6], 0, 0, 0, 0, 33);
            // memoryStep advances once per frame cycle, when frame is 0. The checks that follow
            // lift it off 0, skip 5 and wrap 10 back to 1, so the values read run 1, 2, 3, 4, 6,
            // 7, 8, 9 and back to 1.
            if (GameState.frame == 0) {
                memoryStep++;
            }
            if (memoryStep == 0) {
                memoryStep++;
            }
            if (memoryStep == 5) {
                memoryStep++;
            }
            if (memoryStep == 10) {
                memoryStep = 1;
            }
            // The spoon is drawn only when GameScreen.sequence at this index is below 10. Its
            // position, kind and flip mode come from the GameScreen arrays at the same index.
            if (GameScreen.sequence[memoryStep] < 10) {
                GameUtil.drawImageTransformed(GameScreen.spawnXs[memoryStep], GameScreen.spawnYs[memoryStep], LevelPage.hungSpoonImgs[GameScreen.spoonKinds[memoryStep]], 2, 0, 0, GameScreen.flipModes[memoryStep], 33);
                if (memoryStep < 10) {
                    // The digit is raised above the spoon by ((memoryStep + 2) / 3) * 20: 20
                    // pixels for 1 to 3, 40 for 4 and 6, and 60 for 7 to 9.
                    GameUtil.drawImageTransformed(GameScreen.spawnXs[memoryStep], GameScreen.spawnYs[memoryStep] - ((memoryStep + 2) / 3) * 20, LevelPage.uiNumImgs[memoryStep], 0, 0, 0, 0, 17);
                }
            }
        }
        if (GameState.stepIndex == 4) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, hungboHints[11 + i], 1);
            }
            // Steps 4 and 5 draw the same three spoons and caption and differ only in their hint
            // rows.
            GameUtil.drawImageTransformed(57, 84, LevelPage.hungSpoonImgs[2], 0, 0, 0, 0, 6);
            GameUtil.drawImageTransformed(115, 90, LevelPage.hungSpoonImgs[4], 0, 0, 0, 0, 6);
            GameUtil.drawImageTransformed(175, 81, LevelPage.hungSpoonImgs[6], 0, 0, 0, 0, 6);
            SceneRenderer.drawOutlinedText(120, 140, 16711680, 0, "\u5168\u90fd\u6309\uff15\u5c31\u884c\u4e86!!", 1);
        }
        if (GameState.stepIndex == 5) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, hungboHints[14 + i], 1);
            }
            GameUtil.drawImageTransformed(57, 84, LevelPage.hungSpoonImgs[2], 0, 0, 0, 0, 6);
            GameUtil.drawImageTransformed(115, 90, LevelPage.hungSpoonImgs[4], 0, 0, 0, 0, 6);
            GameUtil.drawImageTransformed(175, 81, LevelPage.hungSpoonImgs[6], 0, 0, 0, 0, 6);
            SceneRenderer.drawOutlinedText(120, 140, 16711680, 0, "\u5168\u90fd\u6309\uff15\u5c31\u884c\u4e86!!", 1);
        }
        if (GameState.stepIndex == 6) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, hungboHints[17 + i], 1);
            }
            GameUtil.drawImageTransformed(58, 60, LevelPage.storyPic04Imgs[1], 3, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(120, 150, LevelPage.hungAniImgs[2 + (GameState.tick % 12) / 6], 0, 0, 0, 0, 33);
        }
        if (GameState.stepIndex == 7) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4, 4144959, 0, hungboHints[20 + i], 1);
            }
            GameUtil.drawImageTransformed(58, 60, LevelPage.storyPic04Imgs[1], 3, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(120, 150, LevelPage.hungAniImgs[4 + (GameState.tick % 12) / 6], 0, 0, 0, 0, 33);
        }
    }

    public void drawPrincessIcons() {
        // The left column stacks the four specIconImgs 23 pixels apart from y 43, with their
        // labels at x 45.
        GameUtil.drawImageAt(22, 43, specIconImgs[0], 0);
        GameUtil.drawImageAt(22, 66, specIconImgs[1], 0);
        GameUtil.drawImageAt(22, 89, specIconImgs[2], 0);
        GameUtil.drawImageAt(22, 112, specIconImgs[3], 0);
        SceneRenderer.drawOutlinedText(45, 47, 16777215, 0, "\u7761\u7f8e\u4eba", 0);
        SceneRenderer.drawOutlinedText(45, 70, 16777215, 0, "\u767d\u96ea\u516c\u4e3b", 0);
        SceneRenderer.drawOutlinedText(45, 93, 16777215, 0, "\u7070\u59d1\u5a18", 0);
        SceneRenderer.drawOutlinedText(45, 116, 16777215, 0, "\u4eba\u9c7c\u516c\u4e3b", 0);
        // The right grid puts pIconsImgs 4r to 4r+3 in row r, columns 24 pixels apart from x 122.
        // Subtracting half the height centres rows 0 to 3 on y 54, 77, 100 and 123.
        GameUtil.drawImageAt(122, 54 - pIconsImgs[0].getHeight() / 2, pIconsImgs[0], 0);
        GameUtil.drawImageAt(146, 54 - pIconsImgs[1].getHeight() / 2, pIconsImgs[1], 0);
        GameUtil.drawImageAt(170, 54 - pIconsImgs[2].getHeight() / 2, pIconsImgs[2], 0);
        GameUtil.drawImageAt(194, 54 - pIconsImgs[3].getHeight() / 2, pIconsImgs[3], 0);
        GameUtil.drawImageAt(122, 77 - pIconsImgs[4].getHeight() / 2, pIconsImgs[4], 0);
        GameUtil.drawImageAt(146, 77 - pIconsImgs[5].getHeight() / 2, pIconsImgs[5], 0);
        GameUtil.drawImageAt(170, 77 - pIconsImgs[6].getHeight() / 2, pIconsImgs[6], 0);
        GameUtil.drawImageAt(194, 77 - pIconsImgs[7].getHeight() / 2, pIconsImgs[7], 0);
        GameUtil.drawImageAt(122, 100 - pIconsImgs[8].getHeight() / 2, pIconsImgs[8], 0);
        GameUtil.drawImageAt(146, 100 - pIconsImgs[9].getHeight() / 2, pIconsImgs[9], 0);
        GameUtil.drawImageAt(170, 100 - pIconsImgs[10].getHeight() / 2, pIconsImgs[10], 0);
        GameUtil.drawImageAt(194, 100 - pIconsImgs[11].getHeight() / 2, pIconsImgs[11], 0);
        GameUtil.drawImageAt(122, 123 - pIconsImgs[12].getHeight() / 2, pIconsImgs[12], 0);
        GameUtil.drawImageAt(146, 123 - pIconsImgs[13].getHeight() / 2, pIconsImgs[13], 0);
        GameUtil.drawImageAt(170, 123 - pIconsImgs[14].getHeight() / 2, pIconsImgs[14], 0);
        GameUtil.drawImageAt(194, 123 - pIconsImgs[15].getHeight() / 2, pIconsImgs[15], 0);
    }

    // The pair belonging to the highlighted princess blinks
    public void drawPrincessPairs() {
        // hiconImg is placed a third of its width and height up and left of (116,92).
        GameUtil.drawImageAt(116 - hiconImg.getWidth() / 3, 92 - hiconImg.getHeight() / 3, hiconImg, 0);
        // tick % 80 / 20 selects princess 0 to 3 for twenty ticks each. The same index picks the
        // spec icon drawn at the centre and the pair that blinks.
        GameUtil.drawImageAt(108 + specIconImgs[GameState.tick % 80 / 20].getWidth() / 2, 83 + specIconImgs[GameState.tick % 80 / 20].getHeight() / 2, specIconImgs[GameState.tick % 80 / 20], 0);
        // The current phase's pair is drawn only while frame / 3 is 0, and the other three pairs
        // are drawn every call. The pairs are icons 0-1 at the top, 4-5 at the left, 8-9 at the
        // right and 13-14 at the bottom.
        if (GameState.tick % 80 / 20 == 0) {
            if (GameState.frame / 3 == 0) {
                GameUtil.drawImageAt(101, 48, pIconsImgs[0], 0);
                GameUtil.drawImageAt(131, 48, pIconsImgs[1], 0);
            }
        } else {
            GameUtil.drawImageAt(101, 48, pIconsImgs[0], 0);
            GameUtil.drawImageAt(131, 48, pIconsImgs[1], 0);
        }
        if (GameState.tick % 80 / 20 == 1) {
            if (GameState.frame / 3 == 0) {
                GameUtil.drawImageAt(71, 78, pIconsImgs[4], 0);
                GameUtil.drawImageAt(71, 108, pIconsImgs[5], 0);
            }
        } else {
            GameUtil.drawImageAt(71, 78, pIconsImgs[4], 0);
            GameUtil.drawImageAt(71, 108, pIconsImgs[5], 0);
        }
        if (GameState.tick % 80 / 20 == 2) {
            if (GameState.frame / 3 == 0) {
                GameUtil.drawImageAt(160, 78, pIconsImgs[8], 0);
                GameUtil.drawImageAt(160, 108, pIconsImgs[9], 0);
            }
        } else {
            GameUtil.drawImageAt(160, 78, pIconsImgs[8], 0);
            GameUtil.drawImageAt(160, 108, pIconsImgs[9], 0);
        }
        if (GameState.tick % 80 / 20 == 3) {
            if (GameState.frame / 3 == 0) {
                GameUtil.drawImageAt(101, 137, pIconsImgs[13], 0);
                GameUtil.drawImageAt(131, 137, pIconsImgs[14], 0);
            }
        } else {
            GameUtil.drawImageAt(101, 137, pIconsImgs[13], 0);
            GameUtil.drawImageAt(131, 137, pIconsImgs[14], 0);
        }
    }

    /**
     * Same layout and timing as drawPrincessPairs, but each position shows one icon twice (0, 4, 8
     * or 13) instead of two different icons.
     */
    public void drawPrincessMatches() {
        GameUtil.drawImageAt(116 - hiconImg.getWidth() / 3, 92 - hiconImg.getHeight() / 3, hiconImg, 0);
        GameUtil.drawImageAt(108 + specIconImgs[GameState.tick % 80 / 20].getWidth() / 2, 83 + specIconImgs[GameState.tick % 80 / 20].getHeight() / 2, specIconImgs[GameState.tick % 80 / 20], 0);
        if (GameState.tick % 80 / 20 == 0) {
            if (GameState.frame / 3 == 0) {
                GameUtil.drawImageAt(101, 48, pIconsImgs[0], 0);
                GameUtil.drawImageAt(131, 48, pIconsImgs[0], 0);
            }
        } else {
            GameUtil.drawImageAt(101, 48, pIconsImgs[0], 0);
            GameUtil.drawImageAt(131, 48, pIconsImgs[0], 0);
        }
        if (GameState.tick % 80 / 20 == 1) {
            if (GameState.frame / 3 == 0) {
                GameUtil.drawImageAt(71, 78, pIconsImgs[4], 0);
                GameUtil.drawImageAt(71, 108, pIconsImgs[4], 0);
            }
        } else {
            GameUtil.drawImageAt(71, 78, pIconsImgs[4], 0);
            GameUtil.drawImageAt(71, 108, pIconsImgs[4], 0);
        }
        if (GameState.tick % 80 / 20 == 2) {
            if (GameState.frame / 3 == 0) {
                GameUtil.drawImageAt(160, 78, pIconsImgs[8], 0);
                GameUtil.drawImageAt(160, 108, pIconsImgs[8], 0);
            }
        } else {
            GameUtil.drawImageAt(160, 78, pIconsImgs[8], 0);
            GameUtil.drawImageAt(160, 108, pIconsImgs[8], 0);
        }
        if (GameState.tick % 80 / 20 == 3) {
            if (GameState.frame / 3 == 0) {
                GameUtil.drawImageAt(101, 137, pIconsImgs[13], 0);
                GameUtil.drawImageAt(131, 137, pIconsImgs[13], 0);
            }
        } else {
            GameUtil.drawImageAt(101, 137, pIconsImgs[13], 0);
            GameUtil.drawImageAt(131, 137, pIconsImgs[13], 0);
        }
    }

    void drawPrincessTutorial() {
        if (GameState.stepIndex == 0) {
            GameUtil.drawImageTransformed(58, 60, storyPic01Imgs[1], 3, 0, 0, 0, 0);
            // Story 0's hint rows sit four pixels higher than other stories', at y 176, 199 and
            // 222, and pass a different colour argument. Steps read cardHints in order.
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4 - 4, 16711680, 0, cardHints[i], 1);
            }
        }
        if (GameState.stepIndex == 1) {
            drawPrincessIcons();
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4 - 4, 16711680, 0, cardHints[2 + i], 1);
            }
        }
        if (GameState.stepIndex == 2) {
            drawPrincessIcons();
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4 - 4, 16711680, 0, cardHints[4 + i], 1);
            }
        }
        if (GameState.stepIndex == 3) {
            drawPrincessIcons();
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4 - 4, 16711680, 0, cardHints[6 + i], 1);
            }
        }
        if (GameState.stepIndex == 4) {
            // Steps 4 and 5 draw the text before the icons, the reverse of the order in steps 1 to
            // 3.
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4 - 4, 16711680, 0, cardHints[9 + i], 1);
            }
            drawPrincessIcons();
        }
        if (GameState.stepIndex == 5) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4 - 4, 16711680, 0, cardHints[12 + i], 1);
            }
            drawPrincessIcons();
        }
        if (GameState.stepIndex == 6) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4 - 4, 16711680, 0, cardHints[15 + i], 1);
            }
            drawPrincessPairs();
        }
        if (GameState.stepIndex == 7) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4 - 4, 16711680, 0, cardHints[18 + i], 1);
            }
            drawPrincessMatches();
        }
        if (GameState.stepIndex == 8) {
            for (int i = 0; i < 2; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4 - 4, 16711680, 0, cardHints[21 + i], 1);
            }
            drawPrincessMatches();
        }
        if (GameState.stepIndex == 9) {
            for (int i = 0; i < 3; i++) {
                SceneRenderer.drawPlainText(120, 184 + i * 23 - 4 - 4, 16711680, 0, cardHints[23 + i], 1);
            }
            drawPrincessMatches();
        }
    }

    /**
     * levelIndex is storyIndex, 0..9. 1 draws from
     * loadGirl, 2 from loadSimcung, 3 from loadAlibaba, 4 from loadHungbo, 5 from loadAnt, 6 from
     * loadBoy, 7 from loadMagic, 8 and 9 from loadPinocio, and 0 from loadPrincess.
     */
    public void drawHelpPage(int levelIndex) {
        // The panel behind the hint rows is three resultImages pieces at y 163: a left cap at x
        // 30, slot 2 tiled by GameUtil.tileImage from x 46, and a right cap at x 190.
        GameUtil.drawImageTransformed(30, 163, SceneRenderer.resultImages[1], 0, 0, 0, 0, 0);
        GameUtil.tileImage(SceneRenderer.resultImages[2], 46, 163, 190, 261, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(190, 163, SceneRenderer.resultImages[3], 0, 0, 0, 0, 0);
        // Each test is an equality, so exactly one tutorial is drawn for an index of 0 to 9 and
        // none for any other value.
        if (levelIndex == 0) {
            drawPrincessTutorial();
        }
        if (levelIndex == 1) {
            drawGirlTutorial();
        }
        if (levelIndex == 2) {
            drawSimcungTutorial();
        }
        if (levelIndex == 3) {
            drawAlibabaTutorial();
        }
        if (levelIndex == 4) {
            drawMemoryTutorial();
        }
        if (levelIndex == 5) {
            drawAntTutorial();
        }
        if (levelIndex == 6) {
            drawSheepTutorial();
        }
        if (levelIndex == 7) {
            drawMagicTutorial();
        }
        if (levelIndex == 8) {
            drawQuizTutorial();
        }
        if (levelIndex == 9) {
            drawSmileTutorial();
        }
    }

    public void clearScreen() {
        SceneRenderer.drawBackground();
    }

    public void drawPage() {
        switch (GameState.state) {
            case 0:
                if (storyPic09Imgs == null) {}
                // State 0 restarts at step 0, restores the story last confirmed in handleKey,
                // clears confirmed and the three shared counters, and moves to state 1 within this
                // same call.
                GameState.stepIndex = 0;
                GameState.storyIndex = GameState.lastStoryIndex;
                GameState.confirmed = 0;
                bubbleTick = 0;
                scrollTick = 0;
                frameIndex = 0;
                clearScreen();
                SceneRenderer.resetTransition();
                GameState.state = 1;
                break;
            case 1:
                clearScreen();
                SceneRenderer.drawOutlinedText(115, 45, 16777215, 0, storyNames[GameState.storyIndex], 1);
                SceneRenderer.drawSideArrows();
                // Each preview comes from the group that loads it: story 0 from loadPrincess, 1
                // from loadGirl, 2 and 4 from loadHungbo, 3 from loadAlibaba, and 8 from
                // loadPinocio. Stories 5, 6, 7 and 9 come from loadStoryExtra.
                if (GameState.storyIndex == 0) {
                    GameUtil.drawImageTransformed(54, 80, storyPic01Imgs[0], 0, 0, 0, 0, 0);
                }
                if (GameState.storyIndex == 1) {
                    GameUtil.drawImageTransformed(54, 80, storyPic02Imgs[2], 0, 0, 0, 0, 0);
                }
                if (GameState.storyIndex == 2) {
                    GameUtil.drawImageTransformed(54, 80, storyPic04Imgs[3], 0, 0, 0, 0, 0);
                }
                if (GameState.storyIndex == 3) {
                    GameUtil.drawImageTransformed(54, 80, storyPic03Imgs[0], 0, 0, 0, 0, 0);
                }
                if (GameState.storyIndex == 4) {
                    GameUtil.drawImageTransformed(54, 80, storyPic04Imgs[1], 0, 0, 0, 0, 0);
                }
                if (GameState.storyIndex == 5) {
                    GameUtil.drawImageTransformed(54, 80, storyPic05Imgs[1], 0, 0, 0, 0, 0);
                }
                if (GameState.storyIndex == 6) {
                    GameUtil.drawImageTransformed(54, 80, storyPic06Imgs[0], 0, 0, 0, 0, 0);
                }
                if (GameState.storyIndex == 7) {
                    GameUtil.drawImageTransformed(54, 80, storyPic07Imgs[1], 0, 0, 0, 0, 0);
                }
                if (GameState.storyIndex == 8) {
                    GameUtil.drawImageTransformed(54, 80, storyPic09Imgs[1], 0, 0, 0, 0, 0);
                }
                if (GameState.storyIndex == 9) {
                    GameUtil.drawImageTransformed(54, 80, storyPic06Imgs[3], 0, 0, 0, 0, 0);
                }
                // The frame box is drawn from the preview's origin (54,80) after the preview, so
                // it lies over it.
                SceneRenderer.drawFrameBox(54, 80, 120, 80, 0, 0);
                SceneRenderer.drawOutlinedText(120, 217, 16777215, 0, "\u6309\u786e\u8ba4\u952e\u53ef\u770b\u5230\u8be6\u7ec6\u8bf4\u660e",
                        1);
                GameUtil.drawImageTransformed(5, 310, SceneRenderer.clearBackImages[0], 0, 0, 0, 0, 36);
                GameUtil.drawImageTransformed(235, 310, SceneRenderer.clearBackImages[1], 0, 0, 0, 0, 40);
                // Once a page turn is running and runTransition returns nonzero, confirmed picks
                // the exit. A value of 0, left by the -7 key, sets nextScreen to 11 and resets
                // state to 0 for the next entry. A value of 1, set by a confirm key, opens the
                // tutorial in state 2.
                if (GameState.pageTurnActive == 1 && SceneRenderer.runTransition() != 0) {
                    if (GameState.confirmed == 0) {
                        GameState.nextScreen = 11;
                        GameState.state = 0;
                    }
                    if (GameState.confirmed == 1) {
                        GameState.state = 2;
                    }
                }
                break;
            case 2:
                clearScreen();
                SceneRenderer.drawSideArrows();
                drawHelpPage(GameState.storyIndex);
                // Shows a one-based counter. Step 0 of story 0 reads "(1/10)", because lastSteps
                // holds the last index, not the count.
                SceneRenderer.drawShadowText(120, 277, 0, 16777215,
                        new StringBuffer().append("(").append(GameState.stepIndex + 1).append("/").append(lastSteps[GameState.storyIndex] + 1)
                        .append(")").toString(), 1);
                // The arrows are drawn a second time after the tutorial page so they end up on top
                // of it.
                SceneRenderer.drawSideArrows();
                GameUtil.drawImageTransformed(235, 310, SceneRenderer.clearBackImages[1], 0, 0, 0, 0, 40);
                // When the exit transition ends, state returns to 0, which rebuilds the picker on
                // lastStoryIndex. selectedStory records the story just viewed.
                if (GameState.pageTurnActive == 1 && SceneRenderer.runTransition() != 0) {
                    GameState.state = 0;
                    GameState.selectedStory = GameState.storyIndex;
                }
                break;
            default:
                break;
        }
    }

    void handleKey(int keyCode) {
        // Every key is ignored while a page turn runs, so confirmed and both indices stay fixed
        // until drawPage acts on the finished transition.
        if (GameState.pageTurnActive == 1) {
            return;
        }
        switch (keyCode) {
            // In state 1 this key clears confirmed even when inputMode is not 0 and no page turn
            // starts. In state 2 it starts the turn back to the picker.
            case -7:
                if (GameState.state == 1) {
                    if (GameState.inputMode == 0) {
                        MainCanvas.mainMenu.startPageTurnOut();
                    }
                    GameState.confirmed = 0;
                }
                if (GameState.state == 2 && GameState.inputMode == 0) {
                    MainCanvas.mainMenu.startPageTurnOut();
                }
                break;
            case -6:
            case -5:
            // 53 is the MIDP Canvas code for the 5 key and shares this case with -6 and -5.
            // Confirming stores storyIndex in lastStoryIndex, so a later state 0 reopens the
            // picker on that story.
            case 53:
                if (GameState.state == 1) {
                    GameState.confirmed = 1;
                    GameState.lastStoryIndex = GameState.storyIndex;
                    if (GameState.inputMode == 0) {
                        MainCanvas.mainMenu.startPageTurnOut();
                    }
                }
                break;
            case -4:
            // 54 is the MIDP code for the 6 key. In state 1 it moves to the next story, wrapping 9
            // to 0, and the inner break leaves stepIndex untouched.
            case 54:
                if (GameState.state == 1) {
                    GameState.storyIndex++;
                    if (GameState.storyIndex > 9) {
                        GameState.storyIndex = 0;
                    }
                    break;
                }
                // Outside state 1 the key advances the tutorial step. storyIndex cannot change
                // while a tutorial is shown, so the bound used stays that story's.
                GameState.stepIndex++;
                // lastSteps holds the last valid step index inclusive. For story 0, steps run
                // 0..9 and pressing again at 9 returns to 0.
                if (GameState.stepIndex > lastSteps[GameState.storyIndex]) {
                    GameState.stepIndex = 0;
                }
                break;
            case -3:
            // 52 is the MIDP code for the 4 key and mirrors the forward case. Story 0 wraps to 9,
            // and step 0 wraps to the story's last step, for example 2 for story 7.
            case 52:
                if (GameState.state == 1) {
                    GameState.storyIndex--;
                    if (GameState.storyIndex < 0) {
                        GameState.storyIndex = 9;
                    }
                    break;
                }
                GameState.stepIndex--;
                if (GameState.stepIndex < 0) {
                    GameState.stepIndex = lastSteps[GameState.storyIndex];
                }
                break;
            default:
                break;
        }
    }
}
