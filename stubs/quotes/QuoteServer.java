/*
 * Stand-in for the quote server that feeds the chart, a host this project cannot have. It is not
 * the real service: it serves a small symbol table (symbols.csv: sid, ticker, name, base price)
 * and computes every bar from the symbol and the bar's time alone, so that overlapping requests
 * agree. Daily bars Monday-Friday dated 00:00, 1-minute bars Monday-Friday 09:30-15:59, in this
 * machine's time zone; today's minutes after now are sent as empty rows.
 *
 * Run: java stubs/quotes/QuoteServer.java PORT [symbols.csv]
 *
 *   ?lookup=TEXT                                  sid,TICKER,Name
 *   ?sid=N&period=1|9&count=C&start=...&end=...   yyyyMMddHHmm,open,high,low,close,volume
 *   ?events=N&start=...&end=...                   yyyyMMddHHmm,label
 */
package quotes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each request's query is decoded into a table, and answer turns it into one plain-text body. Any
 * exception, such as a missing or unparseable start, end or count, comes back as a single "error,"
 * line that is still sent with status 200. For bars, answer first walks backward from just before
 * start, collecting up to count session times and inserting each at the front so the list stays in
 * time order. It then walks forward from start to end, stopping at the end of today. step skips
 * the hours outside the 09:30-15:59 session for minute bars. Prices come from price and noise,
 * which depend only on the sid and the time, so every request for the same bar gives the same
 * numbers.
 */
public class QuoteServer implements HttpHandler {
	private Vector symbols = new Vector(); // String[] {sid, ticker, name, base}

