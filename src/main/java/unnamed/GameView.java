package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import main.MainMIDlet;

/**
 * The Canvas on the MIDlet's display. It runs the frame loop (GameCanvas.tick, then a repaint),
 * paints through GameCanvas.paint and hands keys on as the game's codes: 1..9 digits, 10 fire,
 * 11 up, 12 down, 13 left, 14 right, 16 '#', 17 left soft, 18 right soft, 0 any other key.
 */
public final class GameView extends Canvas implements Runnable {

    private GameCanvas canvas;
    private int frameMillis;
    private Thread loop;

    public GameView(MainMIDlet midlet) {
        Display.getDisplay(midlet).setCurrent(this);
    }

    public void setCanvas(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Starts the frame loop on the first call.
     */
    public void setFrameRate(int fps) {
        frameMillis = 1000 / fps;
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    public void run() {
        while (true) {
            long start = System.currentTimeMillis();
            canvas.tick();
            repaint();
            serviceRepaints();
            long rest = frameMillis - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        canvas.paint(g);
    }

    protected void keyPressed(int keyCode) {
        canvas.keyPressed(gameKey(keyCode));
    }

    protected void keyReleased(int keyCode) {
        canvas.keyReleased(gameKey(keyCode));
    }

    private int gameKey(int keyCode) {
        if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM0;
        }
        if (keyCode == KEY_POUND) {
            return 16;
        }
        if (keyCode == -6) {
            return 17;
        }
        if (keyCode == -7) {
            return 18;
        }
        switch (getGameAction(keyCode)) {
            case FIRE:
                return 10;
            case UP:
                return 11;
            case DOWN:
                return 12;
            case LEFT:
                return 13;
            case RIGHT:
                return 14;
            default:
                return 0;
        }
    }
}
