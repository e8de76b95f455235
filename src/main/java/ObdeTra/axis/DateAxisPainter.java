/*
 * Draws the date axis of a chart. configure reads a date series and the span between two dates,
 * decides whether the data is dense, and picks a tick mode and two label patterns. draw then walks
 * every entry, compares its calendar fields with those of the entry before it, and calls drawTick
 * at the entry's x position whenever a boundary the mode cares about is crossed. xAt and indexAt
 * convert between entry index and pixel x using the count set by configure, so configure must run
 * before draw, xAt or indexAt give useful results. Grid colour, text colour and whether labels are
 * written come from the ChartContext style at draw time.
 */
package ObdeTra.axis;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ObdeTra.StyleManage.ChartStyle;
import ObdeTra.charting.DateSlots;
import ObdeTra.data.DataSeries;
import ObdeTra.data.DateSeries;
import ObdeTra.util.DateUtil;

public class DateAxisPainter {
   /**
    * bounds is the axis area: xAt and indexAt split its width, and every grid line spans its full
    * height. chartBounds only gives the label baseline (its y) and, in configure, the width
    * compared with 460 pixels.
    */
   private Rectangle bounds, chartBounds;
   DateSeries series;
   /**
    * Number of series entries, set by configure; xAt, indexAt and the loop in draw all depend on
    * it, and it stays 0 until configure runs.
    */
   private int count;
   /**
    * True when the entry count is within 15 percent of what full days of the current unit would
    * hold; it makes configure choose by totalPeriod and lets HOUR_MODE label hours 9 and 16.
    */
   private boolean dense=false;
   private String datePattern,secondPattern;
    /**
     * One of the TimeUnits mode constants; the switch in draw picks its labelling rule from it,
     * and a value without a case draws nothing.
     */
    int tickMode;
   int step = 1;
   private Font font = null;
   /**
    * Used only to centre label text, so labels are measured with these metrics whatever font is
    * set on the graphics at the time.
    */
   private FontMetrics metrics;
   /**
    * DAY_MODE reads this to decide whether every entry gets a day number or only every second one;
    * configure sets it true in the DAY_MODE branches that show months.
    */
   private boolean showMonth = false;
   private DateSlots options;
   private ChartContext context;
      
  /**
   * Only stores the references; nothing is computed until configure runs.
   */
  public DateAxisPainter(Rectangle bounds,Rectangle chartBounds,Font font,FontMetrics metrics,DateSlots options,
      ChartContext context) {
	 this.bounds=bounds;
	 this.chartBounds = chartBounds;
     this.font = font;
     this.metrics = metrics;
     this.options = options;
     this.context = context;
  }
   

