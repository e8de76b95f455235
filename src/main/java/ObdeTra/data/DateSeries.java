package ObdeTra.data;

import java.util.Date;
import ObdeTra.util.DateUtil;

/**
 * This instance should manage array of dates
 * i.e. an array of dates, a times series
 * */
public class DateSeries extends DataSeries{

    /** the array of dates managed by this DateSeries
     */
    private Date[] dates = new Date[0];

	/**
	 * Get the latest date
	 * @return date that has highest index in
	 * the series managed by this DateSeries, null if empty
	 */
    public Date getLastDate() {
        // This is the last date of the whole array, not the last date of the viewed range.
        if(this.dates.length > 0) return this.dates[this.dates.length-1];
        return null;
    }
	/**
	 *  get the date at the specified index relative to this series start index
	 *
	 * @param i index relative to this series starting index
	 * @return the date which absolute index is relative index + start
	 * , or null if the index is invalid
	 */
    public Date getRelativeDate(int i) {
    	try {
    		// A negative absolute index returns null explicitly. An index past the end is caught
    		// below.
    		if (this.start + i < 0) return null;
        	return this.dates[this.start + i];
        } catch(Exception e) {return null;}
    }
	/**
	 * date which corresponds to the given index in the series of values managed
	 * can be < start
	 * @param i absolute index
	 * @return date which corresponds to index i, null if invalid
	 */
    public Date getDateAt(int i) {
        try {
            if( i < 0) return null;
            return this.dates[i];
        } catch (Exception e) {return null;}
    }


	/**
	 * Return a copy of this sub series of date in range [start ... end] (incl.)
	 * @return a sub array of the dates managed in the range delimited by start and end
	 */

    public Date[] toArray() {
        // This copies end - start + 1 dates from start. Start 2 and end 5 give 4 dates.
        Date[] retval = new Date[this.getLength()];
    	//get length = 1 + (end - start)
        System.arraycopy(this.dates, this.start, retval, 0, this.getLength());
        return retval;
    }


     /**
	  *
	  * @param d date to search
	  * @return location of the date relative to the series:
	  * -3 empty, -2 before first, -1 equal to first, 0 between first and last,
	  * 1 equal to last, 2 after last
	 */
	public int classify(Date d) {
		if (this.dates.length == 0) return -3;
		// DateUtil.compare must return exactly -1, 0 or 1, because the tests below compare against
		// those values.
		if (DateUtil.compare(d, this.dates[0]) == -1) return -2;
		if (DateUtil.compare(d, this.dates[0]) == 0) return -1;

		//date between first and last record
		if (DateUtil.compare(d, this.dates[0]) == 1 && DateUtil.compare(d, this.dates[this.dates.length - 1]) == -1) return (0);
		if (DateUtil.compare(d, this.dates[this.dates.length - 1]) == 0) return (1);

		// date after last record
		if (DateUtil.compare(d, this.dates[this.dates.length - 1]) == 1) return 2;

		// This is reached only when compare returns some other value, which is reported as if the
		// series were empty.
		return -3;
	}


	/**
	 * Scans da from the start until a date equal to d is found or
	 * the relation of d to the dates changes.
	 * @param d date to search
	 * @param da array of dates to be searched
	 * @return index of date d in date array da, -8 if not found
	 */
	public int linearSearch(Date d, Date[] da) {
		// da must not be empty, since da[0] is read first. The result is the first index where d
		// is equal or where its relation to the dates flips. For ascending [1, 3, 5] and d = 4, it
		// returns 2. -8 means d lies on the same side of every element.
		int rel = DateUtil.compare(d, da[0]); //relation of d to date [0]

		if (rel == 0) return 0;

		for (int i = 0; i < da.length; i++) {
			int order = DateUtil.compare(d, da[i]);
			if (order == 0) return i; // found? return
			if (order != rel) return i;
		}
		return -8;
	}

	/**
	 * Searches in the date array da for the date d.
	 * @return the index of the matching date, or the insertion index if none matches
	 */
	public int binarySearch(Date d, Date[] da) {
		int rel;
		// da must be sorted by DateUtil.compare. Taking mid as lo + (hi - lo) / 2 keeps the sum
		// from overflowing. For [1, 3, 5] and d = 4, mid 1 moves lo to 2, and mid 2 moves hi to 1,
		// so 2 is returned.
		int lo = 0, hi = da.length - 1;
		while (lo <= hi) {
			// Key is in a[lo..hi] or not present.
			int mid = lo + (hi - lo) / 2;
			rel = DateUtil.compare(d, da[mid]);
			if (rel < 0) hi = mid - 1;
			else if (rel > 0) lo = mid + 1;
			else return mid; // value exist in array
		}
		// does not exist --> below or above, return left index
		return lo;
	}

