/*
 * Connects the MIDlet lifecycle to the game: the constructor stores a static instance, then builds
 * the canvas and a full-screen view at 30 frames per second, and pause and resume go to the
 * canvas.
 */
package main;

import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameView;

public class MainMIDlet extends MIDlet {

    public static MainMIDlet instance;
    private GameCanvas canvas;
    public boolean firstRun = true;

    public MainMIDlet() {
        // The instance is set first because both the canvas and the view receive it.
        instance = this;
        canvas = new GameCanvas(instance);
        GameView view = new GameView(instance);
        view.setFullScreenMode(true);
        view.setCanvas(canvas);

        view.setFrameRate(30);
    }

    public void startApp() {
        // The canvas only gets showNotify here once firstRun has been set to false.
        if (!firstRun) {
            canvas.showNotify();
        }
    }

    public void pauseApp() {
        canvas.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
    }
}
