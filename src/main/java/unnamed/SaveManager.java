/*
 * Packs the game state into one byte record of the record store named STORE and reads it back.
 * Slot n lives in record n + 1, because record ids start at 1. save writes the fields with
 * DataOutputStream and load reads them with DataInputStream in the same order, so a field added to
 * one must be added at the same place in the other.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the game in the MIDP record store: the stored value as its plain number (the encoding
 * bases change with each canvas), level, volume, the counters, lives, item counts, the village
 * board and the high-score table. A failed save is printed; a failed load reads as no save.
 */
final class SaveManager {

    private static final String STORE = "save";

    static boolean exists() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            // Counts any record, including the empty ones that save adds below a higher slot.
            boolean found = store.getNumRecords() > 0;
            store.closeRecordStore();
            return found;
        } catch (Exception e) {
            return false;
        }
    }

    static boolean load(int slot) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            // A record of no bytes, or a missing store or record, ends in the catch, so load
            // returns false.
            byte[] data = store.getRecord(slot + 1);
            store.closeRecordStore();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // encodeStored takes the plain number, which save wrote from getStoredValue.
            GameCanvas.encodeStored(in.readInt());
            GameCanvas.level = in.readInt();
            GameCanvas.volume = in.readInt();
            GameCanvas.setLives(in.readInt());
            GameCanvas.setTimer(in.readInt());
            GameCanvas.setStage(in.readInt());
            GameCanvas.setAllLevelsCleared(in.readBoolean());
            GameCanvas.setLifeCount(in.readByte());
            int[] counts = GameCanvas.getItemCounts();
            // The count of ints read is the length of the array getItemCounts returns, just as in
            // save.
            for (int i = 0; i < counts.length; ++i) {
                counts[i] = in.readInt();
            }
            // The board is length-prefixed: its byte count, then its bytes.
            byte[] board = new byte[in.readInt()];
            in.readFully(board);
            GameCanvas.setBoard(board);
            // Scores and names are read in pairs into the existing arrays, one pair for each place
            // of highScores.
            for (int i = 0; i < GameCanvas.highScores.length; ++i) {
                GameCanvas.highScores[i] = in.readInt();
                GameCanvas.rankNames[i] = in.readUTF();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static void save(int slot) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(GameCanvas.getStoredValue());
            out.writeInt(GameCanvas.level);
            out.writeInt(GameCanvas.volume);
            out.writeInt(GameCanvas.getLives());
            out.writeInt(GameCanvas.getTimer());
            out.writeInt(GameCanvas.getStage());
            out.writeBoolean(GameCanvas.isAllLevelsCleared());
            out.writeByte(GameCanvas.getLifeCount());
            int[] counts = GameCanvas.getItemCounts();
            for (int i = 0; i < counts.length; ++i) {
                out.writeInt(counts[i]);
            }
            byte[] board = GameCanvas.getBoard();
            out.writeInt(board.length);
            out.write(board);
            for (int i = 0; i < GameCanvas.highScores.length; ++i) {
                out.writeInt(GameCanvas.highScores[i]);
                out.writeUTF(GameCanvas.rankNames[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // setRecord needs the id to exist, so empty records are added first; for example, slot
            // 2 on an empty store adds records 1, 2 and 3.
            while (store.getNumRecords() < slot + 1) {
                store.addRecord(null, 0, 0);
            }
            store.setRecord(slot + 1, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
