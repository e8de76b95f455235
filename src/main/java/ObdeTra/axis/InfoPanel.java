/*
 * Shows one text line: the stored values joined in key order, or a message that hides them until
 * the next put.
 */
package ObdeTra.axis;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The line under the chart: the hovered values in key order, or a message.
 */
public class InfoPanel extends Canvas {
	private Hashtable values = new Hashtable();
	private Vector keys = new Vector(); // kept sorted
	private String message = "";

	public void put(String key, String value) {
		// A new key is inserted at its sorted place; for keys {a, c}, b goes between them. An
		// existing key keeps its place and only its value changes.
		if (!values.containsKey(key)) {
			int i = 0;
			while (i < keys.size() && ((String) keys.elementAt(i)).compareTo(key) < 0) i++;
			keys.insertElementAt(key, i);
		}
		values.put(key, value);
		// Any new value clears a shown message.
		message = "";
		repaint();
	}

	// a message replaces the values until the next one is put
	public void say(String text) {
		message = text;
		repaint();
	}

	public String getText() {
		if (message.length() > 0) return message;
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < keys.size(); i++) {
			// Values are joined by three spaces; the keys themselves are not shown.
			if (i > 0) line.append("   ");
			line.append(values.get(keys.elementAt(i)));
		}
		return line.toString();
	}

	public Dimension getPreferredSize() {
		return new Dimension(200, 20);
	}

	public void paint(Graphics g) {
		g.setColor(Color.black);
		g.drawString(getText(), 6, 14);
	}
}
