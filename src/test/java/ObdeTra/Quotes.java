/*
 * Starts one QuoteServer on a loopback port the first time url() is called, and keeps it for the
 * rest of the JVM so every test talks to the same server. charter() builds a Charter against that
 * URL, rows() reads a query's answer into comma-split lines, and bars() builds a bar query from a
 * symbol id, a period and two dates in STAMP's minute format.
 */
package ObdeTra;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import quotes.QuoteServer;

/**
 * The quote server stand-in, started once in this JVM on a free loopback port.
 */
public class Quotes {
	private static HttpServer server;
	public static final SimpleDateFormat STAMP = new SimpleDateFormat("yyyyMMddHHmm");

	/**
	 * Synchronized so that two callers can't both see null and start two servers; port 0 lets the
	 * system choose, and the chosen port is read back for the URL.
	 */
	public static synchronized URL url() throws Exception {
		if (server == null) server = QuoteServer.start(0, "stubs/quotes/symbols.csv");
		return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	// a chart on the stand-in, laid out as in its window
	public static Charter charter() throws Exception {
		Charter charter = new Charter(url());
		charter.getPanel(0).setSize(800, 400);
		charter.getPanel(1).setSize(800, 160);
		return charter;
	}

	// the rows the stand-in answers, each split at its commas
	public static Vector rows(String query) throws Exception {
		Vector rows = new Vector();
		BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url(), "?" + query).openStream()));
		// The -1 limit keeps trailing empty fields, so "a,," splits into three strings instead of
		// one, and every row keeps all its columns.
		for (String line = in.readLine(); line != null; line = in.readLine()) rows.addElement(line.split(",", -1));
		in.close();
		return rows;
	}

	public static Vector bars(String sid, int period, Date start, Date end) throws Exception {
		return rows("sid=" + sid + "&period=" + period + "&count=0&start=" + STAMP.format(start) + "&end=" + STAMP.format(end));
	}
}
