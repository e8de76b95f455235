/*
 * Resolves tickers to sids through a cached lookup request, fetches base open, high, low, close
 * and volume bars as parallel arrays keyed by series name, and rebuilds coarser periods by folding
 * consecutive base bars. loadSymbol drives the whole path: it picks the period's registry, loads
 * base bars through loadChart, creates the period set, then hands both sets to plotPeriods. The
 * callbacks share the mutable fields below, so one walk must finish before another starts, and
 * loadSymbol sets slot, periodSet and periodSid before plotPeriods calls back.
 */
package ObdeTra.charting;

import ObdeTra.data.DataSeries;
import ObdeTra.data.DateSeries;
import ObdeTra.data.FloatSeries;
import ObdeTra.data.LongSeries;
import ObdeTra.data.SeriesRegistry;
import ObdeTra.data.SeriesSet;
import ObdeTra.util.DateUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads a symbol's bars from the quote server. Symbols inside the model are the server's sids;
 * "0" stands for a symbol that did not resolve. The base bars (daily, or 1-minute in the second
 * slot) come through loadChart; the other periods are built from them by plotPeriods, whose
 * callbacks below gather one bar per period, dated at the period's start.
 */
public class SymbolLoader extends ChartLoader
{
  /**
   * Order matters: index k of a bar array, field k+1 of a server row and the series made by
   * createSet all follow this list, close being index 3 and volume 4.
   */
  protected static final String[] FIELDS = {"open", "high", "low", "close", "volume"};
  /**
   * Used both to send and to parse stamps, so seconds are never sent or read.
   */
  protected SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmm");
  private Hashtable lookups = new Hashtable(); // text and sid -> {sid, ticker, name}

  // plotPeriods state: the bar being built (open, high, low, close, volume), the set it goes to,
  // its index there once found, and the bars still to be inserted before or after the set's bars
  private float[] bar;
  /**
   * Stays -1 until markValue reports the bar's place; fillSeries writes the folded last bar back
   * only once it is known.
   */
  private int barIndex = -1;
  /**
   * True from markRange until fillSeries opens the walk's second bar.
   */
  private boolean partial = false;
  /**
   * The period being built, read by periodStartOf; 1 maps dates to themselves.
   */
  private int slot = 1;
  private long periodSid = 0;
  private SeriesSet periodSet;
  private Vector before = new Vector();
  private Vector after = new Vector();

  public SymbolLoader(ChartModel model, DateSlots source, URL url)
  {
    super(model, source, url);
  }

  // the sid of a ticker or sid, "0" when the server does not know it
  public String normalizeSymbol(String text)
  {
    String[] row = lookup(text);
    if (row == null)
      return "0";
    return row[0];
  }

  // the ticker of a sid
  public String toInternalSymbol(String sid)
  {
    String[] row = lookup(sid);
    if (row == null)
      return sid;
    return row[1];
  }

  protected String[] lookup(String text)
  {
    // Null or blank text is never sent; callers read null as unknown.
    if (text == null || text.trim().length() == 0)
      return null;
    // Keys are trimmed and upper-cased, so "acme" and " ACME " share one cache entry and one
    // request.
    String key = text.trim().toUpperCase();
    if (lookups.containsKey(key))
      return (String[]) lookups.get(key);
    Vector rows;
    try
    {
      // The catch covers URLEncoder's UnsupportedEncodingException; query itself reports failures
      // as an error line rather than throwing.
      rows = query("lookup=" + URLEncoder.encode(key, "UTF-8"));
    }
    catch (IOException e)
    {
      return null;
    }
    // Unknown text and failed requests are not cached, so asking again sends a new request.
    if (rows.size() == 0 || ((String) rows.elementAt(0)).startsWith("error"))
      return null;
    // The limit of 3 keeps commas inside the name as part of row[2].
    String[] row = ((String) rows.elementAt(0)).split(",", 3);
    lookups.put(key, row);
    // Stored under its sid as well, so a later lookup of the sid needs no request.
    lookups.put(row[0], row);
    return row;
  }

