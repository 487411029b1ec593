package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads a level's map from /map/<level>.txt: one map row a line, its cells as numbers separated
 * by commas, indexed [row][col]. The numbers are stored shifted left by level % 5; the canvas
 * shifts them back after loading. A missing or unreadable file is printed and gives a 1x1 empty
 * map.
 */
public final class MapLoader {

    public int[][] load(int level) {
        Vector rows = new Vector();
        String path = new StringBuffer().append("/map/").append(level).append(".txt").toString();
        InputStream in = getClass().getResourceAsStream(path);
        if (in == null) {
            System.out.println(new StringBuffer().append(path).append(" is not found").toString());
            return new int[1][1];
        }
        try {
            int[] cells = new int[32];
            int count = 0;
            int value = 0;
            boolean inNumber = false;
            int c;
            do {
                c = in.read();
                if (c >= '0' && c <= '9') {
                    value = value * 10 + (c - '0');
                    inNumber = true;
                } else {
                    if (inNumber) {
                        if (count == cells.length) {
                            int[] wider = new int[count * 2];
                            System.arraycopy(cells, 0, wider, 0, count);
                            cells = wider;
                        }
                        cells[count++] = value;
                        value = 0;
                        inNumber = false;
                    }
                    // A line break or the end of the file closes the row; blank lines are skipped.
                    if ((c == '\n' || c == -1) && count > 0) {
                        int[] row = new int[count];
                        System.arraycopy(cells, 0, row, 0, count);
                        rows.addElement(row);
                        count = 0;
                    }
                }
            } while (c != -1);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (rows.size() == 0) {
            return new int[1][1];
        }
        int[][] map = new int[rows.size()][];
        rows.copyInto(map);
        return map;
    }
}
