package ObdeTra.data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** A collection of series values.
    Contains a collection of DataSeries which represent one series of 
    values, i.e. a list of values, each kept by name.
 */
public class SeriesSet {
    /**
       a map of data series
       by name ( key = series name )
       hashtable
     */
  private Hashtable series;

  //the name of the currently active series (i.e. some list)
  private String activeName;

  //list of series names
  private Vector names = new Vector();

  /** Constructs a default SeriesSet which is a collection of 
       DataSeries objects.
   */
  public SeriesSet() {
    series = new Hashtable();
  }

  // map of data series by name, with the given initial size and load factor
  public SeriesSet(int size, float loadFactor) {
    // Hashtable throws IllegalArgumentException for a negative size or a non-positive load factor.
    series = new Hashtable(size, loadFactor);
  }

  

  /**
     Insert the array of primitives at the specified index in a 
     series (list) of data in this SeriesSet.
   */
  public void insertData(String seriesname, int index, Object objarr) {
    // get the DataSeries for this key
    DataSeries ds = (DataSeries) this.series.get(seriesname);
    // A name that was never added gives null from the Hashtable, so the call throws
    // NullPointerException. The same holds for appendData, prependData and setData.
    ds.insert(index, objarr);
    return;
  }

  /**
     Append the first len elements of objarr to a series (list) of values
     in this SeriesSet
   */
  public void appendData(String seriesname, Object objarr, int len) {
    // get the DataSeries for this key
    DataSeries ds = (DataSeries) this.series.get(seriesname);
    // append( objarr, first, count) (DataSeries class method)
    ds.append(objarr, 0, len);
    return;
  }

  public void prependData(String seriesname, Object objarr, int len) {
    DataSeries ds = (DataSeries) this.series.get(seriesname);
    // Only the first len elements of objarr are copied to the front of the series.
    ds.prepend(objarr, len);
    return;
  }

  /** 
    Set objarr in the series in this SeriesSet which series has name=seriesname
    at index
   */
  public void setData(String seriesname, int index, Object objarr) {
    // get the DataSeries for this key
    DataSeries ds = (DataSeries) this.series.get(seriesname);
    ds.set(index, objarr);
    return;
  }

  public void removeFirstAll() {
    // Every series loses its first value, in the Hashtable's own key order. Any empty series makes
    // the call throw part way through.
    Enumeration i = series.keys();    
    while(i.hasMoreElements()) {
      String key = (String) i.nextElement();
      DataSeries ds = (DataSeries) series.get(key);
      ds.removeFirst();
    }
  }

  public void removeLastAll() {
    Enumeration i = series.keys();    
    while(i.hasMoreElements()) {
      String key = (String) i.nextElement();
      DataSeries ds = (DataSeries) series.get(key);
      ds.removeLast();
    }
  }

  /**
    Get the series in this series set which series name is s
   */
  public DataSeries getSeries(String s) {
      return (DataSeries) series.get(s);
  }

  //Get the active series
  public DataSeries getActiveSeries() {
    // This is null until setActiveName has named a series that was added.
    return (DataSeries) series.get(activeName);
  }

  //Set the active series.
  public void setActiveName(String s) {
    activeName = s;
  }

  /**
     Add a series of data to this SeriesSet (collection of data).
     Assign it the name s.
     param s: the way to identify the series uniquely
     param the 'data series'
   */
  public void addSeries(String s, DataSeries sl) {
    //insert a series of data in this series set
    //if it does not already exist (an existing series is kept)
    if (!this.series.containsKey(s)) this.series.put(s, sl);

    // add name if it is not there already
    if (!this.names.contains(s)) this.names.addElement(s);
  }

  /**
   *  iterate through each of the series in this set (each of the DataSeries)
   *  and set the min and max indexes of the data to be viewed
   */
  public void setRangeAll(int start, int end) {
    Enumeration i = series.keys();
    
    while(i.hasMoreElements()) {
      String key = (String) i.nextElement();
      DataSeries ds = (DataSeries) series.get(key);
      // Every series gets the same start and end, whatever its own length.
      ds.setRange(start, end);
    }
  }

  public Enumeration getNames() {
    // This enumerates the map's keys, not the names vector, so the order is not the order the
    // series were added.
    return series.keys(); 
  }
}
