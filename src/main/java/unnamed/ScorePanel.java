package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * State and images of the level-clear tally that GameCanvas.drawResult draws and counts. The
 * time left becomes pendingTicks (5 points each); each fruit row shows its count (rowTotals) and
 * its points, 5 a fruit (rowValues), which drain into totalScore, starting from the running
 * score. waitLimit outlasts the time count, so a level with no fruit still adds its time points
 * before the panel finishes.
 */
final class ScorePanel {

    Image tileImage, titleImage, headerImage, fruit1Image, fruit2Image, fruit3Image, barImage;

    int marginX = 20, marginY = 40, labelX = 130;

    int topValue, pendingTicks, pendingPoints;

    int[] rowValues = new int[3];

    int[] rowTotals = new int[3];

    int totalScore, rowsShown, tickCounter, waitCounter;

    int waitLimit = 90;

    boolean finished;

    ScorePanel(Image fruit1, Image fruit2, Image fruit3, int timeLeft, int[] scores, int total) {
        fruit1Image = fruit1;
        fruit2Image = fruit2;
        fruit3Image = fruit3;
        topValue = timeLeft;
        pendingTicks = timeLeft;
        pendingPoints = 0;
        for (int i = 0; i < 3; i++) {
            rowTotals[i] = scores[i];
            rowValues[i] = scores[i] * 5;
        }
        totalScore = total;
        rowsShown = 0;
        tickCounter = 0;
        waitCounter = 0;
        finished = false;
        try {
            tileImage = Image.createImage("/GameImg/jiesuanbg.png");
            titleImage = Image.createImage("/GameImg/jiesuan.png");
            headerImage = Image.createImage("/GameImg/jiesuan1.png");
            barImage = Image.createImage("/GameImg/jiesuan2.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
