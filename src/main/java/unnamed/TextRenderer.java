package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

    /**
     * Width of one CJK glyph and the line height, both taken from the small default font.
     */
    static int cjkWidth = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).charWidth('\u6211');
    static int lineHeight;

    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).charWidth('W');
        lineHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
        // built but never used
        int[][] colors = {
                {248, 215, 115},
                {145, 0, 0},
                {255, 20, 0},
                {145, 0, 0}
        };
    }

    /**
     * Draws text at (x, y) with the given anchor, in color as an RGB value.
     */
    public static void drawString(Graphics g, String text, int x, int y, byte anchor, int color) {
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Breaks text wherever the next glyph of the current font would pass width, and draws each
     * line one lineHeight below the last from (x, y): outlineColor one pixel to each side, then
     * textColor on top.
     */
    static void drawWrapped(Graphics g, String text, int width, int x, int y, int lineHeight,
            int outlineColor, int textColor, byte anchor) {
        Font font = g.getFont();
        int start = 0;
        while (start < text.length()) {
            int end = start;
            int lineWidth = 0;
            while (end < text.length()) {
                int w = font.charWidth(text.charAt(end));
                if (end > start && lineWidth + w > width) {
                    break;
                }
                lineWidth += w;
                end++;
            }
            String line = text.substring(start, end);
            GameCanvas.drawOutlinedText(g, line, x, y, anchor, outlineColor, textColor);
            y += lineHeight;
            start = end;
        }
    }
}