	public QuoteServer(String csv) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(csv));
		for (String line = in.readLine(); line != null; line = in.readLine())
			if (line.trim().length() > 0) symbols.addElement(line.trim().split(",", 4));
		in.close();
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/quotes/symbols.csv");
		System.out.println("quote server stand-in on port " + server.getAddress().getPort());
	}

	// serves on the loopback address; port 0 takes a free one
	public static HttpServer start(int port, String csv) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new QuoteServer(csv));
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String body;
		try {
			body = answer(params(exchange.getRequestURI().getRawQuery()));
		} catch (Exception e) {
			body = "error," + e + "\n";
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private Hashtable params(String query) throws IOException {
		Hashtable p = new Hashtable();
		StringTokenizer t = new StringTokenizer(query == null ? "" : query, "&");
		while (t.hasMoreTokens()) {
			String pair = t.nextToken();
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return p;
	}

	String answer(Hashtable p) throws Exception {
		if (p.containsKey("lookup")) {
			String[] s = find((String) p.get("lookup"));
			return s == null ? "error,unknown symbol\n" : s[0] + "," + s[1] + "," + s[2] + "\n";
		}
		String key = p.containsKey("events") ? "events" : "sid";
		String[] s = find((String) p.get(key));
		if (s == null) return "error,unknown sid\n";
		SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmm");
		Date start = stamp.parse((String) p.get("start"));
		Date end = stamp.parse((String) p.get("end"));
		StringBuffer out = new StringBuffer();
		if (key.equals("events")) {
			for (Calendar c = day(start); !c.getTime().after(end) && !c.getTime().after(new Date()); c.add(Calendar.DATE, 1))
				if (isDividendDay(c) && !c.getTime().before(start))
					out.append(stamp.format(c.getTime())).append(",Div ").append(round(base(s) * 0.005f)).append('\n');
			return out.toString();
		}
		boolean daily = !"9".equals(p.get("period"));
		int count = Integer.parseInt((String) p.get("count"));
		Vector times = new Vector();
		// the count bars just before start, then every bar in [start, end]
		Calendar c = daily ? day(start) : minute(start);
		if (!c.getTime().before(start)) step(c, daily, -1);
		while (times.size() < count && c.get(Calendar.YEAR) > 1900) {
			if (isBar(c, daily)) times.insertElementAt(c.getTime(), 0);
			step(c, daily, -1);
		}
		c = daily ? day(start) : minute(start);
		if (c.getTime().before(start)) step(c, daily, 1);
		for (; !c.getTime().after(end) && !c.getTime().after(endOfToday()); step(c, daily, 1))
			if (isBar(c, daily)) times.addElement(c.getTime());
		if (times.size() == 0) return "error,no data\n";
		for (int i = 0; i < times.size(); i++) {
			Date t = (Date) times.elementAt(i);
			out.append(stamp.format(t)).append(',').append(daily ? dailyBar(s, t) : minuteBar(s, t)).append('\n');
		}
		return out.toString();
	}

	// by ticker, any case, or by sid
	private String[] find(String text) {
		for (int i = 0; text != null && i < symbols.size(); i++) {
			String[] s = (String[]) symbols.elementAt(i);
			if (s[0].equals(text.trim()) || s[1].equalsIgnoreCase(text.trim())) return s;
		}
		return null;
	}

	private static float base(String[] s) {
		return Float.parseFloat(s[3]);
	}

	// the price of a symbol at a time: slow and fast waves around its base price
	static double price(String[] s, long millis) {
		int sid = Integer.parseInt(s[0]);
		double t = millis / 86400000.0;
		return base(s) * (1 + 0.12 * Math.sin(t / 37 + sid) + 0.06 * Math.sin(t / 11.3 + 2 * sid)
			+ 0.025 * Math.sin(t / 3.7 + 3 * sid) + 0.01 * Math.sin(t * 3.1 + sid) + 0.003 * Math.sin(t * 97 + sid)
			+ 0.004 * (noise(sid, millis / 60000) - 0.5));
	}

	// a number in [0, 1) fixed by the symbol and n
	static double noise(int sid, long n) {
		long h = sid * 0x9E3779B97F4A7C15L + n * 0xC2B2AE3D27D4EB4FL;
		h ^= h >>> 31;
		h *= 0xBF58476D1CE4E5B9L;
		h ^= h >>> 29;
		return (h >>> 11) / (double) (1L << 53);
	}

	private String dailyBar(String[] s, Date t) {
		int sid = Integer.parseInt(s[0]);
		long day = t.getTime() / 86400000L;
		double open = price(s, t.getTime() + 570 * 60000L);
		double close = price(s, t.getTime() + 960 * 60000L);
		double high = Math.max(open, close) * (1 + 0.015 * noise(sid, 2 * day));
		double low = Math.min(open, close) * (1 - 0.015 * noise(sid, 2 * day + 1));
		long volume = (long) (1000000 * (1 + sid % 3) * (0.5 + noise(sid, 3 * day)));
		return round(open) + "," + round(high) + "," + round(low) + "," + round(close) + "," + volume;
	}

	// a minute after now is an empty row
	private String minuteBar(String[] s, Date t) {
		if (t.after(new Date())) return ",,,,";
		int sid = Integer.parseInt(s[0]);
		long m = t.getTime() / 60000L;
		double open = price(s, t.getTime());
		double close = price(s, t.getTime() + 60000L);
		double high = Math.max(open, close) * (1 + 0.001 * noise(sid, 2 * m));
		double low = Math.min(open, close) * (1 - 0.001 * noise(sid, 2 * m + 1));
		long volume = (long) (5000 * (0.5 + noise(sid, 3 * m)));
		return round(open) + "," + round(high) + "," + round(low) + "," + round(close) + "," + volume;
	}

	private static String round(double v) {
		return String.valueOf(Math.round(v * 100) / 100.0);
	}

	private static boolean isWeekday(Calendar c) {
		int d = c.get(Calendar.DAY_OF_WEEK);
		return d != Calendar.SATURDAY && d != Calendar.SUNDAY;
	}

	// daily: a weekday at 00:00; intraday: a weekday minute from 09:30 to 15:59
	private static boolean isBar(Calendar c, boolean daily) {
		int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		return isWeekday(c) && (daily ? minute == 0 : minute >= 570 && minute < 960);
	}

	// the 15th of February, May, August and November, or the Monday after
	private static boolean isDividendDay(Calendar c) {
		if (c.get(Calendar.MONTH) % 3 != 1 || !isWeekday(c)) return false;
		int d = c.get(Calendar.DATE);
		return d == 15 || (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && (d == 16 || d == 17));
	}

	// a day or a minute at a time; a minute step jumps over the hours outside the session
	private static void step(Calendar c, boolean daily, int direction) {
		if (daily) {
			c.add(Calendar.DATE, direction);
			return;
		}
		c.add(Calendar.MINUTE, direction);
		int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		if (direction > 0 && minute >= 960) {
			c.add(Calendar.DATE, 1);
			c.set(Calendar.HOUR_OF_DAY, 9);
			c.set(Calendar.MINUTE, 30);
		} else if (direction > 0 && minute < 570) {
			c.set(Calendar.HOUR_OF_DAY, 9);
			c.set(Calendar.MINUTE, 30);
		} else if (direction < 0 && minute < 570) {
			c.add(Calendar.DATE, -1);
			c.set(Calendar.HOUR_OF_DAY, 15);
			c.set(Calendar.MINUTE, 59);
		} else if (direction < 0 && minute >= 960) {
			c.set(Calendar.HOUR_OF_DAY, 15);
			c.set(Calendar.MINUTE, 59);
		}
	}

	private static Calendar minute(Date d) {
		Calendar c = new GregorianCalendar();
		c.setTime(d);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static Calendar day(Date d) {
		Calendar c = minute(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		return c;
	}

	private static Date endOfToday() {
		Calendar c = day(new Date());
		c.add(Calendar.DATE, 1);
		return new Date(c.getTimeInMillis() - 1);
	}
}
