/*
 * Saves and loads a game slot as four RecordStore records, each a run of big-endian ints written
 * with DataOutputStream. open must come first, since it picks the slot and opens the store that
 * every other method uses; close releases it. Slot n uses record IDs 5n+1 to 5n+4, one per
 * save/load pair, and each loader expects exactly the layout its saver writes. Every method
 * catches and prints its own exceptions, so a failure shows up only as zero or null results.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * 管理存档类，通过RecordStore来存档。
 * 每个存档位占用5条记录。
 */
public final class SaveStore {

	private RecordStore store;
	public int slot;

	/**
	 * The slot is stored before opening, so it is set even if opening fails.
	 */
	public final void open(int slotID) {
		this.slot = slotID;
		try {
			store = RecordStore.openRecordStore( "000", false);
		} catch (Exception e1) {
			// When the store cannot be opened without creating it, it is created with ten empty
			// records so that setRecord finds existing IDs; IDs 1 to 10 cover slot 0 (records 1–4)
			// and slot 1 (records 6–9).
			try {
				store = RecordStore.openRecordStore( "000", true);
				for (int i = 0; i < 10; ++i) {
					store.addRecord(null, 0, 0);
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	public final void close() {
		try {
			store.closeRecordStore();
			store = null;
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}


	/**
	 * No count is written, so the record is exactly as long as the array, while loadInts always
	 * reads back eight ints.
	 */
	public final void saveInts(int[] ints) {
		try {
			ByteArrayOutputStream record = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(record);
			for (int i = 0; i < ints.length; i++)
				stream.writeInt(ints[i]);
			byte data[] = record.toByteArray();
			// The record is replaced only after the whole array has been encoded, so a failure
			// while encoding leaves the old record as it was.
			store.setRecord(1 + slot * 5, data, 0, data.length);
			stream.close();
			record.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The layout is a count followed by the pairs; for example {{3,4}} in slot 1 becomes the three
	 * ints 1, 3, 4 (12 bytes) in record 7.
	 */
	public final void savePairs(int[][] pairs) {
		try {
			ByteArrayOutputStream record = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(record);
			stream.writeInt(pairs.length);
			for (int i = 0; i < pairs.length; i++) {
				stream.writeInt(pairs[i][0]);
				stream.writeInt(pairs[i][1]);
			}
			byte data[] = record.toByteArray();
			store.setRecord(2 + slot * 5, data, 0, data.length);
			stream.close();
			record.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same count-prefixed layout as savePairs but with six ints per row, so each row needs at
	 * least six elements.
	 */
	public final void saveSextets(int[][] sextets) {
		try {
			ByteArrayOutputStream record = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(record);
			stream.writeInt(sextets.length);
			for (int i = 0; i < sextets.length; i++) {
				stream.writeInt(sextets[i][0]);
				stream.writeInt(sextets[i][1]);
				stream.writeInt(sextets[i][2]);
				stream.writeInt(sextets[i][3]);
				stream.writeInt(sextets[i][4]);
				stream.writeInt(sextets[i][5]);
			}
			byte data[] = record.toByteArray();
			store.setRecord(3 + slot * 5, data, 0, data.length);
			stream.close();
			record.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 保存两组整数列表，每组前写入长度。
	 */
	public final void saveLists(int[] first, int[] second) {
		try {
			ByteArrayOutputStream record = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(record);
			stream.writeInt(first.length);
			for (int i = 0; i < first.length; i++)
				stream.writeInt(first[i]);
			stream.writeInt(second.length);
			for (int i = 0; i < second.length; i++)
				stream.writeInt(second[i]);
			byte data[] = record.toByteArray();
			store.setRecord(4 + slot * 5, data, 0, data.length);
			stream.close();
			record.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the record holds fewer than eight ints, readInt throws at the end of the data and the
	 * remaining entries keep their zeros.
	 */
	public final int[] loadInts() {
		int ints[] = new int[8];
		try {
			byte data[] = store.getRecord(1 + slot * 5);
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
			for (int i = 0; i < ints.length; ++i)
				ints[i] = stream.readInt();
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ints;
	}

	/**
	 * A record that was never written comes back from getRecord as null, which makes the
	 * ByteArrayInputStream constructor throw, so the method returns null in that case.
	 */
	public final int[][] loadPairs() {
		int pairs[][] = null;
		try {
			byte data[] = store.getRecord(2 + slot * 5);
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
			pairs = new int[stream.readInt()][2];
			for (int i = 0; i < pairs.length; i++) {
				pairs[i][0] = stream.readInt();
				pairs[i][1] = stream.readInt();
			}
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pairs;
	}
	
	public final int[][] loadSextets() {
		int sextets[][] = null;
		try {
			byte data[] = store.getRecord(3 + slot * 5);
			// Unlike loadPairs, an empty record is tested directly and yields null without an
			// exception.
			if (data != null) {
				DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
				sextets = new int[stream.readInt()][6];
				for (int i = 0; i < sextets.length; i++) {
					sextets[i][0] = stream.readInt();
					sextets[i][1] = stream.readInt();
					sextets[i][2] = stream.readInt();
					sextets[i][3] = stream.readInt();
					sextets[i][4] = stream.readInt();
					sextets[i][5] = stream.readInt();
				}
				stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sextets;
	}

	/**
	 读取两组整数列表，结果为 int[2][]。*/
	public final int[][] loadLists() {
		// Reads the two count-prefixed lists in the order saveLists wrote them; a failure before
		// the outer array exists gives null, and a later failure can leave the second list null or
		// partly zero.
		int lists[][] = null;
		try {
			byte data[] = store.getRecord(4 + slot * 5);
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
			lists = new int[2][];
			lists[0] = new int[stream.readInt()];
			for (int i = 0; i < lists[0].length; i++)
				lists[0][i] = stream.readInt();
			lists[1] = new int[stream.readInt()];
			for (int i = 0; i < lists[1].length; i++)
				lists[1][i] = stream.readInt();
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
}
