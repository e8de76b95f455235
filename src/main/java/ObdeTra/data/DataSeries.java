package ObdeTra.data;

/**
 *  Base class of the series of values, like DateSeries, LongSeries,
 *  FloatSeries and MapSeries.
 *  Values that get updated - set, insert, etc., are passed as arrays
 *  of the type managed by the subclass.
 *  The indexes start and end delimit the part of the series that is viewed.
 * */
public abstract class DataSeries {
    /**
    * index of last data point in these grouped data
    */
    protected int end = 0;

    /**
    * index of first data point in these grouped data
    */
    protected int start = 0;

	/**
	 * end - start of the viewed range
	 */
    protected int span = 0;

	/**
	 * Max long value
	 */
    public static final long MAX_LONG = Long.MAX_VALUE;
    
    /**
    * Float value returned when a float value cannot be read
    */
    public static final float MAX_FLOAT = 9.223372E18F; 
	
	/**
	 * Forces set the indexes which delimit the effective series view,
	 * i.e. the part of the series that is displayed.
	 * @param start_ index of the first sample to display
	 * @param end_ index of last sample
	 */
    public void setRange(int start_, int end_) {
	   // Neither index is checked against the array, so start may be negative or greater than end.
	   this.start = start_;
	   this.end = end_;
	   // span is one less than getLength. For example, start 2 and end 5 give span 3 and length 4.
	   this.span = this.end - this.start;
    }
    
     /**
    * The capacity of array managed by a dataseries instance
    * i.e. the number of entries.
    */
    public abstract int getCapacity();
    
	/** 
	 * insert into the array at the specified index
	 * @param i index where the insertion starts
	 * @param objarr array to store in series
	*/
    public abstract void insert(int i, Object objarr);

     /**
      * Set objarr to this series' values at index.
      *
      * @param i index to element to be changed.
      * @param objarr object to store in series
       */
    public abstract void set(int i, Object objarr);
    
    /**
      Append to this series values a sub array of objarr, 
      starting at offset first.
    */
    public abstract void append(Object objarr, int first, int count);
    
    /**
      Prepend at index 0 the arr array given as parameter
      we set the values to be a concatenation of the given array,
      followed by whatever values currently existed.
      @param objarr array 
      @param count (number of) elements of the arr array to prepend

    */
    public abstract void prepend(Object objarr, int count);
 
    /** 
      truncate by 1 element the array, to remove first element,
      or first entry of the series
    */
    public abstract void removeFirst();

    /** 
      truncate by 1 element the array, to remove last element,
      or last value of the series
    */
    public abstract void removeLast();

     /**
   * Return the length of the viewed range
   * i.e. ( last index - first index + 1).
   * @return length of data - # of data - series span
   */
    public int getLength() {
	// The defaults start = end = 0 give length 1 even for an empty series. toArray then copies one
	// element from an empty array and throws.
	return this.end - this.start + 1; 
    }
}
