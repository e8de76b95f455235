/*
 * Covers the data series classes: date lookup and classification, relative access through a range,
 * inserting, prepending, appending and removing for the float, long and date series, SeriesSet
 * moving all its series together, SeriesRegistry, and MapSeries merges.
 */
package ObdeTra.data;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.Hashtable;

import org.junit.Test;

public class SeriesTest {

	private static Date[] days(int... d) {
		Date[] dates = new Date[d.length];
		for (int i = 0; i < d.length; i++) dates[i] = new Date(d[i] * 86400000L);
		return dates;
	}

	private static Date day(int d) {
		return new Date(d * 86400000L);
	}

	@Test
	public void findIndexAndClassifyPlaceADateAgainstTheSeries() {
		DateSeries s = new DateSeries();
		// An empty series gives -3 from both methods.
		assertEquals(-3, s.classify(day(1)));
		assertEquals(-3, s.findIndex(day(1)));
		s.insert(0, days(10, 12, 14, 16));
		// classify gives -2 before the first date, -1 on it, 0 strictly between, 1 on the last and
		// 2 after; findIndex gives the exact index or the next date's index, -2 before the series
		// and -1 after it.
		assertEquals(-2, s.classify(day(9)));
		assertEquals(-2, s.findIndex(day(9)));
		assertEquals(-1, s.classify(day(10)));
		assertEquals(0, s.findIndex(day(10)));
		assertEquals(0, s.classify(day(13)));
		assertEquals(2, s.findIndex(day(13)));   // the next date's index
		assertEquals(1, s.classify(day(16)));
		assertEquals(3, s.findIndex(day(16)));
		assertEquals(2, s.classify(day(17)));
		assertEquals(-1, s.findIndex(day(17)));
		s.setRange(1, 3);
		assertEquals(1, s.relativeIndexOf(day(14)));
		// With the range starting at absolute index 1, relative -1 still reaches the stored day
		// 10, while -2 falls before the storage and gives null.
		assertEquals(day(12), s.getRelativeDate(0));
		assertEquals(day(10), s.getRelativeDate(-1));
		assertNull(s.getRelativeDate(-2));
		assertEquals(1, s.linearSearch(day(13), s.toArray()));
	}

	@Test
	public void insertPrependAndAppendPlaceTheirValues() {
		FloatSeries f = new FloatSeries();
		f.insert(0, new float[] {1, 4});
		f.insert(1, new float[] {2, 3});
		// {1, 4} with {2, 3} inserted at 1 gives {1, 2, 3, 4}; prepending the first two of {-1, 0,
		// 99} and appending two values from index 1 of {7, 5, 6} give the eight values.
		f.prepend(new float[] {-1, 0, 99}, 2);
		f.append(new float[] {7, 5, 6}, 1, 2);
		f.setRange(0, f.getCapacity() - 1);
		assertArrayEquals(new float[] {-1, 0, 1, 2, 3, 4, 5, 6}, f.toArray(), 0);
		// Reading past the end gives the missing marker instead of failing.
		assertEquals(DataSeries.MAX_FLOAT, f.getRelativeValue(8), 0);
		f.set(1, Float.valueOf(9));
		f.set(8, Float.valueOf(9));
		assertEquals(9, f.getValueAt(1), 0);
		// set at index 8, past the end, leaves the capacity at 8.
		assertEquals(8, f.getCapacity());

		LongSeries l = new LongSeries();
		l.insert(0, new long[] {1, 3});
		l.insert(1, new long[] {2});
		l.prepend(new long[] {0}, 1);
		l.setRange(1, 2);
		assertArrayEquals(new long[] {1, 2}, l.toArray());
		// A relative index before the storage gives Long.MAX_VALUE.
		assertEquals(Long.MAX_VALUE, l.getRelativeValue(-2));
	}

	@Test
	public void removingDropsTheFirstOrLastValue() {
		FloatSeries f = new FloatSeries();
		DateSeries d = new DateSeries();
		LongSeries l = new LongSeries();
		f.insert(0, new float[] {0, 1, 2, 3});
		d.insert(0, days(0, 1, 2, 3));
		l.insert(0, new long[] {0, 1, 2, 3});
		f.setRange(0, 3);
		d.setRange(0, 3);
		l.setRange(1, 3);
		f.removeFirst();
		d.removeFirst();
		l.removeFirst();
		// All three series end up the same, even though the long series' range started at index 1.
		assertArrayEquals(new float[] {1, 2, 3}, f.toArray(), 0);
		assertArrayEquals(days(1, 2, 3), d.toArray());
		assertArrayEquals(new long[] {1, 2, 3}, l.toArray());
		f.removeLast();
		d.removeLast();
		l.removeLast();
		assertArrayEquals(new float[] {1, 2}, f.toArray(), 0);
		assertArrayEquals(days(1, 2), d.toArray());
		assertArrayEquals(new long[] {1, 2}, l.toArray());
		assertEquals(2, d.getCapacity());
		assertEquals(day(1), d.getDate(0));
		assertEquals(day(2), d.getLastDate());
		assertEquals(2, l.getCapacity());
		assertEquals(1, l.getValueAt(0));
		assertEquals(2, l.getValueAt(1));
	}

	@Test
	public void setsKeepTheirFirstSeriesAndMoveThemTogether() {
		SeriesSet set = new SeriesSet();
		FloatSeries first = new FloatSeries();
		set.addSeries("close", first);
		// A second series under an existing name is ignored, so "close" keeps the first.
		set.addSeries("close", new FloatSeries());
		set.addSeries("date", new DateSeries());
		set.setActiveName("date");
		assertSame(first, set.getSeries("close"));
		set.insertData("close", 0, new float[] {1, 2, 3});
		set.insertData("date", 0, days(1, 2, 3));
		set.removeFirstAll();
		set.removeLastAll();
		set.setRangeAll(0, 0);
		// {1, 2, 3} loses its first and last values, leaving {2}, and the date series is trimmed
		// in step with it.
		assertArrayEquals(new float[] {2}, first.toArray(), 0);
		assertEquals(day(2), ((DateSeries) set.getActiveSeries()).getRelativeDate(0));
		SeriesRegistry registry = new SeriesRegistry(3);
		// An empty registry reports "" as its first key, and asking twice for the same name gives
		// one set.
		assertEquals("", registry.getFirstKey());
		assertSame(registry.getOrCreateSet("1"), registry.getOrCreateSet("1"));
		assertEquals("1", registry.getFirstKey());
	}

	@Test
	public void mapSeriesMergesEntriesReplacingEqualKeys() {
		MapSeries m = new MapSeries();
		Hashtable a = new Hashtable();
		a.put(day(1), "one");
		a.put(day(2), "two");
		m.insert(5, a);
		Hashtable b = new Hashtable();
		b.put(day(2), "TWO");
		b.put(day(3), "three");
		m.append(b, 0, 0);
		m.prepend(b, 0);
		m.removeFirst();
		m.removeLast();
		assertEquals(3, m.getLength());
		// The later map's value replaces an equal date's, and after the merges and removals three
		// dates remain.
		assertEquals("TWO", m.getMap().get(day(2)));
		assertEquals("one", m.getMap().get(day(1)));
	}
}
