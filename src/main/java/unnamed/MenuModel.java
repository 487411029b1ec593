package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Name entry for the high-score table. Each of the five letters is 0..25 ('A'..'Z'). The name
 * runs from the first letter to the furthest position the cursor has reached; deleting cuts it
 * back to the cursor. getName hands back the same String until the letters change.
 */
final class MenuModel {

    boolean submitted;

    int[] letters = new int[5];

    int cursor;

    boolean deleting;

    private int length = 1;

    private String name;

    MenuModel() {
        submitted = false;
        cursor = 0;
        deleting = false;
    }

    /**
     * Brings length up to the cursor, or back to it after a delete; the letters past a delete
     * start again at 'A'.
     */
    private void updateLength() {
        if (deleting) {
            length = cursor + 1;
            for (int i = length; i < letters.length; i++) {
                letters[i] = 0;
            }
            deleting = false;
        }
        if (cursor + 1 > length) {
            length = cursor + 1;
        }
    }

    /**
     * Draws the score, the letters entered so far with a box round the one at the cursor, and the
     * soft-key labels. The caller has drawn the background.
     */
    void drawNameInput(Graphics g, int score) {
        updateLength();
        Font font = g.getFont();
        int cell = font.charWidth('M') + 8;
        int left = Screen.width / 2 - cell * letters.length / 2;
        int top = Screen.height / 2 - 10;
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(255, 255, 255);
        g.drawString(new StringBuffer("得分  ").append(score).toString(), Screen.width / 2, top - 60,
                Graphics.TOP | Graphics.HCENTER);
        g.drawString("请输入昵称", Screen.width / 2, top - 30, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < letters.length; i++) {
            String letter = i < length ? String.valueOf((char) ('A' + letters[i])) : "_";
            g.drawString(letter, left + i * cell + cell / 2, top, Graphics.TOP | Graphics.HCENTER);
        }
        g.drawRect(left + cursor * cell + 1, top - 2, cell - 2, font.getHeight() + 3);
        g.drawString("确定", 0, Screen.height, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("删除", Screen.width, Screen.height, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * The name as upper-case letters. A new String is kept only when the letters differ from the
     * last one, so labels[i] == getName() holds for the stored name.
     */
    String getName() {
        updateLength();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < length; i++) {
            buf.append((char) ('A' + letters[i]));
        }
        String built = buf.toString();
        if (name == null || !name.equals(built)) {
            name = built;
        }
        return name;
    }
}
