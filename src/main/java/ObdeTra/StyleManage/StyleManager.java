/*
 * Holds the chart's named colour lists and the one marker style for events. Panels look colours up
 * by a name and an index.
 */
package ObdeTra.StyleManage;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;

/**
 * Named colours, each name holding a list picked by index, and the marker style of events.
 */
public class StyleManager {
	private Hashtable colors = new Hashtable();
	private MarkerStyle markerStyle;

	public StyleManager() {
		// Each name maps to a Color array; getColor depends on every value having that type.
		colors.put("mouseline", new Color[] {Color.gray});
		// one colour a symbol on the price panel
		colors.put("series", new Color[] {new Color(0, 0, 160), new Color(200, 0, 0), new Color(0, 140, 0),
			new Color(200, 120, 0), new Color(120, 0, 160)});
		colors.put("volume", new Color[] {new Color(90, 110, 160)});
		colors.put("bar", new Color[] {new Color(0, 140, 0), new Color(200, 0, 0)});
		colors.put("band", new Color[] {new Color(200, 210, 240)});
		colors.put("trend", new Color[] {new Color(220, 0, 140)});
		colors.put("text", new Color[] {Color.black});
		colors.put("grid", new Color[] {new Color(225, 225, 225)});
		// a small triangle pointing down at the bar
		markerStyle = new MarkerStyle("event", new Color(230, 140, 0), new Font("SansSerif", Font.PLAIN, 10),
			new int[] {-5, 5, 0}, new int[] {-5, -5, 5});
	}

	/**
	 * An index past the list wraps around it.
	 */
	public Color getColor(String name, int index) {
		// Example: series index 7 picks 7 % 5 = 2, the third series colour. A name missing from
		// the table gives a null list and throws NullPointerException. A negative index gives a
		// negative remainder and throws.
		Color[] list = (Color[]) colors.get(name);
		return list[index % list.length];
	}

	public MarkerStyle getMarkerStyle() {
		return markerStyle;
	}
}
