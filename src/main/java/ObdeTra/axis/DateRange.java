package ObdeTra.axis;

import java.util.Date;

/**
 * Holds a start and an end date, each with a value, and the index of the range.
 */
public class DateRange {
  /**
   * Dates are kept as passed, not copied. Both stay null, and both values 0, until setStart and
   * setEnd are called. The index is fixed at construction.
   */
  private Date startDate, endDate;
  private float startValue, endValue;
  private int index;

  public DateRange(int index) {
	 this.index = index;
  }
	  
  /** set the date for the start of the date period           */
  public void setStart(Date start,float value) {
     this.startDate = start;    
     this.startValue = value;
	 
  }  
	  
  /** set the date for the end of the date period           */
  public void setEnd(Date end,float value) {
     this.endDate = end; 
     this.endValue = value;
  }
  
  public Date getStartDate() {return startDate;}
  
  public float getStartValue() {return startValue;}
  
  public Date getEndDate() {return endDate;}
  
  public float getEndValue() {return endValue;}
  
  public int getIndex() {return index;}
}