    public void configure(Date start,Date end,DataSeries data) {
		// The cast requires data to be a DateSeries; any other DataSeries throws
		// ClassCastException here.
		series = (DateSeries)data;
		count = series.getLength();			   
		
		// Span between the two dates in whole minutes, truncated; the non-dense branch chooses its
		// mode from this value.
		int minutes = (int)((end.getTime()-start.getTime())/1000/60);	
		int dayCount=0, unitsPerDay = 0,unitMinutes = 1;	
		
		// The scale's unit decides how many entries per day and how many minutes per entry the
		// switch below assumes.
		int unit = context.valueScale.getUnit();
		Calendar calendar = new GregorianCalendar();
		int lastDay=-1;
		// count the distinct days covered by the series
		for (int i = 0; i < count; i++) {
		   // A day is counted each time DAY_OF_YEAR differs from the previous entry's, so runs are
		   // counted: a day that returns after another day is counted again, and an empty series
		   // leaves dayCount at 0.
		   calendar.setTime(series.getRelativeDate(i));
		   int day = calendar.get(Calendar.DAY_OF_YEAR);		   
		   if (lastDay != day) {
		   	  lastDay = day;
		   	  dayCount++;
		   }		  	   
		}
		
		// Any unit without a case leaves unitsPerDay at 0, which forces dense to false, and
		// unitMinutes at 1.
		switch (unit) {
			case TimeUnits.HALF_DAY_MODE: unitsPerDay = 288;
										  unitMinutes = 5; break;
			case TimeUnits.HOUR_MODE: unitsPerDay = 96;
										 unitMinutes = 15; break;
			case TimeUnits.HALF_HOUR_MODE: unitsPerDay = 24;
										 unitMinutes = 60; break;
			case TimeUnits.QUARTER_HOUR_MODE: unitsPerDay = 1440;
											unitMinutes = 1; break;
			default: break;
		}
		   
		int totalPeriod = count*unitMinutes; //this is the time span in minutes of the data in memory
		if (unitsPerDay != 0) {
		   dense = false;
		   // totalTimeSpan is how many entries the covered days would hold if full; the smaller of
		   // it and count divided by the larger must exceed 0.85. Example: HOUR_MODE gives 96 per
		   // day, so two days hold 192; 180 entries give 0.94 and are dense, 150 give 0.78 and are
		   // not, and 200 give 0.96 and are dense too.
		   double totalTimeSpan = dayCount * unitsPerDay;
		   if (totalTimeSpan >= count)
		      if (count/totalTimeSpan > 0.85) dense=true;
		   
		   if (count > totalTimeSpan)
		      if (totalTimeSpan/count > 0.85) dense=true;
		}   
		else dense = false;
		
		  // Dense data is classed by totalPeriod; 10000 or more takes the twelve-hour mode.
		  if (dense) {
		     // Bands rise through 130, 300, 2000, 4000 and 10000 minutes of totalPeriod, each
		     // taking the first mode whose bound it is under.
		     if (totalPeriod < 130)                     {tickMode = TimeUnits.TEN_MINUTE_MODE;
			 											datePattern = "h";secondPattern="mm";}		     
		     else if (totalPeriod < 300)                {tickMode = TimeUnits.QUARTER_HOUR_MODE;
			 								  datePattern = "h";secondPattern="mm";}
		     else if (totalPeriod < 2000)   			{tickMode = TimeUnits.DECADE_MODE;
		     											datePattern = "E";
		     											secondPattern = "h";
		     											}
		     else if (totalPeriod < 4000)   		    {tickMode = TimeUnits.YEAR_MODE;
		     											// Example: 180 dense entries at 15 minutes each give
		     											// totalPeriod 2700, which is past 2000 but under
		     											// 4000 and lands here with step 10.
		     											datePattern = "E";
		     											secondPattern = "h";step = 10;
		     											}	
		     else if (totalPeriod < 10000)   		    {tickMode = TimeUnits.SIX_HOUR_MODE;
		     											datePattern = "E";
		     											secondPattern = "h";
		     											}	 
		     else   			{tickMode = TimeUnits.TWELVE_HOUR_MODE;
		     											datePattern = "E";
		     											secondPattern = "h";
		     											}	 		     								             								   
		  }
		  else {              
             // Without dense data the start-to-end span decides. From 300 to 25000 minutes,
             // options.getFirstSlot() returning true replaces the hour-based modes with DAY_MODE
             // and month-then-day labels.
             if (minutes < 130)                       {tickMode = TimeUnits.TEN_MINUTE_MODE;
			 											datePattern = "h";secondPattern="mm";}
             else if (minutes < 300)                 {tickMode = TimeUnits.QUARTER_HOUR_MODE;
               								          datePattern = "h";secondPattern="mm";}
             else if (minutes < 2000)  			  {if (options.getFirstSlot()) {
             									 tickMode = TimeUnits.DAY_MODE;
		     									 datePattern = "MMM";
		     									 secondPattern =  "d"; 
		     									 showMonth = true;
             								   }	
		     									else {tickMode = TimeUnits.HALF_HOUR_MODE;
		     									 datePattern = "E";
		     									 secondPattern =  "h"; 
		     								   }
             								 	}
		                                     
             else if (minutes < 3000)  			{if (options.getFirstSlot()) {
             									tickMode = TimeUnits.DAY_MODE;
                								datePattern = "MMM";
		     									secondPattern =  "d";
		     									showMonth = true;
             								     }	
		     									else {tickMode = TimeUnits.HOUR_MODE;
             									  	  datePattern = "E";
		     									      secondPattern =  "h"; 
             		                                }						 									         	
      	                                      }
      	     else if (minutes < 7080)  			{if (options.getFirstSlot()) {
             									tickMode = TimeUnits.DAY_MODE;
                								datePattern = "MMM";
		     									secondPattern =  "d";
		     									showMonth = true;
             								     }	
		     									else {tickMode = TimeUnits.HALF_DAY_MODE;
             									  	  datePattern = "E";
		     									      secondPattern =  "h";
		     									      step = 10; 
             		                                }						 									         	
      	                                      }                                
             
             else if (minutes < 18000)  			{if (options.getFirstSlot()) {
             									tickMode = TimeUnits.DAY_MODE;
                								datePattern = "MMM";
		     									secondPattern =  "d";
		     									showMonth = true;
             								     }	
		     									else {tickMode = TimeUnits.QUARTER_MODE;
             									  	  datePattern = "E";
		     									      secondPattern =  "h"; 
             		                                }						 									         	
      	                                      }                                
             else if (minutes < 25000)   			{if (options.getFirstSlot()) {
             									tickMode = TimeUnits.DAY_MODE;
                								datePattern = "MMM";
		     									secondPattern =  "d";
		     									showMonth = true;
             								     }	
             									else 
             									if (chartBounds.width < 460) {
             										tickMode = TimeUnits.THREE_HOUR_MODE;
	                   								datePattern = "E";
		     										secondPattern =  "h"; 
             									} else {
             									tickMode = TimeUnits.QUARTER_MODE;
                									datePattern = "E";
			      									secondPattern =  "h"; 
             		                              }                   
      	                                     } 
			    else if (minutes < 57600)   			{tickMode = TimeUnits.DAY_MODE;
			      										datePattern = "MMM";
			      										secondPattern =  "d";
			      										showMonth = true;
														}	
	     	    else if (minutes < 128160)   			{tickMode = TimeUnits.DAY_MODE;
			      										datePattern = "MMM";
			      										secondPattern =  "d";
			      										showMonth = false;
														}	
			    else if (minutes < 576000)   			{tickMode = TimeUnits.WEEK_MODE;
			      										datePattern = "yy";
			      										secondPattern =  "dd MMM yyyy";
														}				       	          	  	                                                                                      
                else if (minutes < 1152000)   			{tickMode = TimeUnits.FIVE_MINUTE_MODE;
			      										datePattern = "yy";
			      										secondPattern =  "MMM";
														}				       	          	  					                                                      	                                                            
                else  {tickMode = TimeUnits.MONTH_MODE;
                	    datePattern = "yy";
			      		secondPattern =  "yy";
														}				       	          	  	                                                                                      	                                                            
			 }
	}
				
