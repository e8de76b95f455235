/*
 * Keeps named groups of DateRange entries, each group a Vector held in a Hashtable under its name,
 * and addEntry creates a group the first time its name is used.
 */
package ObdeTra.axis;

import ObdeTra.Charter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LabelStore {
  public Hashtable groups = new Hashtable(); // Hashtable of Vectors.
  // groups -> Vector of DateRanges (Vector)

  private Charter charter;

  public LabelStore(Charter ch){
    charter = ch;
  }

  public DateRange addEntry(String groupname, int tick){
    Vector ranges = (Vector)groups.get(groupname);
    if (ranges == null){
      ranges = new Vector();
      groups.put(groupname, ranges);
    }

    DateRange dr = new DateRange(tick);
    ranges.addElement(dr);
    return dr;
  }

  public Vector getGroup(String groupname){
    // Returns null for a name that was never added.
    return (Vector)groups.get(groupname);
  }

  public void clearGroup(String groupname){
    Vector temp = (Vector)groups.get(groupname);
    // Empties the group but keeps its name in groups.
    if (temp != null) temp.removeAllElements();
  }

  public void removeEntryAt(String groupname, int position){
    Vector temp = (Vector)groups.get(groupname);
    // Position must be within the group's current size, or Vector throws
    // ArrayIndexOutOfBoundsException.
    if (temp != null) temp.removeElementAt(position);
  }

  public Enumeration groupNames(){
    return groups.keys();
  }

}
