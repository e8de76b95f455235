package ObdeTra.data;

/**
* A DataSeries of float values and methods to manipulate the series.
* Extends DataSeries
*
* see: ObdeTra.data.DataSeries
*
*/

public class FloatSeries extends DataSeries{

    /**
    * The list (primitive array) of values managed
    * by this DataSeries (by this FloatSeries)
    * */
    private float[] values = new float[0];

  /**
   * 	Return a copy of the series of values in this series (object)
   * 	in range start ... end.
   */
	public float[] toArray() {
		// This copies end - start + 1 values from start. It throws if the range runs past the
		// array.
		float[] retval = new float[this.getLength()];
		//get length = 1 + (end - start)
		System.arraycopy(this.values, this.start,
				retval, 0, this.getLength());
		return retval;
	}

    /**
	 * Get the value at the specified relative position
	 *i.e. values[start + i].
     * @param i number of desired point
	 * @return the float value of the specified relative sample. MAX_FLOAT if cannot get value
     * */

    public float getRelativeValue(int i) {
    		try {
    		// Any bad index returns MAX_FLOAT, so callers must test for that value.
    		return this.values[this.start + i];
    	}
    	catch(Exception e) {
    		return MAX_FLOAT;
    	}
    }

	/** Get the value at the specified absolute index
	i.e. values[i]
    @param i number of desired point
	return result value, MAX_FLOAT if cannot get value
    */
	public float getValueAt(int i) {
	    try {
	    return this.values[i];
	}
	catch(Exception e) {
	    return MAX_FLOAT;
	}
	}
    
	/**
	   @return the length of series values managed by this DataSeries
	 */
    public int getCapacity() {return this.values.length;}

	/**
	 * insert into the array at the specified index
	 * @param i index where the insertion starts
	 * @param objarr array to store in series
	 */


	public void insert(int i, Object objarr) {
	  	// i must lie between 0 and values.length, or an arraycopy throws.
	  	float[] a = (float[]) objarr;  //arg array
	    //a new bigger array
	    float[] b = new float[a.length + this.values.length];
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
			// objarr must be a Float here, while insert and append take a float[].
			this.values[i] = ((Float) objarr).floatValue();
		}
	}

	/**
	 Append to this series values a sub array of objarr,
	 starting at offset first.
	 */
	   public void append(Object objarr, int first, int count) {
	     // objarr values are added to values
	     float[] a = (float[]) objarr;
	    // first + count must not exceed a.length.
	    float[] b = new float[count + this.values.length];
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
	     float[] a = (float[]) objarr;
	   	//fresh bigger array
	    float[] b = new float[len + this.values.length];
	   	// len must not exceed a.length. start and end are not moved.
	   	System.arraycopy(a, 0, b, 0, len);
	   	//existing values start at index len
	   	System.arraycopy(this.values, 0, b, len , this.values.length);

	    this.values = b;
	   }

    /**
     * truncate by 1 element at index-0 the array of values in this series
     * */
    public void removeFirst() {
	float[] a = this.values;
	// On an empty series the size is -1 and NegativeArraySizeException is thrown.
	float[] b = new float[this.values.length - 1];
	System.arraycopy(a, 1,
			 b, 0, this.values.length - 1);
	this.values = b; 
	// shift the range when its end reached the old last element; a start at 0 stays
	if (this.end >= a.length - 1)
	    this.setRange(this.start > 0 ? this.start - 1 : 0, this.end - 1);	
    }
    
     /** 
     * truncate by 1 element the array of values by removing the last array element
    */
    public void removeLast() {
	float[] a = this.values;
	float[] b = new float[this.values.length - 1];
	System.arraycopy(a, 0, 
			 b, 0, this.values.length - 1);
	// With 10 values and end 9, end becomes 8.
	this.values = b; 
	// shrink the range when its end reached the old last element
	if (this.end >= a.length - 1)
	    this.setRange(this.start, this.end - 1);	
    }
}