	/**
	 * Reads series.getRelativeDate for indices -1 to count-1 and lets the case for tickMode decide
	 * which entries get a tick. The graphics is left with the axis font set.
	 */
	public void draw(Graphics graphics,int canvasWidth,int canvasHeight) {
       Calendar calendar = new GregorianCalendar();
	   graphics.setFont(font);
	   Date date;
	   SimpleDateFormat time = new SimpleDateFormat();
	   time.applyPattern(datePattern);
	   SimpleDateFormat dateFormat = new SimpleDateFormat();
	   dateFormat.applyPattern(secondPattern);
		
		Date day = series.getRelativeDate(-1);
	 	// If there is no entry before the first, every last-mark stays -1, so the first entry
	 	// starts a new day, month, year or hour and is labelled in modes that test those first.
	 	if (day!=null)
	 	  calendar.setTime(day);		
        ChartStyle style = context.getStyle();
	   
       Color gridColor = style.gridColor;
	   Color textColor = style.textColor;  
	   
	   boolean drawDivider = false;
	   // style.isFilled() decides whether drawTick writes text; grid lines are drawn either way.
	   if (style.isFilled()) 
	     drawDivider = true;
	   
	   int lastDayMark=-1,lastMonthMark=-1,lastTimeMark=-1,lastFifteenMarkTime=-1,
	      lastThirtyMarkTime=-1,lastYearMark=-1;
	  // start from the marks of the entry before the first one drawn
	     if (day!= null) {
	       int dayMinute = calendar.get(Calendar.MINUTE);
	       lastThirtyMarkTime = dayMinute/30;
	       lastFifteenMarkTime = dayMinute/15;
	       lastTimeMark = calendar.get(Calendar.HOUR_OF_DAY);
	       lastDayMark = calendar.get(Calendar.DAY_OF_MONTH);
	       lastMonthMark = calendar.get(Calendar.MONTH);
	       lastYearMark = calendar.get(Calendar.YEAR);
	     }
	   boolean monthLabelDrawn = false;
	   boolean labelDays = true;
	   // Bold font for weekday labels in QUARTER_MODE and THREE_HOUR_MODE; the axis font is set
	   // back right after each such label.
	   Font boldFont = new Font("Dialog",Font.BOLD,11);
	   for (int i=0;i<count;i++) {
		 // Each entry's tick sits at its slot from xAt, and its label baseline is the top of
		 // chartBounds.
		 int xPos = xAt(i);	
		 int yPos = chartBounds.y;
		
         date = series.getRelativeDate(i);		
		 calendar.setTime(date);
		 switch (tickMode) {
			// A new month always draws the month name. Otherwise, with showMonth true every entry
			// gets its day number, since monthLabelDrawn is never set. With showMonth false the
			// two flags alternate, giving month, skip, day, skip, day and so on.
			case TimeUnits.DAY_MODE: {
								int monthMark = calendar.get(Calendar.MONTH);
								if (monthMark != lastMonthMark) {
									lastMonthMark = monthMark;
									drawTick(graphics,gridColor,textColor,DateUtil.monthName(monthMark,3),xPos,yPos,drawDivider);
									if (!showMonth)
										monthLabelDrawn = true;
									break;
								}
								// day numbers follow a month label only when months are shown
								if (labelDays && !monthLabelDrawn) {
									labelDays = showMonth;
									drawTick(graphics,gridColor,textColor,String.valueOf(date.getDate()),xPos,yPos,drawDivider);
									break;
								}
								monthLabelDrawn = false;
								labelDays = true;
								break;
							}
			case TimeUnits.WEEK_MODE: {
								int monthMark = calendar.get(Calendar.MONTH);
								int yearMark = calendar.get(Calendar.YEAR);
								// Testing the year as well means a jump between the same month of
								// two years still draws a label.
								if (monthMark != lastMonthMark || yearMark != lastYearMark) {
									lastYearMark = yearMark;
									lastMonthMark = monthMark;
									String yearValue;
									// January shows the two-digit year instead of the month name;
									// yearMark - yearMark/100*100 is the year modulo 100, so a
									// year ending in 07 gives 7, padded to "07".
									if (monthMark == 0) {
										int year = yearMark - yearMark/100*100;
										if (year < 10)
											yearValue = "0"+String.valueOf(year);
										else
											yearValue = String.valueOf(year);
									}
									else
										yearValue = DateUtil.monthName(monthMark,3);
									drawTick(graphics,gridColor,textColor,yearValue,xPos,yPos,drawDivider);
								}
								break;
							}
			case TimeUnits.MONTH_MODE: {
								int yearMark = calendar.get(Calendar.YEAR);
								// Same two-digit year as WEEK_MODE, drawn once for each change of
								// year.
								if (yearMark != lastYearMark) {
									lastYearMark = yearMark;
									int year = yearMark - yearMark/100*100;
									String yearValue;
									if (year < 10)
										yearValue = "0"+String.valueOf(year);
									else
										yearValue = String.valueOf(year);
									drawTick(graphics,gridColor,textColor,yearValue,xPos,yPos,drawDivider);
								}
								break;
							}
			case TimeUnits.QUARTER_MODE: {
								int dayMark = calendar.get(Calendar.DAY_OF_MONTH);
								int timeMark = calendar.get(Calendar.HOUR_OF_DAY);
								// A new day of the month draws the weekday in bold; lastTimeMark
								// is set too, so that entry's hour is not labelled again.
								if (dayMark != lastDayMark) {
									lastDayMark = dayMark;
									lastTimeMark = timeMark;
									String dayDate = DateUtil.dayName(date.getDay(),1);
									graphics.setFont(boldFont);
									drawTick(graphics,gridColor,textColor,dayDate,xPos,yPos,drawDivider);
									graphics.setFont(font);
									break;
								}
								// Only hours 11, 13 and 15 get labels, each once; hours past 12
								// are reduced by 12, so these show 11, 1 and 3.
								if ((timeMark == 11 || timeMark == 13 || timeMark == 15) && timeMark != lastTimeMark) {
									lastTimeMark = timeMark;
									int displayTime = date.getHours();
									if (displayTime > 12)
										displayTime = displayTime - 12;
									drawTick(graphics,gridColor,textColor,String.valueOf(displayTime),xPos,yPos,drawDivider);
								}
								break;
							}
			case TimeUnits.HALF_DAY_MODE: {
								int dayMark = calendar.get(Calendar.DAY_OF_MONTH);
								int timeMark = calendar.get(Calendar.HOUR_OF_DAY);
								// Same rule as QUARTER_MODE, with the weekday in the normal font.
								if (dayMark != lastDayMark) {
									lastDayMark = dayMark;
									lastTimeMark = timeMark;
									drawTick(graphics,gridColor,textColor,DateUtil.dayName(date.getDay(),1),xPos,yPos,drawDivider);
									break;
								}
								if ((timeMark == 11 || timeMark == 13 || timeMark == 15) && timeMark != lastTimeMark) {
									lastTimeMark = timeMark;
									int displayTime = date.getHours();
									if (displayTime > 12)
										displayTime = displayTime - 12;
									drawTick(graphics,gridColor,textColor,String.valueOf(displayTime),xPos,yPos,drawDivider);
								}
								break;
							}
			case TimeUnits.HOUR_MODE: {
								int dayMark = calendar.get(Calendar.DAY_OF_MONTH);
								int timeMark = calendar.get(Calendar.HOUR_OF_DAY);
								if (dayMark != lastDayMark) {
									lastDayMark = dayMark;
									lastTimeMark = timeMark;
									drawTick(graphics,gridColor,textColor,DateUtil.dayName(date.getDay(),1),xPos,yPos,drawDivider);
									break;
								}
								// Each new hour is labelled except 9 and 16, which are labelled
								// only when dense; 0 and 12 show as they are, since only hours
								// above 12 are reduced.
								if (timeMark != lastTimeMark && (dense || timeMark != 16 && timeMark != 9)) {
									lastTimeMark = timeMark;
									int displayTime = date.getHours();
									if (displayTime > 12)
										displayTime = displayTime - 12;
									drawTick(graphics,gridColor,textColor,String.valueOf(displayTime),xPos,yPos,drawDivider);
								}
								break;
							}
			case TimeUnits.HALF_HOUR_MODE: {
								int dayMark = calendar.get(Calendar.DAY_OF_MONTH);
								int timeMark = calendar.get(Calendar.HOUR_OF_DAY);
								if (dayMark != lastDayMark) {
									lastDayMark = dayMark;
									lastTimeMark = timeMark;
									drawTick(graphics,gridColor,textColor,DateUtil.dayName(date.getDay(),1),xPos,yPos,drawDivider);
									break;
								}
								// Same as HOUR_MODE but hours 9 and 16 are never labelled;
								// lastTimeMark still moves on below so each hour is looked at
								// once.
								if (timeMark != lastTimeMark && timeMark != 16 && timeMark != 9) {
									lastTimeMark = timeMark;
									int displayTime = date.getHours();
									if (displayTime > 12)
										displayTime = displayTime - 12;
									drawTick(graphics,gridColor,textColor,String.valueOf(displayTime),xPos,yPos,drawDivider);
									break;
								}
								lastTimeMark = timeMark;
								break;
							}
			case TimeUnits.QUARTER_HOUR_MODE: {
								int timeMark = calendar.get(Calendar.HOUR_OF_DAY);
								int halfHour = calendar.get(Calendar.MINUTE)/30;
								// A new hour draws the plain hour; within the hour a change of
								// MINUTE/30 draws hour and minute, so an entry at 14:30 gives
								// "2:30". Minutes are not zero-padded, but this label only comes
								// after a change to the second half of the hour, so minute is 30
								// or more.
								if (timeMark != lastTimeMark) {
									lastTimeMark = timeMark;
									lastThirtyMarkTime = halfHour;
									int displayTime = date.getHours();
									if (displayTime > 12)
										displayTime = displayTime - 12;
									drawTick(graphics,gridColor,textColor,String.valueOf(displayTime),xPos,yPos,drawDivider);
									break;
								}
								if (halfHour != lastThirtyMarkTime) {
									lastThirtyMarkTime = halfHour;
									int displayTime = date.getHours();
									if (displayTime > 12)
										displayTime = displayTime - 12;
									drawTick(graphics,gridColor,textColor,
										String.valueOf(displayTime)+":"+String.valueOf(date.getMinutes()),xPos,yPos,drawDivider);
								}
								break;
							}
			case TimeUnits.TEN_MINUTE_MODE: {
								int timeMark = calendar.get(Calendar.HOUR_OF_DAY);
								int quarterHour = calendar.get(Calendar.MINUTE)/15;
								// Same as QUARTER_HOUR_MODE with quarter hours (MINUTE/15): the
								// first entry past 15, 30 and 45 minutes gets hour and minute,
								// e.g. 14:15 after 14:00 gives "2:15".
								if (timeMark != lastTimeMark) {
									lastTimeMark = timeMark;
									lastFifteenMarkTime = quarterHour;
									int displayTime = date.getHours();
									if (displayTime > 12)
										displayTime = displayTime - 12;
									drawTick(graphics,gridColor,textColor,String.valueOf(displayTime),xPos,yPos,drawDivider);
									break;
								}
								if (quarterHour != lastFifteenMarkTime) {
									lastFifteenMarkTime = quarterHour;
									int displayTime = date.getHours();
									if (displayTime > 12)
										displayTime = displayTime - 12;
									drawTick(graphics,gridColor,textColor,
										String.valueOf(displayTime)+":"+String.valueOf(date.getMinutes()),xPos,yPos,drawDivider);
								}
								break;
							}
			case TimeUnits.FIVE_MINUTE_MODE: {
								int monthMark = calendar.get(Calendar.MONTH);
								int yearMark = calendar.get(Calendar.YEAR);
								// Same as WEEK_MODE, but the month name comes from
								// DateUtil.monthName with 1 as its second argument.
								if (monthMark != lastMonthMark || yearMark != lastYearMark) {
									lastMonthMark = monthMark;
									lastYearMark = yearMark;
									String yearValue;
									if (monthMark == 0) {
										int year = yearMark - yearMark/100*100;
										if (year < 10)
											yearValue = "0"+String.valueOf(year);
										else
											yearValue = String.valueOf(year);
									}
									else
										yearValue = DateUtil.monthName(monthMark,1);
									drawTick(graphics,gridColor,textColor,yearValue,xPos,yPos,drawDivider);
								}
								break;
							}
			case TimeUnits.THREE_HOUR_MODE: {
								int dayMark = calendar.get(Calendar.DAY_OF_MONTH);
								// Only day changes are marked, with the weekday in bold; hours get
								// no labels.
								if (dayMark != lastDayMark) {
									lastDayMark = dayMark;
									String dayDate = DateUtil.dayName(date.getDay(),1);
									graphics.setFont(boldFont);
									drawTick(graphics,gridColor,textColor,dayDate,xPos,yPos,drawDivider);
									graphics.setFont(font);
								}
								break;
							}
			case TimeUnits.SIX_HOUR_MODE: {
								int dayMark = calendar.get(Calendar.DAY_OF_MONTH);
								int timeMark = calendar.get(Calendar.HOUR_OF_DAY);
								if (dayMark != lastDayMark) {
									lastDayMark = dayMark;
									lastTimeMark = timeMark;
									drawTick(graphics,gridColor,textColor,DateUtil.dayName(date.getDay(),1),xPos,yPos,drawDivider);
									break;
								}
								// Hours 4, 8, 12, 16 and 20 are labelled once each, showing 4, 8,
								// 12, 4 and 8.
								if ((timeMark == 4 || timeMark == 8 || timeMark == 12 || timeMark == 16 || timeMark == 20)
										&& timeMark != lastTimeMark) {
									lastTimeMark = timeMark;
									int displayTime = date.getHours();
									if (displayTime > 12)
										displayTime = displayTime - 12;
									drawTick(graphics,gridColor,textColor,String.valueOf(displayTime),xPos,yPos,drawDivider);
								}
								break;
							}
			case TimeUnits.TWELVE_HOUR_MODE: {
								int dayMark = calendar.get(Calendar.DAY_OF_MONTH);
								int timeMark = calendar.get(Calendar.HOUR_OF_DAY);
								if (dayMark != lastDayMark) {
									lastDayMark = dayMark;
									lastTimeMark = timeMark;
									drawTick(graphics,gridColor,textColor,DateUtil.dayName(date.getDay(),1),xPos,yPos,drawDivider);
									break;
								}
								// Only hour 12 gets a label, shown as 12.
								if (timeMark == 12 && timeMark != lastTimeMark) {
									lastTimeMark = timeMark;
									int displayTime = date.getHours();
									if (displayTime > 12)
										displayTime = displayTime - 12;
									drawTick(graphics,gridColor,textColor,String.valueOf(displayTime),xPos,yPos,drawDivider);
								}
								break;
							}
			case TimeUnits.YEAR_MODE: {
								int dayMark = calendar.get(Calendar.DAY_OF_MONTH);
								int timeMark = calendar.get(Calendar.HOUR_OF_DAY);
								if (dayMark != lastDayMark) {
									lastDayMark = dayMark;
									lastTimeMark = timeMark;
									drawTick(graphics,gridColor,textColor,DateUtil.dayName(date.getDay(),1),xPos,yPos,drawDivider);
									break;
								}
								// Every odd hour gets a label, e.g. 13 shows as 1 and 23 as 11.
								if (timeMark % 2 == 1 && timeMark != lastTimeMark) {
									lastTimeMark = timeMark;
									int displayTime = date.getHours();
									if (displayTime > 12)
										displayTime = displayTime - 12;
									drawTick(graphics,gridColor,textColor,String.valueOf(displayTime),xPos,yPos,drawDivider);
								}
								break;
							}
			case TimeUnits.DECADE_MODE: {
								int dayMark = calendar.get(Calendar.DAY_OF_MONTH);
								int timeMark = calendar.get(Calendar.HOUR_OF_DAY);
								if (dayMark != lastDayMark) {
									lastDayMark = dayMark;
									lastTimeMark = timeMark;
									drawTick(graphics,gridColor,textColor,DateUtil.dayName(date.getDay(),1),xPos,yPos,drawDivider);
									break;
								}
								// Every new hour gets a label, unlike HALF_HOUR_MODE there are no
								// skipped hours.
								if (timeMark != lastTimeMark) {
									lastTimeMark = timeMark;
									int displayTime = date.getHours();
									if (displayTime > 12)
										displayTime = displayTime - 12;
									drawTick(graphics,gridColor,textColor,String.valueOf(displayTime),xPos,yPos,drawDivider);
									break;
								}
								lastTimeMark = timeMark;
								break;
							}
			default: break;
		 }
		}	
	}	
 
