/*
 * Screen size in pixels, used for the map's layout, scrolling and clipping.
 */
package unnamed;

public final class Screen {

	public static int width = 240;
	
	public static int height = 320;
}
