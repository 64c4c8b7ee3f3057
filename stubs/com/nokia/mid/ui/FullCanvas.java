/* Stand-in for the Nokia UI FullCanvas (not served by any registry): a Canvas in full-screen mode, nothing more. */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
