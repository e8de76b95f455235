/*
 * Fetches a security's display name and its dated event labels from the quote server, reusing
 * SymbolLoader's cached lookup, query and minute stamp format. importRange rebuilds a named set in
 * the registry of a period and fills it with the events between the source's current start and
 * end.
 */
package ObdeTra.charting;

import ObdeTra.data.DateSeries;
import ObdeTra.data.MapSeries;
import ObdeTra.data.SeriesRegistry;
import ObdeTra.data.SeriesSet;

import java.net.URL;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Asks the quote server about a security: its name, and its events in the shown range.
 */
public class QueryRunner extends SymbolLoader
{
  public QueryRunner(ChartModel model, DateSlots source, URL url)
  {
    super(model, source, url);
  }

  // the security's name, or the symbol itself when the server has none
  public String resolveName(String sid)
  {
    // lookup caches rows by text and by sid, so asking again for a sid looked up before sends no
    // request.
    String[] row = lookup(sid);
    if (row == null)
      return sid;
    return row[2];
  }

  /**
   * Replaces the set name of the period's registry with the events of sid in the source range:
   * DateSeries "date" and MapSeries "events", date to label.
   */
  public boolean importRange(SeriesRegistry[] registries, String sid, String name, int period)
  {
    SeriesRegistry registry = registryFor(registries, period);
    // The old set is dropped first, so a refill never mixes old and new events; a failure below
    // leaves the new set with empty series.
    registry.removeSet(name);
    SeriesSet set = registry.getOrCreateSet(name);
    DateSeries dates = new DateSeries();
    set.addSeries("date", dates);
    set.setActiveName("date");
    set.addSeries("events", new MapSeries());
    // query never throws: a failed request comes back as one line starting with error, checked
    // next.
    Vector rows = query("events=" + sid + "&start=" + stamp.format(source.getStart())
                        + "&end=" + stamp.format(source.getEnd()));
    if (rows.size() > 0 && ((String) rows.elementAt(0)).startsWith("error"))
      return false;
    Date[] d = new Date[rows.size()];
    Hashtable events = new Hashtable();
    try
    {
      for (int i = 0; i < d.length; i++)
      {
        // The limit of 2 keeps commas inside a label as part of f[1].
        String[] f = ((String) rows.elementAt(i)).split(",", 2);
        d[i] = stamp.parse(f[0]);
        // A date repeated in the answer keeps its last label in events but fills two slots of d.
        events.put(d[i], f[1]);
      }
    }
    catch (ParseException e)
    {
      return false;
    }
    set.insertData("date", 0, d);
    set.insertData("events", 0, events);
    dates.setRange(0, d.length - 1);
    return true;
  }
}
