/*
 * Static drawing and math helpers for a MIDP screen, sharing one small system font and its line
 * metrics through static fields. Text is handled in two steps: wrapText or wrapMarkupText append
 * lines to a caller's Vector, then drawStringList pages through such a vector, and drawMarkupText
 * colours text between '<' and '>'. Other helpers draw framed and beveled boxes, arrows, digits
 * cut from image strips and cells of sprite sheets. Most helpers that set a clip reset it to the
 * full ScreenMetrics screen afterwards, but drawImageCell leaves its cell clip in place. Integer
 * square root, ceiling division and random ranges complete the set.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil
{
	/**
	 * Shared generator behind randomInRange and randomBelow.
	 */
	public static final Random random = new Random();

	/**
	 * Small plain system font. Every text helper here measures and draws with it, and cjkCharWidth
	 * is taken from it.
	 */
	public static Font font;
	/**
	 * Row pitch for stacked text: the font height plus one pixel of spacing.
	 */
	public static int lineHeight;
	public static int fontHeight;
	static
	{
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		lineHeight = font.getHeight() + 1;
		fontHeight = font.getHeight();
	}

	public static void drawStringList(final Graphics g, final Vector lines, final int x, final int y, final int linesPerPage, final int pageIndex, final int align, final int color) {
		if (lines != null) {
			g.setClip(0, y, ScreenMetrics.screenWidth, GraphicsUtil.lineHeight * linesPerPage);
			g.setColor(color);
			// Align 0 draws left-aligned at x. Any other value centres each line on the screen and
			// ignores x.
			if (align == 0) {
				for (int i = 0; i < lines.size(); ++i) {
					g.drawString((String)lines.elementAt(i), x, y + i * GraphicsUtil.lineHeight - pageIndex * GraphicsUtil.lineHeight * linesPerPage, Graphics.TOP | Graphics.LEFT);
				}
			}
			else {
				for (int j = 0; j < lines.size(); ++j) {
					g.drawString((String)lines.elementAt(j), ScreenMetrics.centerX, y + j * GraphicsUtil.lineHeight - pageIndex * GraphicsUtil.lineHeight * linesPerPage, Graphics.TOP | Graphics.HCENTER);
				}
			}
			// Restores the full-screen clip so that later drawing is not cut to the band.
			g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		}
	}

	// Text between '<' and '>' is drawn in the highlight color
	public static void drawMarkupText(final Graphics g, final String text, final int x, final int y, final int color) {
		// Draws segment by segment and advances offsetX by each segment's width, so the markers
		// themselves are never drawn. A '>' before any '<' means the text opens inside a
		// highlight, and an unclosed '<' leaves the tail highlighted. This lets lines that
		// wrapMarkupText split in the middle of a span still colour correctly.
		g.setFont(GraphicsUtil.font);
		final int highlightColor = 16768005;
		int i = 0;
		int j = 0;
		int offsetX = 0;
		// Taken when no '<' comes before the first '>', that is, when there are no markers or the
		// text opens highlighted. Otherwise the else branch starts in plain colour.
		if ((text.indexOf("<") >= text.indexOf(">") && text.indexOf(">") != -1) || text.indexOf("<") == -1) {
			// Within this branch, only text with neither marker passes this test, and it is drawn
			// plainly in one call.
			if ((text.indexOf("<") <= text.indexOf(">") && text.indexOf("<") != -1) || text.indexOf(">") == -1) {
				g.setColor(color);
				g.drawString(text, x + offsetX, y, Graphics.TOP | Graphics.LEFT);
			}
			else {
				// Opens highlighted. For example, "ab>cd<ef>gh" draws "ab" highlighted, "cd"
				// plain, "ef" highlighted and "gh" plain. i moves past each '<', so the next
				// search starts inside the following highlight.
				while (text.indexOf(">", i) != -1) {
					final String highlighted = text.substring(0 + i, text.indexOf(">", i));
					g.setColor(highlightColor);
					g.drawString(highlighted, x + offsetX, y, Graphics.TOP | Graphics.LEFT);
					final int closeIndex = text.indexOf(">", i);
					offsetX += GraphicsUtil.font.stringWidth(highlighted);
					if (text.indexOf("<", closeIndex) != -1) {
						final String plain = text.substring(closeIndex + 1, text.indexOf("<", closeIndex));
						g.setColor(color);
						g.drawString(plain, x + offsetX, y, Graphics.TOP | Graphics.LEFT);
						i = text.indexOf("<", closeIndex) + 1;
						offsetX += GraphicsUtil.font.stringWidth(plain);
					}
					else {
						final String plainRest = text.substring(closeIndex + 1, text.length());
						g.setColor(color);
						g.drawString(plainRest, x + offsetX, y, Graphics.TOP | Graphics.LEFT);
						i = text.length();
						offsetX += GraphicsUtil.font.stringWidth(plainRest);
					}
				}
				// At this point i is either the text length, so an empty string is drawn, or just
				// past a '<' with no closing '>', whose tail stays highlighted.
				final String highlightedRest = text.substring(i, text.length());
				g.setColor(highlightColor);
				g.drawString(highlightedRest, x + offsetX, y, Graphics.TOP | Graphics.LEFT);
			}
		}
		else {
			// Opens plain. For example, "ab<cd>ef" draws "ab" plain, "cd" highlighted, then "ef"
			// as the plain tail below. j moves past each '>'.
			while (text.indexOf("<", j) != -1) {
				final String plain = text.substring(0 + j, text.indexOf("<", j));
				g.setColor(color);
				g.drawString(plain, x + offsetX, y, Graphics.TOP | Graphics.LEFT);
				final int openIndex = text.indexOf("<", j);
				offsetX += GraphicsUtil.font.stringWidth(plain);
				if (text.indexOf(">", openIndex) != -1) {
					final String highlighted = text.substring(openIndex + 1, text.indexOf(">", openIndex));
					g.setColor(highlightColor);
					g.drawString(highlighted, x + offsetX, y, Graphics.TOP | Graphics.LEFT);
					j = text.indexOf(">", openIndex) + 1;
					offsetX += GraphicsUtil.font.stringWidth(highlighted);
				}
				else {
					final String highlightedRest = text.substring(openIndex + 1, text.length());
					g.setColor(highlightColor);
					g.drawString(highlightedRest, x + offsetX, y, Graphics.TOP | Graphics.LEFT);
					j = text.length();
					offsetX += GraphicsUtil.font.stringWidth(highlightedRest);
				}
			}
			final String plainRest = text.substring(j, text.length());
			g.setColor(color);
			g.drawString(plainRest, x + offsetX, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static int textWidth(final String text) {
		return GraphicsUtil.font.stringWidth(text);
	}

	// Mode 0: break by characters, 1: break by words, 2: split into words, then break each by characters
	public static void wrapText(final Vector lines, final String text, final int maxWidth, final int mode) {
		// Lines are appended to the caller's vector, which is never cleared, and empty text adds
		// nothing. In modes 0 and 2 a line grows one character at a time and closes before the
		// character that makes its width reach maxWidth. With 6-pixel characters and maxWidth 20
		// the widths run 6, 12, 18, 24, so three characters form a line and the fourth starts the
		// next.
		if (mode == 0) {
			int lineStart = 0;
			int j = 0;
			while (j < text.length()) {
				// At the final character the remainder is always emitted. If that character pushes
				// the width to maxWidth, it goes on a line of its own.
				if (j == text.length() - 1) {
					final int stringWidth = GraphicsUtil.font.substringWidth(text, lineStart, j + 1 - lineStart);
					if (stringWidth >= maxWidth) {
						lines.addElement(text.substring(lineStart, j));
						lines.addElement(text.substring(j, j + 1));
					}
					else {
						lines.addElement(text.substring(lineStart, j + 1));
					}
				}
				else {
					final int substringWidth = GraphicsUtil.font.substringWidth(text, lineStart, j + 1 - lineStart);
					if (substringWidth >= maxWidth) {
						lines.addElement(text.substring(lineStart, j));
						lineStart = j;
					}
				}
				++j;
			}
		}
		else if (mode == 1) {
			// Splits on single spaces: two spaces in a row yield an empty word, and a trailing
			// space adds no word.
			final Vector words = new Vector();
			int wordStart = 0;
			int searchFrom = 0;
			for (int spaceIndex = text.indexOf(' ', searchFrom); spaceIndex != -1; spaceIndex = text.indexOf(' ', searchFrom)) {
				words.addElement(text.substring(wordStart, spaceIndex));
				wordStart = spaceIndex + 1;
				searchFrom = wordStart;
			}
			if (wordStart < text.length()) words.addElement(text.substring(wordStart));
			final StringBuffer sb = new StringBuffer();
			for (int l = 0; l < words.size(); ++l) {
				// Greedy packing measured with the default font rather than font. The buffer's
				// width includes its trailing space, and each emitted line keeps the space after
				// its last word.
				if (Font.getDefaultFont().stringWidth(sb.toString()) + Font.getDefaultFont().stringWidth((String)words.elementAt(l)) > maxWidth) {
					lines.addElement(sb.toString());
					sb.delete(0, sb.length());
				}
				sb.append((String)words.elementAt(l));
				sb.append(' ');
				// The last word flushes the buffer so that the final line is not lost.
				if (l == words.size() - 1) {
					lines.addElement(sb.toString());
					sb.delete(0, sb.length());
				}
			}
		}
		else if (mode == 2) {
			final Vector words = new Vector();
			int wordStart = 0;
			int searchFrom = 0;
			for (int spaceIndex = text.indexOf(' ', searchFrom); spaceIndex != -1; spaceIndex = text.indexOf(' ', searchFrom)) {
				words.addElement(text.substring(wordStart, spaceIndex));
				wordStart = spaceIndex + 1;
				searchFrom = wordStart;
			}
			if (wordStart < text.length()) words.addElement(text.substring(wordStart));
			// Each word is broken by characters as in mode 0 and starts on a new line. Spaces are
			// dropped, and empty words add no line.
			for (int wordIndex = 0; wordIndex < words.size(); ++wordIndex) {
				int lineStart = 0;
				final String word = (String)words.elementAt(wordIndex);
				int charIndex = 0;
				while (charIndex < word.length()) {
					if (charIndex == word.length() - 1) {
						final int substringWidth2 = GraphicsUtil.font.substringWidth(word, lineStart, charIndex + 1 - lineStart);
						if (substringWidth2 >= maxWidth) {
							lines.addElement(word.substring(lineStart, charIndex));
							lines.addElement(word.substring(charIndex, charIndex + 1));
						}
						else {
							lines.addElement(word.substring(lineStart, charIndex + 1));
						}
					}
					else {
						final int substringWidth3 = GraphicsUtil.font.substringWidth(word, lineStart, charIndex + 1 - lineStart);
						if (substringWidth3 >= maxWidth) {
							lines.addElement(word.substring(lineStart, charIndex));
							lineStart = charIndex;
						}
					}
					++charIndex;
				}
			}
		}
	}

	/**
	 * Breaks by characters like wrapText mode 0, but keeps the '<' and '>' markers inside the
	 * lines while discounting them from the limits. It also caps each line at maxChars visible
	 * characters.
	 */
	public static void wrapMarkupText(final Vector lines, final String text, final int width) {
		int i = 0;
		int markCount = 0;
		// The cap is how many wide cells fit in width; for example, width 120 with cjkCharWidth 12
		// allows 10 characters.
		final int maxChars = width / GraphicsUtil.cjkCharWidth;
		int j = 0;
		while (j < text.length()) {
			// At step j this tests the character at j - 1, so markCount counts the markers in [i,
			// j).
			if (text.substring(i, j).endsWith("<") || text.substring(i, j).endsWith(">")) {
				++markCount;
			}
			if (j == text.length() - 1) {
				// The measured run starts at i and is shortened by markCount characters. This
				// approximates the visible width rather than skipping the markers themselves.
				final int substringWidth = GraphicsUtil.font.substringWidth(text, i, j + 1 - i - markCount);
				if (substringWidth >= width || j - i - markCount == maxChars) {
					lines.addElement(text.substring(i, j));
					lines.addElement(text.substring(j, j + 1));
				}
				else {
					lines.addElement(text.substring(i, j + 1));
				}
			}
			else {
				final int substringWidth = GraphicsUtil.font.substringWidth(text, i, j + 1 - i - markCount);
				// j - i - markCount is the number of visible characters before j, so the line
				// closes just before the cap would be exceeded. markCount restarts with each new
				// line.
				if (substringWidth >= width || j - i - markCount == maxChars) {
					lines.addElement(text.substring(i, j));
					i = j;
					markCount = 0;
				}
			}
			++j;
		}
	}

	/**
	 * Draws a 9-pixel arrow in the current colour, tail at (x, y): direction 0 points left, 1
	 * right, 2 up and 3 down, and any other value draws nothing. The two head strokes start 5
	 * pixels along the shaft, 3 pixels to each side, and meet at the tip.
	 */
	public static void drawArrow(final Graphics g, final int x, final int y, final int direction) {
		switch (direction) {
			case 0: {
				g.drawLine(x, y, x - 9, y);
				g.drawLine(x - 5, y + 3, x - 9, y);
				g.drawLine(x - 5, y - 3, x - 9, y);
				break;
			}
			case 1: {
				g.drawLine(x, y, x + 9, y);
				g.drawLine(x + 5, y + 3, x + 9, y);
				g.drawLine(x + 5, y - 3, x + 9, y);
				break;
			}
			case 2: {
				g.drawLine(x, y, x, y - 9);
				g.drawLine(x + 3, y - 5, x, y - 9);
				g.drawLine(x - 3, y - 5, x, y - 9);
				break;
			}
			case 3: {
				g.drawLine(x, y, x, y + 9);
				g.drawLine(x + 3, y + 5, x, y + 9);
				g.drawLine(x - 3, y + 5, x, y + 9);
				break;
			}
		}
	}

	/**
	 * Draws the characters in a one-line framed box centred on the screen. Each character sits in
	 * a fixed cell cjkCharWidth wide, whatever its real width, and is drawn with the font already
	 * set on g. drawBorderedRect resets the clip to full screen before the characters are drawn.
	 */
	public static void drawHighlightedChars(final Graphics g, final char[] chars, final int color, final int[] highlights, final int fillColor, final int ring1Color, final int ring2Color, final int ring3Color, final int ring4Color) {
		final int boxWidth = GraphicsUtil.cjkCharWidth * chars.length;
		final int halfHeight = GraphicsUtil.lineHeight >> 1;
		final int boxX = ScreenMetrics.centerX - (boxWidth >> 1);
		final int boxY = ScreenMetrics.centerY - halfHeight;
		drawBorderedRect(g, fillColor, ring1Color, ring2Color, ring3Color, ring4Color, boxX, boxY, boxWidth, GraphicsUtil.lineHeight);
		final int length = chars.length;
		int highlightsLength;
		if (highlights != null) {
			highlightsLength = highlights.length;
		}
		else {
			highlightsLength = 0;
		}
		for (int i = 0; i < length; ++i) {
			g.setColor(color);
			if (highlights != null) {
				// highlights holds triples of (first index, last index, color)
				for (int j = 0; j < highlightsLength; j += 3) {
					// The first matching triple wins, so overlapping ranges take the earlier
					// colour. Characters outside every range keep color.
					if (i >= highlights[j] && i <= highlights[j + 1]) {
						g.setColor(highlights[j + 2]);
						break;
					}
				}
			}
			g.drawChar(chars[i], boxX + GraphicsUtil.cjkCharWidth * i, boxY, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Fixed label colour and the shared font; anchor is passed straight to drawString.
	 */
	public static void drawLabel(final Graphics g, final String text, final int x, final int y, final int anchor) {
		g.setColor(14858596);
		g.setFont(GraphicsUtil.font);
		g.drawString(text, x, y, anchor);
	}

	public static void drawStyledSubstring(final Graphics g, final String str, final int color, final Font font, final int offset, final int len, final int x, final int y) {
		g.setColor(color);
		g.setFont(font);
		g.drawSubstring(str, offset, len, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Resets the clip first so that a clip left by a helper such as drawImageCell cannot cut the
	 * image.
	 */
	public static void drawImageUnclipped(final Graphics g, final Image image, final int x, final int y, final int anchor) {
		g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		g.drawImage(image, x, y, anchor);
	}

	/**
	 * Reorders the arguments for Graphics.drawRegion, which takes transform before the destination
	 * point.
	 */
	public static void drawImageRegion(final Graphics g, final Image src, final int x_src, final int y_src, final int w, final int h, final int x_dest, final int y_dest, final int transform) {
		g.drawRegion(src, x_src, y_src, w, h, transform, x_dest, y_dest, 0);
	}

	/**
	 * Ceiling division for positive values: 7 and 3 give 2 plus 1 for the remainder, so 3, while 6
	 * and 3 give exactly 2. Any dividend not above the divisor, including 0 and negatives, returns
	 * 1.
	 */
	public static int ceilDiv(final int dividend, final int divisor) {
		if (divisor == 1) {
			return dividend;
		}
		if (dividend <= divisor) {
			return 1;
		}
		if (dividend % divisor == 0) {
			return dividend / divisor;
		}
		return dividend / divisor + 1;
	}

	public static final int randomInRange(final int min, final int max) {
		// nextInt() >>> 1 clears the sign bit, giving 0 to 2^31-1, so the remainder is never
		// negative. With min 3 and max 5, value % 3 falls in 0..2 and adding 3 gives 3..5
		// inclusive.
		final int randomValue = GraphicsUtil.random.nextInt() >>> 1;
		return randomValue % (max - min + 1) + min;
	}

	public static final int randomBelow(final int bound) {
		// Uses the same sign-clearing step, yielding 0 to bound - 1.
		return (GraphicsUtil.random.nextInt() >>> 1) % bound;
	}

	/**
	 * Fills the rectangle, then draws four outlines, each one pixel further out. Because drawRect
	 * covers width + 1 pixels, ring 1 spans x - 1 to x + width, just outside the fill. Ring 4
	 * spans x - 4 to x + width + 3, which is exactly the clip set first.
	 */
	private static void drawBorderedRect(final Graphics g, final int fillColor, final int ring1Color, final int ring2Color, final int ring3Color, final int ring4Color, final int x, final int y, final int width, final int height) {
		g.setClip(x - 4, y - 4, width + 8, height + 8);
		g.setColor(fillColor);
		g.fillRect(x, y, width, height);
		g.setColor(ring1Color);
		g.drawRect(x - 1, y - 1, width + 1, height + 1);
		g.setColor(ring2Color);
		g.drawRect(x - 2, y - 2, width + 3, height + 3);
		g.setColor(ring3Color);
		g.drawRect(x - 3, y - 3, width + 5, height + 5);
		g.setColor(ring4Color);
		g.drawRect(x - 4, y - 4, width + 7, height + 7);
		g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
	}

	/**
	 * Five nested outlines step inward one pixel per side in dark, mid, light, mid, dark order to
	 * form a bevel, then a black fill covers x + 5 to x + width - 5. centered acts as a
	 * multiplier: 1 subtracts half the size so that (x, y) is the centre, and 0 makes (x, y) the
	 * top-left corner.
	 */
	public static void drawBeveledBox(final Graphics g, final int width, final int height, final int x, final int y, final int centered) {
		g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		g.setColor(5513496);
		g.drawRect(x - centered * (width >> 1), y - centered * (height >> 1), width, height);
		g.setColor(10182956);
		g.drawRect(x + 1 - centered * (width >> 1), y + 1 - centered * (height >> 1), width - 2, height - 2);
		g.setColor(14067278);
		g.drawRect(x + 2 - centered * (width >> 1), y + 2 - centered * (height >> 1), width - 4, height - 4);
		g.setColor(10182956);
		g.drawRect(x + 3 - centered * (width >> 1), y + 3 - centered * (height >> 1), width - 6, height - 6);
		g.setColor(5513496);
		g.drawRect(x + 4 - centered * (width >> 1), y + 4 - centered * (height >> 1), width - 8, height - 8);
		g.setColor(0);
		g.fillRect(x + 5 - centered * (width >> 1), y + 5 - centered * (height >> 1), width - 9, height - 9);
	}

	// Integer square root, computed two decimal digits at a time
	public static final int isqrt(final int value) {
		// Below 100 the root is one digit, found by stepping i down from 9 until i * i no longer
		// exceeds value.
		if (value < 100) {
			int i;
			for (i = 9; value < i * i; --i) {}
			return i;
		}
		// The root of value without its last two digits gives the leading digits. The next digit j
		// is the largest with j * (20 * highRoot + j) within the remainder, as in long-hand square
		// roots. For 150: highRoot is 1, the remainder is 50, j starts at 2 and 2 * 22 = 44 fits,
		// giving 12. An estimate above 9 is walked down, so 399 gives 19.
		final int highRoot = isqrt(value / 100);
		final int remainder = value - highRoot * highRoot * 100;
		int j;
		for (j = remainder / (highRoot * 20); j * (highRoot * 20 + j) > remainder; --j) {}
		return highRoot * 10 + j;
	}

	/**
	 * Any failure prints the path and returns null, so callers must check for null before drawing.
	 */
	public static Image loadImage(final String path) {
		try {
			return Image.createImage(path);
		}
		catch (Exception ex) {
			System.out.println(new StringBuffer().append("loading image error! ").append(path).toString());
			return null;
		}
	}

	/**
	 * divisor is the highest place value shown, for example 1000 for four digits, and digits above
	 * it are dropped. Leading zeros are skipped, but the ones digit always draws, so 0 shows as
	 * "0". position rises before each draw, so 42 with divisor 1000 puts 4 at x + digitWidth and 2
	 * at x + 2 * digitWidth.
	 */
	public static void drawNumber(final Graphics g, final Image src, final int digitWidth, final int digitHeight, final int x, final int y, int value, int divisor, final int row) {
		int digit = 0;
		int nonZeroCount = 0;
		int position = 0;
		while (divisor >= 1) {
			if ((digit = value / divisor % 10) != 0) {
				++nonZeroCount;
			}
			if (nonZeroCount > 0 || divisor == 1) {
				++position;
			}
			if (nonZeroCount > 0 || divisor == 1) {
				ImageDraw.drawFrame(g, src, digit, row, digitWidth, digitHeight, x + position * digitWidth, y);
			}
			divisor /= 10;
		}
	}

	// Draws the digits of value from x leftwards; returns the x of the leading digit
	public static int drawNumberLeftward(final Graphics g, final Image img, final int digitWidth, final int digitHeight, final int x, final int y, final int value) {
		// Non-positive values draw a single 0 frame at x.
		if (value <= 0) {
			ImageDraw.drawFrameColumn(g, img, 0, digitWidth, digitHeight, x, y);
			return x;
		}
		int divisor = 1;
		int count = 0;
		// The ones digit goes at x and each higher digit one cell further left. For example, 305
		// draws 5 at x, 0 at x - digitWidth and 3 at x - 2 * digitWidth, then returns that last x.
		while (divisor <= value) {
			ImageDraw.drawFrameColumn(g, img, value / divisor % 10, digitWidth, digitHeight, x - count * digitWidth, y);
			divisor *= 10;
			count++;
		}
		return x - (count - 1) * digitWidth;
	}

	public static int getMissionStatus(final int missionKey) {
		// Key 0 returns 0 without a lookup; any other key is looked up by its decimal string.
		if (missionKey != 0) {
			return ((Mission) GameScene.missionData.missions.get(String.valueOf(missionKey))).status;
		}
		return 0;
	}

	/**
	 * Shows exactly digitCount digits, leading zeros included, from a strip of side-by-side digit
	 * cells. Each cell is clipped, and the strip is shifted left by digit * cellWidth so that this
	 * digit's cell shows. With digitCount 3 and value 47, modulus starts at 1000 and the digits
	 * are 0, 4, 7.
	 */
	public static void drawDigitStrip(final Graphics g, final Image img, final int x, final int y, final int cellWidth, final int cellHeight, final int digitCount, final int value, final int gap) {
		int modulus = 10;
		for (int i = 0; i < digitCount - 1; ++i) {
			modulus *= 10;
		}
		for (int j = 0; j < digitCount; ++j) {
			g.setClip(x + j * cellWidth + j * gap, y, cellWidth, cellHeight);
			g.drawImage(img, x + j * cellWidth - cellWidth * (value % modulus / (modulus / 10)) + j * gap, y, Graphics.TOP | Graphics.LEFT);
			modulus /= 10;
		}
		g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
	}

	/**
	 * 1000 shrinks to 100, 10 and 1 in 3 steps, so the result is 4. Zero and negative values give
	 * 1.
	 */
	public static int countDigits(int value) {
		int count = 0;
		while (value > 9) {
			value /= 10;
			++count;
		}
		return count + 1;
	}

	/**
	 * Builds a row of tileCount cells from a three-column image. The first cell shows column 0,
	 * the middle cells column 1 and the last cell column 2, because the image is offset so that
	 * each clipped cell exposes that column. row picks the horizontal band.
	 */
	public static void drawTiledRow(final Graphics g, final Image image, final int row, final int x, final int y, final int imageWidth, final int imageHeight, final int tileCount) {
		g.setClip(x, y, imageWidth, imageHeight);
		g.drawImage(image, x, y - row * imageHeight, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < tileCount - 2; ++i) {
			g.setClip(x + imageWidth + i * imageWidth, y, imageWidth, imageHeight);
			g.drawImage(image, x + i * imageWidth, y - row * imageHeight, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(x + (tileCount - 1) * imageWidth, y, imageWidth, imageHeight);
		g.drawImage(image, x + (tileCount - 3) * imageWidth, y - row * imageHeight, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
	}

	/**
	 * Shows cell (col, row) of a sheet of equal cells at (x, y). The clip is left on that cell.
	 */
	public static void drawImageCell(final Graphics g, final Image image, final int col, final int row, final int imageWidth, final int imageHeight, final int x, final int y) {
		g.setClip(x, y, imageWidth, imageHeight);
		g.drawImage(image, x - col * imageWidth, y - row * imageHeight, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws three nested filled layers with 7, 5 and 2 pixels of margin, centred on x, with y as
	 * the text's vertical middle; extraHeight lengthens every layer downward. For a 40-pixel text
	 * and font height 12, the outer layer is 54 by 26 from (x - 27, y - 13). With markupFlag 1,
	 * one "<>" pair's width is removed because drawMarkupText skips the markers. The text is then
	 * drawn with colour -1, which setColor makes white, so textColor goes unused.
	 */
	public static void drawLabelBox(final Graphics g, final String text, final int x, final int y, final int outerColor, final int middleColor, final int innerColor, final int textColor, final int extraHeight, final int markupFlag) {
		int stringWidth = GraphicsUtil.font.stringWidth(text);
		if (markupFlag == 1) {
			stringWidth -= GraphicsUtil.font.stringWidth("<>");
		}
		g.setColor(outerColor);
		g.fillRect(x - (stringWidth / 2 + 7), y - GraphicsUtil.fontHeight / 2 - 7, stringWidth + 14, GraphicsUtil.fontHeight + extraHeight + 14);
		g.setColor(middleColor);
		g.fillRect(x - (stringWidth / 2 + 5), y - GraphicsUtil.fontHeight / 2 - 5, stringWidth + 10, GraphicsUtil.fontHeight + extraHeight + 10);
		g.setColor(innerColor);
		g.fillRect(x - (stringWidth / 2 + 2), y - GraphicsUtil.fontHeight / 2 - 2, stringWidth + 4, GraphicsUtil.fontHeight + extraHeight + 4);
		if (markupFlag == 1) {
			drawMarkupText(g, text, x - stringWidth / 2, y - GraphicsUtil.fontHeight / 2, -1);
		}
		else {
			g.setColor(textColor);
			g.drawString(text, x, y - GraphicsUtil.fontHeight / 2, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/**
	 * Inclusive on all four edges.
	 */
	public static boolean isInRect(final int x, final int y, final int left, final int top, final int right, final int bottom) {
		return x >= left && x <= right && y >= top && y <= bottom;
	}

	/**
	 * Width of one wide character in font, used as drawHighlightedChars' cell width and as
	 * wrapMarkupText's per-line character cap. Static blocks run in order, so font is already set
	 * when this block reads it.
	 */
	public static int cjkCharWidth;
	static
	{
		GraphicsUtil.cjkCharWidth = GraphicsUtil.font.charWidth('\u597d');
	}
}
