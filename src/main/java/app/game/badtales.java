/*
 * Shows one MainCanvas and starts a thread running its frame loop; pauseApp routes through the
 * canvas's interruption path, and quitApp ends the MIDlet.
 */
package app.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class badtales extends MIDlet {
    Display display;
    /**
     * Built during field initialization, so the canvas's constructor has run before the
     * constructor body displays it.
     */
    public MainCanvas canvas = new MainCanvas(this);
    Thread gameThread;//游戏线程

    public badtales() {

        Display.getDisplay(this).setCurrent(canvas);
        gameThread = new Thread(canvas);
        gameThread.start();

    }
    //重载函数

    public void startApp() {

    }
    //重载函数

    public void pauseApp() {
        // Pausing goes through the canvas's interruption path.
        canvas.hideNotify();
    }
    //重载函数

    public void destroyApp(boolean unconditional) {


    }
    //退出应用程序

    public void quitApp() {
        destroyApp(false);
        this.notifyDestroyed();
        System.gc();
    }

}
