/*
 * Turns raw key codes into the negative direction, fire and soft-key constants. Keypad 2, 4, 6, 8
 * and 5 (codes 50, 52, 54, 56 and 53) act like the arrows and fire, the other digits, * and # pass
 * through unchanged, and anything else becomes 0. press and release keep the held direction and
 * fire keys as bits in keyFlags.
 */
package unnamed;

public final class KeyMapper
{

	//按键
	public static final int KEY_UP    = -1;
	public static final int KEY_DOWN  = -2;
	public static final int KEY_LEFT  = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_FIRE  = -5;
	public static final int KEY_SOFT_LEFT = -6;
	public static final int KEY_SOFT_RIGHT = -7;

	public static int keyFlags = 0;

	public static void press(int keyCode)
	{
		keyFlags |= keyBit(normalizeKey(keyCode));
	}   //按下

	public static void release(int keyCode)
	{
		keyFlags &= ~keyBit(normalizeKey(keyCode));//释放
	}

	/**
	 * Up, down, left, right and fire map to bits 1 to 16; soft keys and all other codes give 0, so
	 * they never change keyFlags.
	 */
	private static int keyBit(int keyCode)
	{
		switch (keyCode)
		{
		case KEY_UP:
			return 1;
		case KEY_DOWN:
			return 2;
		case KEY_LEFT:
			return 4;
		case KEY_RIGHT:
			return 8;
		case KEY_FIRE:
			return 16;
		}
		return 0;
	}   //按键绑定代号

	public static int normalizeKey(int keyCode)
	{
		switch (keyCode)
		{
		case 56:
		case KEY_DOWN:
			return KeyMapper.KEY_DOWN;    //8键 向下
		case 52:
		case KEY_LEFT:
			return KeyMapper.KEY_LEFT;//4键 向左
		case 54:
		case KEY_RIGHT:
			return KeyMapper.KEY_RIGHT; //6键 向右
		case 50:
		case KEY_UP:
			return KeyMapper.KEY_UP;//2键 向上
		case KEY_SOFT_LEFT:
			return KeyMapper.KEY_SOFT_LEFT;
		case KEY_SOFT_RIGHT:
			return KeyMapper.KEY_SOFT_RIGHT;
		case 53:
		case KEY_FIRE:
			return KeyMapper.KEY_FIRE;
		case 35:
		case 42:
		case 48:
		case 49:
		case 51:
		case 55:
		case 57:
			return keyCode; //其余数字键及*、#原样返回
		}
		return 0;
	}
}
