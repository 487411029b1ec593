package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Pages of the help and about texts. drawPage breaks the text into lines at each '$' and wherever
 * the next glyph would pass the right edge, keeps them in cache, and makes as many pages as the
 * lines need at one font height each between y and the bottom edge.
 */
final class HelpText {

    static int page;

    static int pageCount;

    static boolean loaded;

    static Vector cache;

    static void reset() {
        page = 0;
        loaded = false;
        cache = null;
    }

    /**
     * Draws page page of text in the current colour and font, from (x, y) within right and bottom.
     */
    static void drawPage(Graphics g, int x, int y, int right, int bottom, String text) {
        Font font = g.getFont();
        int lineHeight = font.getHeight();
        if (cache == null) {
            cache = new Vector();
            int start = 0;
            int lineWidth = 0;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '$') {
                    cache.addElement(text.substring(start, i));
                    start = i + 1;
                    lineWidth = 0;
                } else {
                    int w = font.charWidth(c);
                    if (i > start && lineWidth + w > right - x) {
                        cache.addElement(text.substring(start, i));
                        start = i;
                        lineWidth = 0;
                    }
                    lineWidth += w;
                }
            }
            if (start < text.length()) {
                cache.addElement(text.substring(start));
            }
        }
        int linesPerPage = (bottom - y) / lineHeight;
        pageCount = (cache.size() + linesPerPage - 1) / linesPerPage;
        loaded = true;
        for (int i = 0; i < linesPerPage && page * linesPerPage + i < cache.size(); i++) {
            g.drawString((String) cache.elementAt(page * linesPerPage + i), x, y + i * lineHeight,
                    Graphics.TOP | Graphics.LEFT);
        }
    }
}
