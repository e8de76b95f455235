/*
 * EventRegistry files LabelMarkers under a base name and hands each one an id of the form base-n.
 * findInRange returns a group's markers dated within both bounds, sorted by date whatever order
 * they were added in, and an unknown group gives an empty vector.
 */
package ObdeTra.charting;

import static org.junit.Assert.*;

import ObdeTra.data.LabelMarker;

import java.util.Date;
import java.util.Vector;

import org.junit.Test;

public class EventRegistryTest {

	private static Date day(int d) {
		// Whole days counted from the epoch, which days() turns back into plain numbers.
		return new Date(d * 86400000L);
	}

	private static String days(Vector markers) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < markers.size(); i++)
			s.append(((LabelMarker) markers.elementAt(i)).getDate().getTime() / 86400000L).append(' ');
		return s.toString().trim();
	}

	@Test
	public void findInRangeGivesTheMarkersOfTheRangeInDateOrder() {
		EventRegistry r = new EventRegistry();
		int[] order = {5, 1, 9, 3, 7, 4, 8, 2, 6};
		for (int i = 0; i < order.length; i++) r.addEntry("x", new LabelMarker(day(order[i]), null, "e"));
		r.addEntry("y", new LabelMarker(day(5), null, "other"));
		// Both bounds are inclusive, so days 2 and 8 are in the result.
		assertEquals("2 3 4 5 6 7 8", days(r.findInRange(day(2), day(8), "x")));
		assertEquals("1 2 3 4 5 6 7 8 9", days(r.findInRange(day(0), day(10), "x")));
		assertEquals("", days(r.findInRange(day(0), day(10), "z")));
		int[] late = {1, 2, 3, 6, 7, 8, 9, 4, 5};
		for (int i = 0; i < late.length; i++) r.addEntry("w", new LabelMarker(day(late[i]), null, "e"));
		assertEquals("1 2 3 4 5 6 7 8 9", days(r.findInRange(day(0), day(10), "w")));
	}

	@Test
	public void idsCountUpPerBaseAndRemovingLeavesTheOthers() {
		EventRegistry r = new EventRegistry();
		assertEquals("x-0", r.addEntry("x", new LabelMarker(day(1), null, "a")));
		assertEquals("x-1", r.addEntry("x", new LabelMarker(day(2), null, "b")));
		assertEquals("y-0", r.addEntry("y", new LabelMarker(day(3), null, "c")));
		assertEquals("x-2", r.addEntry("x", new LabelMarker(day(3), null, "d")));
		// Unknown ids are ignored, and ids are never reused: after x-1 is removed, the next x
		// marker still gets x-3.
		r.removeEntry("x-1");
		r.removeEntry("x-7");
		r.removeEntry("q-x-0");
		assertEquals("1 3", days(r.findInRange(day(0), day(9), "x")));
		assertEquals("x-3", r.addEntry("x", new LabelMarker(day(4), null, "e")));
		r.clear();
		assertEquals(0, r.findInRange(day(0), day(9), "y").size());
	}
}