	/**
	 * Draws a vertical grid line through the full height of the axis bounds at xPos, then, only
	 * when drawDivider is true, writes the text centred on xPos with its baseline at yPos; a label
	 * 20 pixels wide at x 110 starts at 100.
	 */
	public void drawTick(Graphics graphics,Color gridColor,Color textColor,String
	   textValue,int xPos,int yPos,boolean drawDivider) {
	   	  graphics.setColor(gridColor);
	   	  
       graphics.drawLine(xPos,bounds.y+bounds.height,
       xPos,bounds.y);						          
      	 graphics.setColor(textColor);
       if (drawDivider) {		
		 graphics.drawString(textValue  ,xPos-(metrics.stringWidth(textValue)/2),yPos);
	   }
	}   
   
   /**
    * Splits bounds.width into count+1 equal slots and puts entry i at the end of slot i, so a slot
    * width of margin is left on the right. Example: x 10, width 400 and count 3 give slots of 100
    * and positions 110, 210 and 310.
    */
   public int xAt(int i) {   		
       return bounds.x+(int)(((float)bounds.width/(count+1))*(i+1));
  }  
    
   public int indexAt(int x) {
   	  // Inverse of xAt: with the same numbers, x 265 gives 1.55, which rounds to 2.
   	  float value = ((x-bounds.x)/((float)bounds.width/(count+1))) - 1;
   	  int result;
   	  // value%1 is the fraction; for negative values it is negative, so they truncate toward zero,
   	  // and x equal to bounds.x gives -1.
   	  if (value%1 >= 0.5) 
   	     result = ((int)value)+1;
   	  else 
   	     result = (int)value;
   	     
   	  // Only the upper end is clamped, so any x past the last entry maps to count-1.
   	  if (result >= count)
   	     result = count-1;
   	     
   	  return result;
       
  }  

}
