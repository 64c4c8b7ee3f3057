package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil
{
	public static final Random random = new Random();

	public static Font largeFont;
	public static int lineHeight;
	public static int fontHeight;
	static
	{
		// PNG signature and IEND chunk bytes (unused)
		final int[] pngHeader = {137, 80, 78, 71};
		final int[] pngTrailer = {73, 69, 78, 68, 174, 66, 96, 130};
		largeFont = Font.getFont(0, 0, 8);
		Font.getFont(0, 0, 0);
		Font.getFont(0, 0, 16);
		lineHeight = largeFont.getHeight() + 1;
		fontHeight = largeFont.getHeight();
	}

	public static void drawStringList(final Graphics g, final Vector v, final int x, final int y, final int n, final int n2, final int n3, final int n4) {
		if (v != null) {
			g.setClip(0, y, ScreenMetrics.screenWidth, GraphicsUtil.lineHeight * n);
			g.setColor(n4);
			if (n3 == 0) {
				for (int i = 0; i < v.size(); ++i) {
					g.drawString((String)v.elementAt(i), x, y + i * GraphicsUtil.lineHeight - n2 * GraphicsUtil.lineHeight * n, Graphics.TOP | Graphics.LEFT);
				}
			}
			else {
				for (int j = 0; j < v.size(); ++j) {
					g.drawString((String)v.elementAt(j), ScreenMetrics.centerX, y + j * GraphicsUtil.lineHeight - n2 * GraphicsUtil.lineHeight * n, Graphics.TOP | Graphics.HCENTER);
				}
			}
			g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		}
	}

	// Text between '<' and '>' is drawn in the highlight color
	public static void drawMarkupText(final Graphics g, final String s, final int n, final int n2, final int n3) {
		g.setFont(GraphicsUtil.largeFont);
		final int color = 16768005;
		int i = 0;
		int j = 0;
		int n4 = 0;
		if ((s.indexOf("<") >= s.indexOf(">") && s.indexOf(">") != -1) || s.indexOf("<") == -1) {
			if ((s.indexOf("<") <= s.indexOf(">") && s.indexOf("<") != -1) || s.indexOf(">") == -1) {
				g.setColor(n3);
				g.drawString(s, n + n4, n2, Graphics.TOP | Graphics.LEFT);
			}
			else {
				while (s.indexOf(">", i) != -1) {
					final String substring = s.substring(0 + i, s.indexOf(">", i));
					g.setColor(color);
					g.drawString(substring, n + n4, n2, Graphics.TOP | Graphics.LEFT);
					final int index = s.indexOf(">", i);
					n4 += GraphicsUtil.largeFont.stringWidth(substring);
					if (s.indexOf("<", index) != -1) {
						final String substring2 = s.substring(index + 1, s.indexOf("<", index));
						g.setColor(n3);
						g.drawString(substring2, n + n4, n2, Graphics.TOP | Graphics.LEFT);
						i = s.indexOf("<", index) + 1;
						n4 += GraphicsUtil.largeFont.stringWidth(substring2);
					}
					else {
						final String substring3 = s.substring(index + 1, s.length());
						g.setColor(n3);
						g.drawString(substring3, n + n4, n2, Graphics.TOP | Graphics.LEFT);
						i = s.length();
						n4 += GraphicsUtil.largeFont.stringWidth(substring3);
					}
				}
				final String substring4 = s.substring(i, s.length());
				g.setColor(color);
				g.drawString(substring4, n + n4, n2, Graphics.TOP | Graphics.LEFT);
			}
		}
		else {
			while (s.indexOf("<", j) != -1) {
				final String substring5 = s.substring(0 + j, s.indexOf("<", j));
				g.setColor(n3);
				g.drawString(substring5, n + n4, n2, Graphics.TOP | Graphics.LEFT);
				final int index2 = s.indexOf("<", j);
				n4 += GraphicsUtil.largeFont.stringWidth(substring5);
				if (s.indexOf(">", index2) != -1) {
					final String substring6 = s.substring(index2 + 1, s.indexOf(">", index2));
					g.setColor(color);
					g.drawString(substring6, n + n4, n2, Graphics.TOP | Graphics.LEFT);
					j = s.indexOf(">", index2) + 1;
					n4 += GraphicsUtil.largeFont.stringWidth(substring6);
				}
				else {
					final String substring7 = s.substring(index2 + 1, s.length());
					g.setColor(color);
					g.drawString(substring7, n + n4, n2, Graphics.TOP | Graphics.LEFT);
					j = s.length();
					n4 += GraphicsUtil.largeFont.stringWidth(substring7);
				}
			}
			final String substring8 = s.substring(j, s.length());
			g.setColor(n3);
			g.drawString(substring8, n + n4, n2, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static int stringWidth2(final String text) {
		return GraphicsUtil.largeFont.stringWidth(text);
	}

	// Mode 0: break by characters, 1: break by words, 2: split into words, then break each by characters
	public static void wrapText(final Vector vector, final String s, final int n, final int n2) {
		if (n2 == 0) {
			int i = 0;
			int n3 = 0;
			int j = 0;
			while (j < s.length()) {
				if (j == s.length() - 1) {
					final int stringWidth = GraphicsUtil.largeFont.substringWidth(s, n3, j + 1 - n3);
					if (stringWidth >= n) {
						vector.addElement(s.substring(n3, j));
						vector.addElement(s.substring(j, j + 1));
					}
					else {
						vector.addElement(s.substring(n3, j + 1));
					}
				}
				else {
					final int substringWidth = GraphicsUtil.largeFont.substringWidth(s, n3, j + 1 - n3);
					if (substringWidth >= n) {
						vector.addElement(s.substring(n3, j));
						n3 = j;
					}
				}
				++j;
			}
		}
		else if (n2 == 1) {
			final Vector vector2 = new Vector();
			int k = 0;
			int n4 = 0;
			for (int n5 = s.indexOf(' ', n4); n5 != -1; n5 = s.indexOf(' ', n4)) {
				vector2.addElement(s.substring(k, n5));
				k = n5 + 1;
				n4 = k;
			}
			if (k < s.length()) vector2.addElement(s.substring(k));
			final StringBuffer sb = new StringBuffer();
			for (int l = 0; l < vector2.size(); ++l) {
				if (Font.getDefaultFont().stringWidth(sb.toString()) + Font.getDefaultFont().stringWidth((String)vector2.elementAt(l)) > n) {
					vector.addElement(sb.toString());
					sb.delete(0, sb.length());
				}
				sb.append((String)vector2.elementAt(l));
				sb.append(' ');
				if (l == vector2.size() - 1) {
					vector.addElement(sb.toString());
					sb.delete(0, sb.length());
				}
			}
		}
		else if (n2 == 2) {
			final Vector vector3 = new Vector();
			int n6 = 0;
			int n7 = 0;
			for (int index = s.indexOf(' ', n7); index != -1; index = s.indexOf(' ', n7)) {
				vector3.addElement(s.substring(n6, index));
				n6 = index + 1;
				n7 = n6;
			}
			if (n6 < s.length()) vector3.addElement(s.substring(n6));
			for (int n8 = 0; n8 < vector3.size(); ++n8) {
				int n9 = 0;
				final String s3 = (String)vector3.elementAt(n8);
				int n10 = 0;
				while (n10 < s3.length()) {
					if (n10 == s3.length() - 1) {
						final int substringWidth2 = GraphicsUtil.largeFont.substringWidth(s3, n9, n10 + 1 - n9);
						if (substringWidth2 >= n) {
							vector.addElement(s3.substring(n9, n10));
							vector.addElement(s3.substring(n10, n10 + 1));
						}
						else {
							vector.addElement(s3.substring(n9, n10 + 1));
						}
					}
					else {
						final int substringWidth3 = GraphicsUtil.largeFont.substringWidth(s3, n9, n10 + 1 - n9);
						if (substringWidth3 >= n) {
							vector.addElement(s3.substring(n9, n10));
							n9 = n10;
						}
					}
					++n10;
				}
			}
		}
	}

	public static void wrapMarkupText(final Vector vector, final String text, final int width) {
		int i = 0;
		int n = 0;
		final int n2 = width / GraphicsUtil.cjkCharWidth;
		int j = 0;
		while (j < text.length()) {
			if (text.substring(i, j).endsWith("<") || text.substring(i, j).endsWith(">")) {
				++n;
			}
			if (j == text.length() - 1) {
				final int n3 = GraphicsUtil.largeFont.substringWidth(text, i, j + 1 - i - n);
				if (n3 >= width || j - i - n == n2) {
					vector.addElement(text.substring(i, j));
					vector.addElement(text.substring(j, j + 1));
				}
				else {
					vector.addElement(text.substring(i, j + 1));
				}
			}
			else {
				final int substringWidth = GraphicsUtil.largeFont.substringWidth(text, i, j + 1 - i - n);
				if (substringWidth >= width || j - i - n == n2) {
					vector.addElement(text.substring(i, j));
					i = j;
					n = 0;
				}
			}
			++j;
		}
	}

	public static void drawArrow(final Graphics g, final int n, final int n2, final int n3) {
		switch (n3) {
			case 0: {
				g.drawLine(n, n2, n - 9, n2);
				g.drawLine(n - 5, n2 + 3, n - 9, n2);
				g.drawLine(n - 5, n2 - 3, n - 9, n2);
				break;
			}
			case 1: {
				g.drawLine(n, n2, n + 9, n2);
				g.drawLine(n + 5, n2 + 3, n + 9, n2);
				g.drawLine(n + 5, n2 - 3, n + 9, n2);
				break;
			}
			case 2: {
				g.drawLine(n, n2, n, n2 - 9);
				g.drawLine(n + 3, n2 - 5, n, n2 - 9);
				g.drawLine(n - 3, n2 - 5, n, n2 - 9);
				break;
			}
			case 3: {
				g.drawLine(n, n2, n, n2 + 9);
				g.drawLine(n + 3, n2 + 5, n, n2 + 9);
				g.drawLine(n - 3, n2 + 5, n, n2 + 9);
				break;
			}
		}
	}

	public static void drawHighlightedChars(final Graphics g, final char[] m, final int n, final int[] n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
		final int n8 = GraphicsUtil.cjkCharWidth * m.length;
		final int n9 = GraphicsUtil.lineHeight >> 1;
		final int n10 = ScreenMetrics.centerX - (n8 >> 1);
		final int n11 = ScreenMetrics.centerY - n9;
		drawBorderedRect(g, n3, n4, n5, n6, n7, n10, n11, n8, GraphicsUtil.lineHeight);
		final int length = m.length;
		int length2;
		if (n2 != null) {
			length2 = n2.length;
		}
		else {
			length2 = 0;
		}
		for (int i = 0; i < length; ++i) {
			g.setColor(n);
			if (n2 != null) {
				// n2 holds triples of (first index, last index, color)
				for (int j = 0; j < length2; j += 3) {
					if (i >= n2[j] && i <= n2[j + 1]) {
						g.setColor(n2[j + 2]);
						break;
					}
				}
			}
			g.drawChar(m[i], n10 + GraphicsUtil.cjkCharWidth * i, n11, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static void drawLabel(final Graphics g, final String s, final int x, final int y, final int n) {
		g.setColor(14858596);
		g.setFont(GraphicsUtil.largeFont);
		g.drawString(s, x, y, n);
	}

	public static void drawStyledSubstring(final Graphics g, final String str, final int color, final Font font, final int offset, final int len, final int x, final int y) {
		g.setColor(color);
		g.setFont(font);
		g.drawSubstring(str, offset, len, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawImageUnclipped(final Graphics g, final Image image, final int x, final int y, final int anchor) {
		g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		g.drawImage(image, x, y, anchor);
	}

	public static void drawImageRegion(final Graphics g, final Image src, final int x_src, final int y_src, final int w, final int h, final int x_dest, final int y_dest, final int transform) {
		g.drawRegion(src, x_src, y_src, w, h, transform, x_dest, y_dest, 0);
	}

	public static int ceilDiv(final int n, final int n2) {
		if (n2 == 1) {
			return n;
		}
		if (n <= n2) {
			return 1;
		}
		if (n % n2 == 0) {
			return n / n2;
		}
		return n / n2 + 1;
	}

	public static final int randomInRange(final int x, final int y) {
		final int n = GraphicsUtil.random.nextInt() >>> 1;
		return n % (y - x + 1) + x;
	}

	public static final int randomBelow(final int x) {
		return (GraphicsUtil.random.nextInt() >>> 1) % x;
	}

	private static void drawBorderedRect(final Graphics g, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8, final int n9) {
		g.setClip(n6 - 4, n7 - 4, n8 + 8, n9 + 8);
		g.setColor(n);
		g.fillRect(n6, n7, n8, n9);
		g.setColor(n2);
		g.drawRect(n6 - 1, n7 - 1, n8 + 1, n9 + 1);
		g.setColor(n3);
		g.drawRect(n6 - 2, n7 - 2, n8 + 3, n9 + 3);
		g.setColor(n4);
		g.drawRect(n6 - 3, n7 - 3, n8 + 5, n9 + 5);
		g.setColor(n5);
		g.drawRect(n6 - 4, n7 - 4, n8 + 7, n9 + 7);
		g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
	}

	public static void drawBeveledBox(final Graphics g, final int n, final int n2, final int n3, final int n4, final int n5) {
		g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		g.setColor(5513496);
		g.drawRect(n3 - n5 * (n >> 1), n4 - n5 * (n2 >> 1), n, n2);
		g.setColor(10182956);
		g.drawRect(n3 + 1 - n5 * (n >> 1), n4 + 1 - n5 * (n2 >> 1), n - 2, n2 - 2);
		g.setColor(14067278);
		g.drawRect(n3 + 2 - n5 * (n >> 1), n4 + 2 - n5 * (n2 >> 1), n - 4, n2 - 4);
		g.setColor(10182956);
		g.drawRect(n3 + 3 - n5 * (n >> 1), n4 + 3 - n5 * (n2 >> 1), n - 6, n2 - 6);
		g.setColor(5513496);
		g.drawRect(n3 + 4 - n5 * (n >> 1), n4 + 4 - n5 * (n2 >> 1), n - 8, n2 - 8);
		g.setColor(0);
		g.fillRect(n3 + 5 - n5 * (n >> 1), n4 + 5 - n5 * (n2 >> 1), n - 9, n2 - 9);
	}

	// Integer square root, computed two decimal digits at a time
	public static final int isqrt(final int n) {
		if (n < 100) {
			int i;
			for (i = 9; n < i * i; --i) {}
			return i;
		}
		final int isqrt = isqrt(n / 100);
		final int n2 = n - isqrt * isqrt * 100;
		int j;
		for (j = n2 / (isqrt * 20); j * (isqrt * 20 + j) > n2; --j) {}
		return isqrt * 10 + j;
	}

	public static Image loadImage(final String str) {
		try {
			final Image image = Image.createImage(str);
			return image;
		}
		catch (Exception ex) {
			System.out.println(new StringBuffer().append("loading image error! ").append(str).toString());
			return null;
		}
	}

	public static void drawNumber(final Graphics g, final Image src, final int n, final int y, final int x_dest, final int anchor, int n2, int n3, final int n4) {
		int n5 = 0;
		int n6 = 0;
		int n7 = 0;
		while (n3 >= 1) {
			if ((n5 = n2 / n3 % 10) != 0) {
				++n6;
			}
			if (n6 > 0 || n3 == 1) {
				++n7;
			}
			if (n6 > 0 || n3 == 1) {
				ImageDraw.drawFrame(g, src, n5, n4, n, y, x_dest + n7 * n, anchor);
			}
			n3 /= 10;
		}
	}

	// Draws the digits of value from x leftwards; returns the x of the leading digit
	public static int drawNumberLeftward(final Graphics g, final Image img, final int digitWidth, final int n, final int x, final int n2, final int value) {
		if (value <= 0) {
			ImageDraw.drawFrameColumn(g, img, 0, digitWidth, n, x, n2);
			return x;
		}
		int divisor = 1;
		int count = 0;
		while (divisor <= value) {
			ImageDraw.drawFrameColumn(g, img, value / divisor % 10, digitWidth, n, x - count * digitWidth, n2);
			divisor *= 10;
			count++;
		}
		return x - (count - 1) * digitWidth;
	}

	public static int getItemValue(final int n) {
		if (n != 0) {
			return ((Mission) GameScene.missionData.missions.get(String.valueOf(n))).id;
		}
		return 0;
	}

	public static void drawDigitStrip(final Graphics g, final Image img, final int x, final int y, final int cellWidth, final int cellHeight, final int n, final int n2, final int n3) {
		int n4 = 10;
		for (int i = 0; i < n - 1; ++i) {
			n4 *= 10;
		}
		for (int j = 0; j < n; ++j) {
			g.setClip(x + j * cellWidth + j * n3, y, cellWidth, cellHeight);
			g.drawImage(img, x + j * cellWidth - cellWidth * (n2 % n4 / (n4 / 10)) + j * n3, y, Graphics.TOP | Graphics.LEFT);
			n4 /= 10;
		}
		g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
	}

	public static int countDigits(int n) {
		int n2 = 0;
		while (n > 9) {
			n /= 10;
			++n2;
		}
		return n2 + 1;
	}

	public static void drawTiledRow(final Graphics g, final Image image, final int n, final int x, final int y, final int imageWidth, final int imageHeight, final int n2) {
		g.setClip(x, y, imageWidth, imageHeight);
		g.drawImage(image, x, y - n * imageHeight, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < n2 - 2; ++i) {
			g.setClip(x + imageWidth + i * imageWidth, y, imageWidth, imageHeight);
			g.drawImage(image, x + i * imageWidth, y - n * imageHeight, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(x + (n2 - 1) * imageWidth, y, imageWidth, imageHeight);
		g.drawImage(image, x + (n2 - 3) * imageWidth, y - n * imageHeight, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
	}

	public static void drawImageCell(final Graphics g, final Image image, final int n, final int n2, final int imageWidth, final int imageHeight, final int x, final int y) {
		g.setClip(x, y, imageWidth, imageHeight);
		g.drawImage(image, x - n * imageWidth, y - n2 * imageHeight, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawLabelBox(final Graphics g, final String text, final int x, final int y, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
		int stringWidth = GraphicsUtil.largeFont.stringWidth(text);
		if (n6 == 1) {
			stringWidth -= GraphicsUtil.largeFont.stringWidth("<>");
		}
		g.setColor(n);
		g.fillRect(x - (stringWidth / 2 + 7), y - GraphicsUtil.fontHeight / 2 - 7, stringWidth + 14, GraphicsUtil.fontHeight + n5 + 14);
		g.setColor(n2);
		g.fillRect(x - (stringWidth / 2 + 5), y - GraphicsUtil.fontHeight / 2 - 5, stringWidth + 10, GraphicsUtil.fontHeight + n5 + 10);
		g.setColor(n3);
		g.fillRect(x - (stringWidth / 2 + 2), y - GraphicsUtil.fontHeight / 2 - 2, stringWidth + 4, GraphicsUtil.fontHeight + n5 + 4);
		if (n6 == 1) {
			drawMarkupText(g, text, x - stringWidth / 2, y - GraphicsUtil.fontHeight / 2, -1);
		}
		else {
			g.setColor(n4);
			g.drawString(text, x, y - GraphicsUtil.fontHeight / 2, Graphics.HCENTER | Graphics.TOP);
		}
	}

	public static boolean isInRect(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
		return n >= n3 && n <= n5 && n2 >= n4 && n2 <= n6;
	}

	public static int cjkCharWidth;
	static
	{
		GraphicsUtil.cjkCharWidth = GraphicsUtil.largeFont.charWidth('\u597d');
	}
}
