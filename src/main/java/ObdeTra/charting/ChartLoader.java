/*
 * Loads chart data around a date window and marks period boundaries for a derived series, leaving
 * fetching and marking to subclasses through the abstract hooks. loadChart works out a lead-in
 * from the series type and compares the window with what is already loaded. It then fetches a
 * leading block and a trailing block as needed and clamps the window to the loaded points.
 * plotPeriods then walks the base series from leadIn points before its start and reports each
 * period change against a second series. The two methods share the leadIn, failed and periodStart
 * fields, so plotPeriods uses the leadIn left by the latest loadChart call.
 */
package ObdeTra.charting;

import ObdeTra.data.DateSeries;
import ObdeTra.data.SeriesRegistry;
import ObdeTra.data.SeriesSet;
import ObdeTra.util.DateUtil;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public abstract class ChartLoader
{
  protected ChartModel model;
  protected DateSlots source;
  protected URL url;
  /**
   * Bounds for the current loadChart call: rangeStart and rangeEnd feed the leading fetch, and
   * tailStart and tailEnd feed the trailing fetch.
   */
  protected Date rangeEnd, rangeStart, tailEnd, tailStart;
  /**
   * plotPeriods sets this once from the first lead-in point and looks it up in the second series
   * at each period change.
   */
  protected Date periodStart = null;
  /**
   * Reset at the start of each loadChart call. It is set when a fetch result holds an "error" key
   * or a new set has no "sid" key, and it stops the tail and clamp steps.
   */
  protected boolean failed = false;
  /**
   * Count of base points wanted before the window. loadChart sets it from the series type, and
   * plotPeriods starts that many points before the first point of the base series.
   */
  protected int leadIn = 0;
  protected String label= "";

  public ChartLoader(ChartModel model, DateSlots source, URL url)
  {
   this.model = model;
   this.source = source;
   this.url = url;
  }

  /**
   * The result is read by key: "error" marks a failed fetch, and "sid" must hold a long[] whose
   * first entry names the set to bind when none exists yet. Every entry, "sid" included, is passed
   * to insertData.
   */
  public abstract Hashtable fetchData(String ticker, String seriesId, int periods, int duration,
                                      Date start, Date end);

  public abstract void markRange(SeriesSet datum, int lower, int upper);
  public abstract void markMatch(SeriesSet datum, int index);
  public abstract void markGap(SeriesSet datum, int index);
  public abstract void markValue(SeriesSet datum, int index);
  public abstract void markPending(int pending, boolean first);
  public abstract void fillSeries(DateSeries source, SeriesSet dest, int index, int matchIndex);
  public abstract void markRun(SeriesSet datum, boolean start, int span);
  public abstract void bindSource(SeriesRegistry[] map, String id);

  /**
   * Snaps the source start back to the period boundary for windows 2 to 8, while other values
   * leave it as is. It then looks up both ends in datum. The source start stays moved even when
   * the method returns false.
   */
  public boolean trySetRange(int window, DateSeries datum, SeriesSet rangeIn)
  {
   int start = 0;
   int end = 0;
   int matchStart = -1, matchEnd = -1;
   switch (window)
   {
     case 2:
     {
       Date date = source.getStart();
       source.setStart(DateUtil.weekRangeStart(date));
       break;
     }
     case 3:
     {
       Date date = source.getStart();
       source.setStart(DateUtil.monthRangeStart(date));
       break;
     }
     case 4:
     {
       Date date = source.getStart();
       source.setStart(DateUtil.quarterRangeStart(date));
       break;
     }
     case 5:
     {
       Date date = source.getStart();
       source.setStart(DateUtil.yearRangeStart(date));
       break;
     }
     case 6:
     {
       Date date = source.getStart();
       source.setStart(DateUtil.fiveMinuteRangeStart(date));
       break;
     }
     case 7:
     {
       Date date = source.getStart();
       source.setStart(DateUtil.fifteenMinuteRangeStart(date));
       break;
     }
     case 8:
     {
       Date date = source.getStart();
       source.setStart(DateUtil.hourRangeStart(date));
       break;
     }
     default:
       break;
   }
   matchStart = datum.findIndex(source.getStart());
   matchEnd = datum.findIndex(source.getEnd());
   // Only indexes above 0 count as found. A start or end on the first point fails just like the
   // negative codes, and the range is left untouched.
   if (matchStart > 0)
    start = 1;
   if (matchEnd > 0)
    end = 1;

   if (end != 0 && start != 0)
   {
     rangeIn.setRangeAll(matchStart, matchEnd);
     return true;
   }
   else
    return false;
  }

  /**
   * Loads any missing leading or trailing data for the source range, then clamps the source,
   * rangeIn and model to what was loaded. The order matters: the leading fetch may create rangeIn
   * and datum, and the tail append relies on them.
   */
  public void loadChart(String ticker, String seriesId, SeriesSet rangeIn, DateSeries datum,
                        int seriesType, int duration)
  {
    // leadIn is the number of base points loaded before the range, scaled by series type. For example, type 2 with
    // duration 10 gives 70, and type 8 with duration 3 gives 180.
    switch (seriesType)
    {
      case 1:
        leadIn = duration;
        break;
      case 2:
        leadIn = 7 * duration;
        break;
      case 3:
        leadIn = 35 * duration;
        break;
      case 4:
        leadIn = duration;
        break;
      case 5:
        leadIn = duration;
        break;
      case 6:
        leadIn = 5 * duration;
        break;
      case 7:
        leadIn = 15 * duration;
        break;
      case 8:
        leadIn = 60 * duration;
        break;
      case 9:
        leadIn = duration;
        break;
      // Other types keep the value from an earlier call, because leadIn is a field.
      default:
        break;
    }
    Date start = source.getStart();
    Date end = source.getEnd();
    boolean tail = false;
    boolean delta = false;
    boolean isNew = false;
    int offset = 0;
    int index = -1;
    int index2 = -1;
    int position = 0;
    // Cleared here so a failure from an earlier call does not block this one.
    failed = false;
    if (datum != null)
    {
      // findIndex codes as this method handles them: -3 is treated like a first load, -2 is before
      // the first point, -1 is after the last point, and 0 or more is the index of the date.
      index2 = datum.findIndex(start);
      switch (index2)
      {
        // Fetch the whole window with a full lead-in. isNew makes the clamp step set the source
        // anchor and pivot.
        case -3:
          delta = true;
          isNew = true;
          rangeStart = start;
          rangeEnd = end;
          offset = leadIn;
          break;
        case -2:
          // date range starts before the current series
          delta = true;
          rangeStart = start;
          rangeEnd = datum.getDate(0);
          offset = leadIn;
          rangeIn.removeFirstAll();
          break;
        case -1:
          // date range starts after the current series
          delta = false;
          break;
        default:
          // date range starts within current series
          position = index2;
          // There are too few points before the start, so fetch the shortfall. For example,
          // leadIn 20 and position 5 give an offset of 15, fetched back from the first loaded
          // date.
          if (position < leadIn)
          {
            // ensure enough data is loaded before the date range
            delta = true;
            offset = leadIn - position;
            rangeStart = datum.getDate(0);
            // Start and end are both the first loaded date, so the fetch reaches only backwards,
            // by offset points.
            rangeEnd = rangeStart;
            rangeIn.removeFirstAll();
          }
          else
          {
            delta = false;
          }
          break;
      }
      // A -3 start already fetches up to the window end, so no tail check is needed.
      if (index2 != -3)
      {
        index = datum.findIndex(end);
        switch (index)
        {
          case -1:
            // date range ends after the current series
            offset = leadIn;
            tailEnd = end;
            // The tail fetch runs from the last loaded date up to the window end.
            tailStart = datum.getDate(datum.getCount() - 1);
            rangeIn.removeLastAll();
            tail = true;
            break;
          default:
            tail = false;
            break;
        }
      }
    }
    else
    {
      // date range loaded for the first time
      delta = true;
      offset = leadIn;
      isNew = true;
      rangeStart = start;
      rangeEnd = end;
      position = 0;
    }

    if (delta)
    {
      Hashtable resultList = null;
      // getFirstSlot chooses 1 or 9 as the periods argument, and the tail fetch makes the same
      // choice.
      if (source.getFirstSlot())
        resultList = fetchData(ticker, seriesId, 1, offset, rangeStart, rangeEnd);
      else
        resultList = fetchData(ticker, seriesId, 9, offset, rangeStart,
                               rangeEnd);
      if (resultList.containsKey("error"))
      {
        // An error skips the tail and clamping steps of this call.
        failed = true;
      }
      else
      {
        // Only a first load reaches this point with no set. The first sid is bound and the set is
        // taken from the first registry in the map, so later steps use it. These are local
        // reassignments, so the caller's own references stay unchanged.
        if (rangeIn == null)
        {
          SeriesRegistry[] map = source.getItems();
          if (resultList.containsKey("sid"))
          {
            long[] sidList = (long[]) resultList.get("sid");
            String id = Long.toString(sidList[0]);
            bindSource(map, id);
            rangeIn = map[0].getSet(id);
            datum = (DateSeries) rangeIn.getActiveSeries();
          }
          else
          {
            failed = true;
          }
        }
        if (!failed)
        {
          // Every column is inserted at position 0, so the fetched block goes ahead of any points
          // already loaded.
          for (Enumeration keys = resultList.keys(); keys.hasMoreElements(); )
          {
            String key = (String) keys.nextElement();
            // plot initial period of data
            rangeIn.insertData(key, 0, resultList.get(key));
          }
        }

      }

    }

    if (tail && !failed)
    {
      Hashtable tailList = null;
      if (source.getFirstSlot())
        tailList = fetchData(ticker, seriesId, 1, 0, tailStart, tailEnd);
      else
        tailList = fetchData(ticker, seriesId, 9, 0, tailStart, tailEnd);
      if (tailList.containsKey("error"))
        failed = true;
      else
      {
        // The tail block is inserted after the last existing point.
        int offIndex = datum.getCount();
        for (Enumeration keys = tailList.keys(); keys.hasMoreElements(); )
        {
          String key = (String) keys.nextElement();
          // A failing column is printed and skipped. The other columns are still inserted, and
          // failed stays false.
          try
          {
            rangeIn.insertData(key, offIndex, tailList.get(key));
          }
          catch (Exception ex)
          {
           ex.printStackTrace(System.out);
            System.out.println(ex);
          }
        }
      }
    }

    index2 = -1;
    if (!failed)
    {
      // clamp the visible date range to the loaded series
      int rangeOffset1 = 0;
      int rangeOffset2 = 0;
      // Any negative start code leaves offset 0. An end of -1 means the last point, and -2 or -3
      // leave 0. For example, with 100 points, a start found at 10 and an end past the series give
      // a range of 10 to 99.
      index2 = datum.findIndex(DateUtil.truncateDate(source.getStart()));
      if (index2 >= 0)
        rangeOffset1 = index2;
      else if (index2 == -2)
        rangeOffset1 = 0;
      index2 = datum.findIndex(DateUtil.truncateDate(source.getEnd()));
      if (index2 >= 0)
        rangeOffset2 = index2;
      else if (index2 == -1)
        rangeOffset2 = datum.getCount() - 1;
      if (isNew)
      {
        // The anchor and pivot are taken only once, until the source is marked done. After that,
        // each first load resets the source window to those stored dates.
        if (!source.isDone())
        {
          source.setAnchor(datum.getDate(rangeOffset1));
          source.setPivot(datum.getDate(rangeOffset2));
          source.markDone();
        }
        source.setStart(source.getAnchor());
        source.setEnd(source.getPivot());
      }
      rangeIn.setRangeAll(rangeOffset1, rangeOffset2);
      // set the model's date range
      model.setDateRange(datum.getDate(rangeOffset1), datum.getDate(rangeOffset2));
    }
  }

  /**
   * Walks datum1 from leadIn points before its start, marking each point that stays in the
   * current period. At each period change it records the datum2 entry for periodStart, or counts
   * it as pending, then fills the series.
   */
  public void plotPeriods(int periodSlot, SeriesRegistry source1, SeriesRegistry source2,
                          DateSeries datum1, SeriesSet rangeIn1, DateSeries datum2,
                          SeriesSet rangeIn2)
  {
    Calendar cal = new GregorianCalendar();
    int rangeOffset1 = -1;
    int rangeOffset2 = -1;
    int currentYear, currentMonth, currentDay, currentWeek, currentQuarter, currentDayOfWeek,
        currentHour, currentMinute, currentMin15, currentMin5;
    int year, month, day, week, quarter, dayOfWeek,
        hour, minute, min15, min5;
    currentYear = currentMonth = currentDay = currentWeek = currentQuarter = currentDayOfWeek =
        currentHour = currentMinute = currentMin5 = min15 = min5 = -1;
    // getRelativeDate takes offsets from the first point, so negative offsets reach into the
    // lead-in. For example, leadIn 70 and length 30 start at -70, loop from -69 to 29, and mark a
    // range length of 100.
    int rangeOffset = -1 * leadIn;
    int length = datum1.getLength();
    int rangeLength = length + leadIn;
    Date rangeStart = datum1.getRelativeDate(rangeOffset);
    cal.setTime(rangeStart);
    currentYear = cal.get(Calendar.YEAR);
    currentMonth = cal.get(Calendar.MONTH);
    currentQuarter = currentMonth / 3;
    currentWeek = cal.get(Calendar.WEEK_OF_MONTH);
    currentDay = cal.get(Calendar.DATE);
    currentDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
    currentHour = cal.get(Calendar.HOUR_OF_DAY);
    currentMinute = cal.get(Calendar.MINUTE);
    currentMin15 = currentMinute / 15;
    currentMin5 = currentMinute / 5;
    boolean picked = false;
    periodStart = shiftToPeriodStart(rangeStart, periodSlot);
    boolean uncertain = true;
    int index2 = -1;
    int pendingIndex, lowDiff;
    pendingIndex = lowDiff = 0;
    markRange(rangeIn1, rangeOffset, rangeLength);
    // The update copies each point's fields into the current ones. Each point is therefore
    // compared with the point before it, not with the first point of its period.
    for (int chartIndex = rangeOffset + 1; chartIndex < length;
         currentYear = year,
         currentMonth = month,
         currentQuarter = quarter,
         currentWeek = week,
         currentDay = day,
         currentDayOfWeek = dayOfWeek,
         currentHour = hour,
         currentMinute = minute,
         currentMin15 = min15,
         currentMin5 = min5,
         chartIndex++)
    {
      rangeStart = datum1.getRelativeDate(chartIndex);
      cal.setTime(rangeStart);
      year = cal.get(Calendar.YEAR);
      month = cal.get(Calendar.MONTH);
      quarter = month / 3;
      week = cal.get(Calendar.WEEK_OF_MONTH);
      day = cal.get(Calendar.DATE);
      dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
      hour = cal.get(Calendar.HOUR_OF_DAY);
      minute = cal.get(Calendar.MINUTE);
      min15 = minute / 15;
      min5 = minute / 5;
      // picked: the point still falls within the current period
      picked = false;
      switch (periodSlot)
      {
         case 2:
          // A new week is detected when the weekday does not increase. For example, Friday (6)
          // followed by Monday (2) is not picked, so the period closes.
          if (dayOfWeek <= currentDayOfWeek)
          {
            picked = false;
          }
          else
          {
            picked = true;
          }
          break;
         case 3:
          if (month == currentMonth)
          {
            picked = true;
          }
          else
          {
            picked = false;
          }
          break;
         case 4:
          if (quarter == currentQuarter)
          {
            picked = true;
          }
          else
          {
            picked = false;
          }
          break;
         case 5:
          if (year == currentYear)
          {
            picked = true;
          }
          else
          {
            picked = false;
          }
          break;
         case 6:
          if (min5 == currentMin5)
            picked = true;
          else
            picked = false;
          break;
         case 7:
          if (min15 == currentMin15)
            picked = true;
          else
            picked = false;
          break;
         case 8:
          if (hour == currentHour)
          {
            picked = true;
          }
          else
          {
            picked = false;
          }
          break;
        // Other slots leave picked false, so every point counts as a period change.
        default:
          break;
      }
      // The last point is never picked, so the final period is always closed and reported.
      if (chartIndex == length - 1)
        picked = false;
      if (picked)
      {
        markMatch(rangeIn1, chartIndex);
      }

      else
      {
        // Codes -3 and -2 are counted in pendingIndex as uncertain, and -1 is counted in lowDiff
        // as certain. A found date marks its index in the second series.
        index2 = datum2.findIndex(periodStart);
        switch (index2)
        {
          case -3:
          case -2:
            uncertain = true;
            markPending(pendingIndex, uncertain);
            pendingIndex++;
            break;
          case -1:
            uncertain = false;
            markPending(lowDiff, uncertain);
            lowDiff++;
            break;
          default:
            markValue(rangeIn2, index2);
            break;
        }
        // periodSlot goes in as the fourth argument.
        fillSeries(datum1, rangeIn1, chartIndex, periodSlot);
      }
    }
    // Each kind of unmatched period is reported once after the loop, as a run of its count.
    if (pendingIndex > 0)
    {
      uncertain = true;
      markRun(rangeIn2, uncertain, pendingIndex);
    }
    if (lowDiff > 0)
    {
      uncertain = false;
      markRun(rangeIn2, uncertain, lowDiff);
    }
    // clamp the visible date range to the plotted series
    rangeOffset1 = datum2.findIndex(source.getStart());
    rangeOffset2 = datum2.findIndex(source.getEnd());
    // A start before or outside the series clamps to 0, and an end past the series clamps to the
    // last point.
    if (rangeOffset1 == -2 || rangeOffset1 == -3)
      rangeOffset1 = 0;
    if (rangeOffset2 == -1)
      rangeOffset2 = datum2.getCount() - 1;
    // Equal nonzero ends are widened back by one, so the range spans two points. For example, 5
    // and 5 become 4 and 5, while 0 and 0 stay as they are.
    if (rangeOffset1 == rangeOffset2 && rangeOffset1 != 0)
      rangeOffset1--;
    rangeIn2.setRangeAll(rangeOffset1, rangeOffset2);
  }

  /**
   * Only slot 2 moves the date, back to a Sunday. Any other slot returns the input unchanged. The
   * deprecated Date getters read the default time zone.
   */
  public Date shiftToPeriodStart(Date date, int periodSlot)
  {

    Date currentStart = null;
    switch (periodSlot)
    {
       case 2:
       {
         // step back day by day to the preceding Sunday, correcting for DST hour shifts
         // The first step is always taken, so a Sunday input returns the Sunday seven days
         // earlier.
         Date previous = new Date(date.getTime() - 1000 * 60 * 60 * 24);
         // For a midnight input, a 24-hour step across a daylight-saving change lands on 23:00 or
         // 1:00. Shifting by one hour brings the result back to midnight.
         if (previous.getHours() == 23)
          previous = new Date(previous.getTime()+ 1000 * 60 * 60 );
         else if (previous.getHours() == 1)
          previous = new Date(previous.getTime()- 1000 * 60 * 60);
         // getDay returns 0 for Sunday. For example, a Wednesday midnight steps to Tuesday, then
         // Monday, then Sunday, and stops there.
         while (previous.getDay() != 0)
         {
           previous = new Date(previous.getTime() - 1000 * 60 * 60 * 24);
           if (previous.getHours() == 23)
              previous = new Date(previous.getTime()+ 1000 * 60 * 60 );
           else if (previous.getHours() == 1)
              previous = new Date(previous.getTime()- 1000 * 60 * 60);
         }
         currentStart = previous;
         break;
       }
        default:
        {
          currentStart = date;
          break;
        }
    }
    return currentStart;
  }
}
