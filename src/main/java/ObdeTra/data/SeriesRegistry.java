package ObdeTra.data;

import java.util.Enumeration;
import java.util.Hashtable;

public class SeriesRegistry {
	//seriesset objects ( by name)
	private Hashtable sets;
	//capacity given at construction
	private int capacity;

	public SeriesRegistry(int capacity) {
		this.sets = new Hashtable();
		// capacity is only stored and returned. Nothing in this class limits the number of sets by
		// it.
		this.capacity = capacity;
	}
	
	public String getFirstKey(){
		// This gives the first key in Hashtable enumeration order, not in insertion order. An
		// empty registry gives "", not null.
		Enumeration e =sets.keys();
		if(e.hasMoreElements())
			return (String)e.nextElement(); 
		
		return "";
	}

	// map of series sets, with the given initial size and load factor
	public SeriesRegistry(int size, float loadFactor, int capacity) {
		this.capacity = capacity;
		this.sets = new Hashtable(size, loadFactor);
	}

	// get the capacity of this map
	public int getCapacity() {
		return this.capacity;
	}

	public SeriesSet getOrCreateSet(String key) {
		// create the set on first request
		if (!this.sets.containsKey(key)) {
			// Later calls with the same key return this same set.
			sets.put(key, new SeriesSet());
		}
		return (SeriesSet) sets.get(key);
	}

	public void removeSet(String key) {
		sets.remove(key);
	}

	public SeriesSet getSet(String key) {
		return (SeriesSet) sets.get(key);
	}

	public boolean hasSet(String key) {
		return sets.containsKey(key);
	}
}
