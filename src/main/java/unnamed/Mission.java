/*
 * Holds one mission record decoded from a binary stream. The record is a status byte, one list of
 * key/status pairs, a list of requirement pairs and a list of reward pairs (each pair a byte and a
 * short), then a UTF text. read must consume the fields in exactly this order, because
 * MissionLoader reads the next record's name straight after it from the same stream.
 */
package unnamed;

import java.io.DataInputStream;

public final class Mission {

	public Mission() {
		status = 0;
		requiredMissionKeys = (String[][]) null;
		requiredStatuses = (int[][]) null;
		requirements = (int[][]) null;
		rewards = (int[][]) null;
		text = "";
	}

	/**
	 * Of the four-slot key and status arrays, only slot 2 is read and filled. Slots 0, 1 and 3
	 * stay null.
	 */
	public final void read(DataInputStream datainputstream) throws Exception {
		status = datainputstream.readByte();
		requiredMissionKeys = new String[4][];
		requiredStatuses = new int[4][];
		byte entryCount = 0;
		for (int i = 0; i < 3; i++) {
			if (i == 2) {
				entryCount = datainputstream.readByte();
				String entryNames[] = new String[entryCount];
				int entryValues[] = new int[entryCount];
				for (int j = 0; j < entryCount; j++) {
					int missionKey;
					// 无符号字节
					if ((missionKey = datainputstream.readByte()) < 0) {
						missionKey += 256;
					}
					entryNames[j] = Integer.toString(missionKey);
					entryValues[j] = datainputstream.readByte();
				}

				requiredMissionKeys[2] = entryNames;
				requiredStatuses[2] = entryValues;
			}
		}

		// The requirement and reward counts are signed bytes, so they must lie within 0 to 127 for
		// the arrays to be created.
		int count = datainputstream.readByte();
		requirements = new int[count][2];
		for (int i = 0; i < count; i++) {
			requirements[i][0] = datainputstream.readByte();
			requirements[i][1] = datainputstream.readShort();
		}

		count = datainputstream.readByte();
		rewards = new int[count][2];
		for (int i = 0; i < count; i++) {
			rewards[i][0] = datainputstream.readByte();
			rewards[i][1] = datainputstream.readShort();
		}

		text = datainputstream.readUTF();
	}

	public int status = 0;
	public String requiredMissionKeys[][] = (String[][]) null;
	public int requiredStatuses[][] = (int[][]) null;
	public int requirements[][] = (int[][]) null;
	public int rewards[][] = (int[][]) null;
	public String text = "";
}
