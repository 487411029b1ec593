package unnamed;

/**
 * One live map cell: its type, pixel column and the state of its animations. Defaults: a turn
 * frame every timerLimit + 2 passes, a flash frame every flashLimit + 2, an explosion frame every
 * limit + 2; a vanishing cell lasts blinkLimit + 1 passes (about one second); a fruit popup shows
 * +score. Every other field starts at zero or false.
 */
final class Tile {

    byte type;

    short x;

    boolean solid, isBoom, isSetBom, bombPending, blinking, cycling, showingScore, isBubble,
            turning, sideTouched, contacted, reversed, replayTurn, flashing;

    int frame, timer, timerLimit, cycleCount,
            flashTimer, flashLimit, flashFrame,
            blinkCount, blinkLimit,
            count, limit, boomFrame,
            bubbleSize, popupOffset, score;

    Tile() {
        timerLimit = 1;
        flashLimit = 2;
        blinkLimit = 30;
        limit = 1;
        score = 5;
    }
}
