package ObdeTra.data;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * DataSeries which manage Hashtable values,
 * i.e. NON-numeric data series
 * */
public class MapSeries extends DataSeries{
    private Hashtable map;
    
    public MapSeries() {
	this.map = new Hashtable();
    }

    /** merge the argument hashtable into the Hashtable, index ignored*/
    public void insert(int i, Object objarr) {
	      // The index is ignored. A key already present has its value replaced.
	      Hashtable subm =  (Hashtable) objarr;
	      Enumeration en = subm.keys();
	      while(en.hasMoreElements()) {
		  Object k = en.nextElement();
		  this.map.put(k, subm.get(k));
	      }
    }

    /** merge the argument hashtable into the Hashtable => hashtable no concept of order*/
	public void append(Object objarr, int first, int count) {
		Hashtable subm = (Hashtable) objarr;
		Enumeration en = subm.keys();
		while (en.hasMoreElements()) {
			Object k = en.nextElement();
			this.map.put(k, subm.get(k));
		}
	}

    /** prepend at the beginning of the Hashtable
     * => same as add, hashtable no concept of order*/
    public void prepend(Object objarr, int len) {
		Hashtable subm =  (Hashtable) objarr;
		Enumeration en = subm.keys();
		while(en.hasMoreElements()) {
			Object k = en.nextElement();
			this.map.put(k, subm.get(k));
		}
    }

    public int getLength() { 
	// This counts entries and ignores start and end.
	return this.map.size();
    }

    public int getCapacity() { 
	return this.map.size();
    }

   
    /**
     * These do nothing, because a Hashtable has no first or last entry.
     */
    public void removeFirst() {
    }
    
     public void removeLast() {
    }

    /** we take a hashtable and merge whatever is in it 
    *in our map 
    *the actual index ignored*/
    public void set(int i, Object objarr) {
	// i is ignored. Every entry of objarr is merged in, replacing values under equal keys.
	Hashtable subm =  (Hashtable) objarr;
	Enumeration en = subm.keys();
	while(en.hasMoreElements()) {
	    Object k = en.nextElement();
	    this.map.put(k, subm.get(k));
	}
    }

    public Hashtable getMap() {
	// This returns the live map, so changes made through it change this series.
	return this.map;
    }
}
