/*
 * Reads a header: skips four bytes, stores the fifth as flag, and if it is nonzero consumes two
 * UTF strings.
 */
package unnamed;

import java.io.DataInputStream;

public final class ResourceHeader {
	public int flag = 0;

	public final void read(DataInputStream dis) throws Exception {
		dis.readByte();
		dis.readByte();
		dis.readByte();
		dis.readByte();
		this.flag = dis.readByte();
		if (this.flag != 0) {
			dis.readUTF();
			dis.readUTF();
		}
	}
}
