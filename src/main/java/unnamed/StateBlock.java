/*
 * A plain record of position, image and counters for one object; step starts at 2 and everything
 * else at zero.
 */
package unnamed;

final class StateBlock {

    int imgId,    posX,    posY,    
            timer,    step;
    
    boolean flag;
    
    byte state,    count;

    StateBlock() {
        flag = false;
        timer = 0;
        step = 2;
        state = 0;
        count = 0;

    }
}
