package ixririo.plugins.commons;

public class Utils {

	/** The slot of column x in row y of a chest menu, nine slots to a row. */
	public static int toSlot(int x, int y) {
		return y * 9 + x;
	}

}
