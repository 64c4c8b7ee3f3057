/*
 * Screen size and its centre; the centre is computed once, at class initialization.
 */
package unnamed;

public final class ScreenMetrics
{
  public static int screenWidth = 240;

  public static int screenHeight = 320;

  public static int centerX = screenWidth >> 1;

  public static int centerY = screenHeight >> 1;
}
