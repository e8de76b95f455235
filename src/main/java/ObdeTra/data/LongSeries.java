package ObdeTra.data;

/** A DataSeries of long values and methods to manipulate the series.
    extends DataSeries
    see: ObdeTra.data.DataSeries
 */
public class LongSeries extends DataSeries{
    /**
     * the list (primitive array) of values managed 
     * by this DataSeries (by this long series)
     * */
    private long[] values = new long[0];
    
   
    /** Get the value at the specified relative position
	i.e. values[start + i].
	Returns Long.MAX_VALUE if the index is invalid
    */
    public long getRelativeValue(int i) {
	try {
	    // The index is relative to start. Any bad index returns Long.MAX_VALUE, so callers must
	    // test for that value rather than treat it as data.
	    return this.values[this.start + i];
	}
	catch(Exception e) {
	    return Long.MAX_VALUE;	
	}
    }

    /** Get the value at the specified absolute index
	i.e. values[i]
	Returns Long.MAX_VALUE if the index is invalid
    */
    public long getValueAt(int i) {
	try {
	    return this.values[i];
	}
	catch(Exception e) {
	    return Long.MAX_VALUE;	
	}
    }

      /**
	 Return a copy of the series of values in this series (object) 
	 in range start ... end. 
      */
    public long[] toArray() {
	// This copies end - start + 1 values beginning at start. For example, start 2 and end 5 give 4
	// values. It throws if the range runs past the array.
	long[] retval = new long[this.getLength()];
		//get length = 1 + (end - start)
	System.arraycopy(this.values, this.start, 
			 retval, 0, this.getLength()); 
	return retval;
    }
	/**
	   @return the length of series values managed by this DataSeries
	 */
    public int getCapacity() {return this.values.length;}
    
   
    /**
       No check is done to ensure that the array element inserted are comparable
       w/ the existing type. up to caller. 
       The values of objarr are inserted at index i, existing values
       from i on are moved behind them, no replacement is done
       @param i index where the insertion starts
       @param objarr the array to insert
    */
    public void insert(int i, Object objarr) {
	// objarr: values to be added to this.values
	long[] a = (long[]) objarr;  //arg array

	//a new bigger array
	long[] b = new long[a.length + this.values.length];

	//copy current values content.
	System.arraycopy(this.values, 0, b, 0, i);

	//arg array is inserted starting at array index i.
	System.arraycopy(a, 0, b, i, a.length);

	//copy the rest of current vals starting at i
	System.arraycopy(this.values, i , b, i + a.length,
			 this.values.length - i);

	//make this series existing values the new bigger array.
	this.values = b;
    }
    

    /** Set objarr to this series' values at index.
     * if index >= current series size, no change occurs => data can be discarded.
     * @param i index to element to be changed.
     * @param objarr object to store in series
     * */
    public void set(int i, Object objarr) {
        // A negative i passes this check and throws ArrayIndexOutOfBoundsException.
        if( i < this.values.length) {
			// objarr must be a Long here, while insert and append take a long[].
			this.values[i] = ((Long) objarr).longValue();
        }
    }

	/**
	   Append to this series values a sub array of objarr, 
	   starting at offset first.
	 */
    public void append(Object objarr, int first, int count) {
	// objarr values are added to values
	long[] a = (long[]) objarr;
	// first + count must not exceed a.length, or arraycopy throws.
	long[] b = new long[count + this.values.length];
	System.arraycopy(this.values, 0, b, 0, this.values.length);

	//append at index length.
	System.arraycopy(a, first, b, this.values.length, count);

	//assign the result of append to this.values (bigger array)
	this.values = b;
    }
    
    /**
     * Prepend at index 0 the first len elements of the given array,
     * we set this.values to be a concatenation of the given array,
     * followed by whatever values already exist.
     * */
    public void prepend(Object objarr, int len) {
	 // objarr: values to be added to this.values
	long[] a = (long[]) objarr;
	//fresh bigger long[]
	long[] b = new long[len + this.values.length];

	// len must not exceed a.length. start and end are not moved, so after a prepend the viewed
	// range covers different values.
	System.arraycopy(a, 0, b, 0, len);

	//existing values start at index len
	System.arraycopy(this.values, 0, b, len , this.values.length);
	
	this.values = b;
    }
    
     /** 
      truncate by 1 element at index-0 the array of values in this series
    */
    public void removeFirst() {
	long[] a = this.values;
	// On an empty series the size is -1 and NegativeArraySizeException is thrown.
	long[] b = new long[this.values.length - 1];
	System.arraycopy(a, 1, 
			 b, 0, this.values.length - 1);
	// With 10 values, start 3 and end 9, end >= 9 holds, so the range becomes 2 to 8.
	this.values = b; 
	// shift the range when its end reached the old last element; a start at 0 stays
	if (this.end >= a.length - 1)
	    this.setRange(this.start > 0 ? this.start - 1 : 0, this.end - 1);	
    }

     /** 
      truncate by 1 element the array of values by removing the last array element
    */
    public void removeLast() {
	long[] a = this.values;
	long[] b = new long[this.values.length - 1];
	System.arraycopy(a, 0, 
			 b, 0, this.values.length - 1);
	// With 10 values and end 9, end becomes 8.
	this.values = b; 
	// shrink the range when its end reached the old last element
	if (this.end >= a.length - 1)
	    this.setRange(this.start, this.end - 1);	
    }

}