	/**
	 * @param d date of interest
	 * @return index in dates managed by this series
	 * of requested date.
	 * -1 if after last date (to the 'right')
	 * -2 if before first date (to the 'left')
	 * -3 if the series is empty
	 */
	public int findIndex(Date d) {
		// Only classify results -1, 0 and 1 reach the binary search. The -1 returned here means
		// after last, whereas classify's -1 means equal to first.
		switch (classify(d)) {
			case -3:
				return -3;
			case -2:
				return -2;
			case 2:
				return -1;
			default:
				return binarySearch(d, this.dates);
		}
	}



     /**
      * Find the index of the date relative to the start index
      *
      * @param d the date of interest to search
      *
      * @return the index relative to start of the requested date
      * */
    public int relativeIndexOf(Date d) {
        // The negative codes are shifted by start as well. With start 4, after last (-1) becomes
        // -5.
        return findIndex(d) - this.start;
    }




    public Date getDate(int i) {
        // Only emptiness is checked. An out-of-range i on a non-empty series throws.
        if (this.dates.length > 0) return this.dates[i];
        else return null;
    }

    
   
    
	/**
	   @return the length of series values managed by this DataSeries
	 */
    public int getCapacity() {return this.dates.length;}
    
    public int getCount() {return this.dates.length;}
    
    

    //
    // dateSeries specifics
    ////

	/**
	   Insert at index i in dates
	   the date array objarr given as 2nd parameter 
	 @param i index where the insertion of arr should take place
	 @param objarr date array to insert in managed dates. MUST be Date[]
	 */
    public void insert(int i, Object objarr) {
	      // objarr: values to be added to this.dates
	      Date[] a = (Date[]) objarr;
	      //a new bigger array
	      Date[] b = new Date[a.length + this.dates.length];

	      //copy current values content.
	      System.arraycopy(this.dates, 0, b, 0, i);

	      //array objarr is inserted starting at array index i.
	      System.arraycopy(a, 0, b, i, a.length);

	      //then copy the rest of current vals
	      System.arraycopy(this.dates, i , b, i + a.length,
		   this.dates.length - i);

	      //make this series existing values the new bigger array.
	      this.dates = b;
    }

	/**
	   Set the date objarr at index i, if i is within the series
	 */
	public void set(int i, Object objarr) {
		if( i < this.dates.length) {
			// The Date is stored by reference, not copied.
			this.dates[i] = (Date) objarr;
		}
	}

	/**
	   @param objarr the date array to append to dates already managed by this series
	 */
    public void append(Object objarr, int first, int count) {
	// objarr values are added to dates
	Date[] a = (Date[]) objarr;
	// first + count must not exceed a.length.
	Date[] b = new Date[count + this.dates.length];
	System.arraycopy(this.dates, 0, b, 0, this.dates.length);

	//append at index length.
	System.arraycopy(a, first, b, this.dates.length, count);

	//assign the result of append to this.dates (bigger array)
	this.dates = b;
    }
    
    /**
       put at the beginning of this.dates array the first len dates of objarr
    */
    public void prepend(Object objarr, int len) {
	Date[] a = (Date[]) objarr;
	Date[] b = new Date[len + this.dates.length];// bigger swap array
	// len must not exceed a.length. start and end stay where they were.
	System.arraycopy(a, 0, b, 0, len);
	System.arraycopy(this.dates, 0, b, len , this.dates.length);
	this.dates = b;
    }

    /** 
      truncate by 1 element at index-0 the array of values in this series
    */
    public void removeFirst() {
	Date[] a = this.dates;
	// On an empty series the size is -1 and NegativeArraySizeException is thrown.
	Date[] b = new Date[this.dates.length - 1];
	System.arraycopy(a, 1, 
			 b, 0, this.dates.length - 1);
	this.dates = b; 
	// shift the range when its end reached the old last element; a start at 0 stays
	if (this.end >= a.length - 1)
	    this.setRange(this.start > 0 ? this.start - 1 : 0, this.end - 1);	
    }
    
     /** 
      truncate by 1 element the array of values by removing the last array element
    */
    public void removeLast() {
	Date[] a = this.dates;
	Date[] b = new Date[this.dates.length - 1];
	System.arraycopy(a, 0, 
			 b, 0, this.dates.length - 1);
	// With 10 dates and end 9, end becomes 8.
	this.dates = b; 
	// shrink the range when its end reached the old last element
	if (this.end >= a.length - 1)
	    this.setRange(this.start, end -1);	
    }
}
