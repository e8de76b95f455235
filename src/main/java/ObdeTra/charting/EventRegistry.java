/*
 * Keeps LabelMarker objects grouped under string ids and returns, for one id, the markers whose
 * dates fall in a time range. addEntry appends a marker to its id's array and returns an
 * "id-index" handle. removeEntry parses that handle and nulls the slot, so indexes issued earlier
 * still point at the same positions. findInRange skips nulls and builds its result sorted by date
 * through a binary-style insertion.
 */
package ObdeTra.charting;

import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import ObdeTra.data.LabelMarker;

/**
 * Handles registry of events with regard to time...
 */
public class EventRegistry {

	/**
	 * Maps an id to its marker array; arrays only grow, and removals leave null holes instead of
	 * shifting entries.
	 */
	private Hashtable entries = new Hashtable();

	public Vector findInRange(Date start, Date end, String id) {

		Vector results = new Vector();
		LabelMarker[] candidates = (LabelMarker[]) entries.get(id);
		if (candidates != null) {

			for (int j = 0; j < candidates.length; j++) {
				if (candidates[j] != null) {
					Date date = candidates[j].getDate();
					System.out.println(start + "-" + date + "-" + end);
					// Both bounds are inclusive: the equals checks admit markers dated exactly at
					// start or end.
					if ((date.after(start) && date.before(end)) || date.equals(start) || date.equals(end)) {

						if (results.size() == 0) {
							results.addElement(candidates[j]);
						} else {
							//intelligently insert
							boolean placed = false;
							// b and e bound the search window within results, which is kept in
							// ascending date order.
							int b = 0;
							int e = results.size() - 1;
							while (!placed) {
								// For example, with five results and b=0, e=4, the first pivot is
								// 2.
								int pivot = (b + e) / 2;
								Date middle = ((LabelMarker) results.elementAt(pivot)).getDate();
								if (date.after(middle)) {
									if (date.after(((LabelMarker) results.elementAt(e)).getDate())) {
										if (e + 1 > results.size()) {
											results.addElement(candidates[j]);
											placed = true;
										} else {
											results.insertElementAt(candidates[j],
																						   e +
																						   1);
											placed = true;
										}
									} else {
										// Once the window holds few elements, the marker goes in
										// at e instead of narrowing the window further.
										if ((e - b) < 2) {
											results.insertElementAt(candidates[j], e);
											placed = true;
										} else {
											b = pivot + 1;
										}
									}
								} else if (date.before(middle)) {
									if (date.before(((LabelMarker) results.elementAt(b)).getDate())) {
										results.insertElementAt(candidates[j], b);
										placed = true;
									} else {
										if ((e - b) < 2) {
											results.insertElementAt(candidates[j], e);
											placed = true;
										} else {
											e = pivot - 1;
										}
									}
								} else {
									// A date equal to the pivot's is inserted at the pivot, ahead
									// of the existing marker with that date.
									results.insertElementAt(candidates[j], pivot);
									placed = true;
								}

							}

						}
					}
				} //if not null
			}

		} //return empty results
		return results;
	}

	public void removeEntry(String id) {

		// Expects the "id-index" form from addEntry; input that does not split into exactly two
		// tokens on "-" is ignored.
		StringTokenizer t = new StringTokenizer(id, "-");
		if (t.countTokens() == 2) {
			String a = t.nextToken();
			LabelMarker[] candidates = (LabelMarker[]) entries.get(a);
			if (candidates != null) {
				// A non-numeric index makes parseInt throw NumberFormatException.
				int b = Integer.parseInt(t.nextToken());
				if (b < candidates.length) {
					//we don't resize the array, we simply null the reference...
					candidates[b] = null;
				}
			}
		}

	}

	/**
	 * After clearing, every handle issued earlier finds no array, so removeEntry does nothing for
	 * it.
	 */
	public void clear() {
		entries.clear();
	}

	/**
	 * Appends the marker and returns "id-index"; for example, the third marker added under "x"
	 * gets "x-2".
	 */
	public String addEntry(String id, LabelMarker marker) {

		LabelMarker[] candidates = (LabelMarker[]) entries.get(id);
		if (candidates == null) {
			//didn't exist, start new repository...
			candidates = new LabelMarker[1];
			candidates[0] = marker;
			entries.put(id, candidates);
			id += "-" + 0;
		} else {
			//add to existing entries
			int size = candidates.length;
			// Each add copies into a new array one element longer, and that array replaces the old
			// one in the map.
			LabelMarker[] n = new LabelMarker[size + 1];
			System.arraycopy(candidates,
							 0,
							 n,
							 0,
							 size);
			n[size] = marker;
			entries.put(id, n);
			// The suffix is the old length, which is the new marker's position, even when earlier
			// slots have been nulled.
			id += "-" + size;
		}

		System.out.println("New ID: " + id);

		return id;
	}

}
