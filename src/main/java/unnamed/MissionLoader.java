/*
 * Loads a mission resource into a Hashtable keyed by each mission's name. The stream holds a UTF
 * header that must start with "MissionB", then an unsigned count byte, then that many records,
 * each a UTF name followed by the fields read by Mission.read.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

public final class MissionLoader {

	public MissionLoader() {
		missions = new Hashtable();
	}

	public final void load(String name) throws Exception {
		DataInputStream datainputstream = new DataInputStream(
				(new Object()).getClass().getResourceAsStream(name));
		if (!(name = datainputstream.readUTF()).startsWith("MissionB")) {
			throw new IllegalStateException("scene file error");
		}
		// The count is read as unsigned: a byte of -1 gives 255 missions.
		if ((missionCount = datainputstream.readByte()) < 0) {
			missionCount += 256;
		}
		int i;
		for (i = 0; i < missionCount; i++) {
			name = datainputstream.readUTF();
			Mission mission = new Mission();
			mission.read(datainputstream);
			// If two records share a name, the later one replaces the earlier one, while
			// missionCount still counts both.
			missions.put(name, mission);
		}

		datainputstream.close();
		java.lang.System.gc();
	}

	public Hashtable missions = null;
	public int missionCount = 0;
}
