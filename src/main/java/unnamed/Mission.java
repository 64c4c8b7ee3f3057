package unnamed;

import java.io.DataInputStream;

public final class Mission {

	public Mission() {
		id = 0;
		names = (String[][]) null;
		values = (int[][]) null;
		positions = (int[][]) null;
		triggers = (int[][]) null;
		text = "";
	}

	public final void read(DataInputStream datainputstream) throws Exception {
		id = datainputstream.readByte();
		names = new String[4][];
		values = new int[4][];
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

				names[2] = entryNames;
				values[2] = entryValues;
			}
		}

		int count = datainputstream.readByte();
		positions = new int[count][2];
		for (int i = 0; i < count; i++) {
			positions[i][0] = datainputstream.readByte();
			positions[i][1] = datainputstream.readShort();
		}

		count = datainputstream.readByte();
		triggers = new int[count][2];
		for (int i = 0; i < count; i++) {
			triggers[i][0] = datainputstream.readByte();
			triggers[i][1] = datainputstream.readShort();
		}

		text = datainputstream.readUTF();
	}

	public int id = 0;
	public String names[][] = (String[][]) null;
	public int values[][] = (int[][]) null;
	public int positions[][] = (int[][]) null;
	public int triggers[][] = (int[][]) null;
	public String text = "";
}