  // the lines the server answers to a query; a failed request gives one error line
  protected Vector query(String q)
  {
    Vector rows = new Vector();
    try
    {
      BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url, "?" + q).openStream(), "UTF-8"));
      for (String line = in.readLine(); line != null; line = in.readLine())
        if (line.length() > 0)
          rows.addElement(line);
      in.close();
    }
    catch (IOException e)
    {
      // Lines read before the failure are discarded, so callers see only the error line.
      rows.removeAllElements();
      rows.addElement("error," + e);
    }
    return rows;
  }

  /**
   * Asks for the bars of seriesId in [start, end] and the duration bars before start. Gives the
   * arrays loadChart inserts by series name, or "error".
   */
  public Hashtable fetchData(String ticker, String seriesId, int periods, int duration,
                             Date start, Date end)
  {
    Hashtable result = new Hashtable();
    Vector rows = query("sid=" + seriesId + "&period=" + periods + "&count=" + duration
                        + "&start=" + stamp.format(start) + "&end=" + stamp.format(end));
    // Only the first line is checked for the error marker; an empty answer is reported as "no
    // data".
    if (rows.size() == 0 || ((String) rows.elementAt(0)).startsWith("error"))
    {
      result.put("error", rows.size() == 0 ? "no data" : rows.elementAt(0));
      return result;
    }
    int n = rows.size();
    Date[] dates = new Date[n];
    float[][] values = new float[FIELDS.length][n];
    long[] sids = new long[n];
    try
    {
      long sid = Long.parseLong(seriesId);
      for (int i = 0; i < n; i++)
      {
        // The -1 limit keeps trailing empty fields, so a row with an empty volume still has six
        // parts instead of failing at f[5].
        String[] f = ((String) rows.elementAt(i)).split(",", -1);
        dates[i] = stamp.parse(f[0]);
        // an empty field is a missing value
        for (int k = 0; k < FIELDS.length; k++)
          values[k][i] = f[k + 1].length() == 0 ? DataSeries.MAX_FLOAT : Float.parseFloat(f[k + 1]);
        // Every row carries the requested sid, filling the "sid" series in step with the dates.
        sids[i] = sid;
      }
    }
    catch (Exception e)
    {
      // One bad row, whether short, with a bad number or after a non-numeric seriesId, turns the
      // whole answer into a single error entry; no partial arrays are returned.
      result.put("error", e.toString());
      return result;
    }
    result.put("date", dates);
    for (int k = 0; k < FIELDS.length; k++)
      result.put(FIELDS[k], values[k]);
    result.put("sid", sids);
    return result;
  }

  public void bindSource(SeriesRegistry[] map, String id)
  {
    // Only the first registry gets an empty set here; period sets are made by loadSymbol.
    createSet(map[0], id);
  }

  protected SeriesSet createSet(SeriesRegistry registry, String id)
  {
    SeriesSet set = registry.getOrCreateSet(id);
    // The series names match the keys of fetchData's result and markRun's inserts, which is how
    // fetched arrays find their series.
    set.addSeries("date", new DateSeries());
    set.setActiveName("date");
    for (int k = 0; k < FIELDS.length; k++)
      set.addSeries(FIELDS[k], new FloatSeries());
    set.addSeries("sid", new LongSeries());
    return set;
  }

  // the registry of a period, or the first one as ChartModel.selectData does
  protected SeriesRegistry registryFor(SeriesRegistry[] registries, int period)
  {
    // Example: period 2 with registries of capacities 1 and 6 finds no match and falls through to
    // registries[0].
    for (int i = 0; i < registries.length; i++)
      if (registries[i].getCapacity() == period)
        return registries[i];
    return registries[0];
  }

  /**
   * Loads the base bars of sid for the source range into the first registry and, for a period
   * that has a registry of its own, builds that period's bars from them.
   */
  public boolean loadSymbol(SeriesRegistry[] registries, String sid, int period)
  {
    // Set first because periodStartOf, used by the callbacks and below, reads it.
    slot = period;
    SeriesRegistry target = registryFor(registries, period);
    SeriesSet set = target.getSet(sid);
    // A period set already in its own registry is reused when trySetRange accepts it, and nothing
    // is fetched.
    if (target != registries[0] && set != null
        && trySetRange(period, (DateSeries) set.getActiveSeries(), set))
      return true;
    SeriesSet base = registries[0].getSet(sid);
    // Base bars always go into registries[0]; a sid lookup does not resolve passes to loadChart
    // unchanged as its ticker.
    loadChart(toInternalSymbol(sid), sid, base, base == null ? null : (DateSeries) base.getActiveSeries(),
              period, model.getHighWater());
    // The base period stops here, returning whether loadChart left failed unset.
    if (failed || target == registries[0])
      return !failed;
    // Read again because base may have been null before loadChart ran.
    base = registries[0].getSet(sid);
    // periodSet and periodSid must be set before plotPeriods, whose callbacks insert into
    // periodSet and stamp periodSid on every bar.
    periodSet = createSet(target, sid);
    periodSid = Long.parseLong(sid);
    // the first period shown starts at its own start, not at its first base bar
    source.setStart(periodStartOf(source.getStart()));
    plotPeriods(period, registries[0], target, (DateSeries) base.getActiveSeries(), base,
                (DateSeries) periodSet.getActiveSeries(), periodSet);
    return true;
  }

  // looks the text up again, then loads it
  public boolean loadExtraSymbol(SeriesRegistry[] registries, String text, int period)
  {
    String sid = normalizeSymbol(text);
    // Unknown text returns before any load, leaving the chart's sets untouched.
    if (sid == "0")
      return false;
    return loadSymbol(registries, sid, period);
  }

  private Date periodStartOf(Date d)
  {
    // Example: slot 7 maps 10:44 to 10:30 and slot 2 maps a Wednesday to the Sunday before at
    // 00:00; slot 1 and unlisted slots return d unchanged, so each base bar is its own period.
    switch (slot)
    {
      case 2: return DateUtil.weekRangeStart(d);
      case 3: return DateUtil.monthRangeStart(d);
      case 4: return DateUtil.quarterRangeStart(d);
      case 5: return DateUtil.yearRangeStart(d);
      case 6: return DateUtil.fiveMinuteRangeStart(d);
      case 7: return DateUtil.fifteenMinuteRangeStart(d);
      case 8: return DateUtil.hourRangeStart(d);
      default: return d;
    }
  }

  private float[] barAt(SeriesSet set, int index)
  {
    // Missing values come back as the set holds them, MAX_FLOAT after fetchData, which addPoint
    // tests on the close.
    float[] b = new float[FIELDS.length];
    for (int k = 0; k < FIELDS.length; k++)
      b[k] = ((FloatSeries) set.getSeries(FIELDS[k])).getRelativeValue(index);
    return b;
  }

  // first open, highest high, lowest low, last close, summed volume; empty rows add nothing
  private void addPoint(SeriesSet set, int index)
  {
    float[] p = barAt(set, index);
    // A row without a close is skipped whole, even if its other fields are set.
    if (p[3] == DataSeries.MAX_FLOAT)
      return;
    // A bar that began on an empty row is replaced by the first present one, so its open is that
    // row's open.
    if (bar[3] == DataSeries.MAX_FLOAT)
    {
      bar = p;
      return;
    }
    // Example: bar {10,12,9,11,100} plus row {11,13,10,12,50} gives {10,13,9,12,150}.
    if (p[1] > bar[1])
      bar[1] = p[1];
    if (p[2] < bar[2])
      bar[2] = p[2];
    bar[3] = p[3];
    bar[4] += p[4];
  }

  private void writeBar(SeriesSet set, int index)
  {
    for (int k = 0; k < FIELDS.length; k++)
      set.setData(FIELDS[k], index, Float.valueOf(bar[k]));
  }

  // the walk starts: the first bar opens at the walk's first base bar
  public void markRange(SeriesSet datum, int lower, int upper)
  {
    // bar starts as the lower row itself, so later rows fold onto it.
    bar = barAt(datum, lower);
    partial = true;
    // Clears the place and pending bars left by any previous walk.
    barIndex = -1;
    before.removeAllElements();
    after.removeAllElements();
    // fillSeries compares against this start to decide whether the latest base bar joins the open
    // bar.
    periodStart = periodStartOf(((DateSeries) datum.getActiveSeries()).getRelativeDate(lower));
  }

  public void markMatch(SeriesSet datum, int index)
  {
    addPoint(datum, index);
  }

  // the bars plotPeriods builds follow each other without gaps: nothing to mark
  public void markGap(SeriesSet datum, int index)
  {
  }

  public void markValue(SeriesSet datum, int index)
  {
    // Kept even for the partial first bar, but fillSeries writes at barIndex only once partial is
    // false.
    barIndex = index;
    // the walk's first bar may have begun inside its period: it does not replace a whole one
    if (!partial)
      writeBar(datum, index);
  }

  // the bar just closed lies before the set's bars (first) or after them
  public void markPending(int pending, boolean first)
  {
    barIndex = -1;
    (first ? before : after).addElement(new Object[] {periodStart, bar});
  }

  /**
   * Opens the bar of the base bar at index. The walk closes its last period before the latest
   * base bar, so that one is added to the bar just closed, or placed as a bar of its own.
   */
  public void fillSeries(DateSeries source, SeriesSet dest, int index, int matchIndex)
  {
    // source here is the base date series and dest the set the base values are read from, both at
    // index.
    Date start = periodStartOf(source.getRelativeDate(index));
    boolean last = index == source.getLength() - 1;
    // The latest base bar in the already open period folds into it, and the bar is written back if
    // its place is known and it is no longer partial.
    if (last && start.equals(periodStart))
    {
      addPoint(dest, index);
      if (barIndex >= 0 && !partial)
        writeBar(periodSet, barIndex);
    }
    else
    {
      // Any other case opens a new bar from this base bar alone.
      partial = false;
      bar = barAt(dest, index);
      periodStart = start;
      if (last)
      {
        // findIndex places the last bar: a match is overwritten through markValue, -1 queues it
        // after the set's bars and any other negative value before them.
        int i = ((DateSeries) periodSet.getActiveSeries()).findIndex(start);
        if (i >= 0)
          markValue(periodSet, i);
        else
          markPending(0, i != -1);
      }
    }
    if (last)
    {
      // Both pending lists are flushed here, before plotPeriods returns.
      markRun(periodSet, true, before.size());
      markRun(periodSet, false, after.size());
    }
  }

  // inserts the pending bars before (start) or after the set's bars
  public void markRun(SeriesSet datum, boolean start, int span)
  {
    Vector bars = start ? before : after;
    int n = bars.size();
    // fillSeries flushes both at the latest base bar, so plotPeriods' own runs find nothing left
    if (n == 0)
      return;
    // Parallel arrays in FIELDS order, filled in the order the pending bars were gathered.
    Date[] dates = new Date[n];
    float[][] values = new float[FIELDS.length][n];
    long[] sids = new long[n];
    for (int i = 0; i < n; i++)
    {
      Object[] b = (Object[]) bars.elementAt(i);
      dates[i] = (Date) b[0];
      for (int k = 0; k < FIELDS.length; k++)
        values[k][i] = ((float[]) b[1])[k];
      sids[i] = periodSid;
    }
    // Before-bars go in at 0, ahead of the set's bars; using the same index for every series keeps
    // dates, values and sids aligned.
    int at = start ? 0 : ((DateSeries) datum.getActiveSeries()).getCapacity();
    datum.insertData("date", at, dates);
    for (int k = 0; k < FIELDS.length; k++)
      datum.insertData(FIELDS[k], at, values[k]);
    datum.insertData("sid", at, sids);
    // Cleared so a later markRun or walk does not insert them twice.
    bars.removeAllElements();
  }
}
