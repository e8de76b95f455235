/*
 * Builds the window and routes every user action to the chart model. The constructor wires two
 * ChartContext panels, the shared mouse handler and the label store to one model. The toolbar and
 * main feed symbols, periods, styles and zoom steps into methods that change the model and then
 * call reload. reload loads each shown symbol in turn, restores the primary, fills the header
 * strings and re-initializes both panels. The shown vector is the state all of this shares: its
 * first entry is the primary symbol, and reload reads it in order.
 */
package ObdeTra;

import ObdeTra.ChartModules.PriceModule;
import ObdeTra.ChartModules.VolumeModule;
import ObdeTra.StyleManage.StyleCache;
import ObdeTra.StyleManage.StyleManager;
import ObdeTra.axis.ChartContext;
import ObdeTra.axis.ChartMouseHandler;
import ObdeTra.axis.InfoPanel;
import ObdeTra.axis.LabelStore;
import ObdeTra.axis.PlotRenderer;
import ObdeTra.charting.ChartModel;
import ObdeTra.util.DateUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The chart program: a price panel over a volume panel, fed by the quote server at a URL, with
 * a toolbar and an info line. Every change of symbol, period or range goes through reload.
 */
public class Charter extends Panel implements ActionListener, ItemListener {
	/**
	 * Index + 1 is the model's period number. Periods 1 to 5 are daily-based and 6 to 9 are
	 * intraday, which setPeriod and reload rely on.
	 */
	public static final String[] PERIODS = {"Daily", "Weekly", "Monthly", "Quarterly", "Yearly",
		"5-min", "15-min", "Hourly", "1-min"};
	/**
	 * Positions must match the PlotRenderer style constants. The style choice's index is passed
	 * straight to setStyle, and select(PlotRenderer.LINE) picks the entry at that index.
	 */
	public static final String[] STYLES = {"Point", "Line", "Candle", "Bar", "Area"};

	private ChartModel model;
	private StyleCache styleCache = new StyleCache();
	private StyleManager styleManager = new StyleManager();
	private ChartContext[] panels = new ChartContext[2];
	private ChartMouseHandler mouse;
	private LabelStore labelStore;
	private InfoPanel info = new InfoPanel();
	private Vector shown = new Vector(); // sids, the primary first

	private TextField symbolField, compareField;
	private Choice periodChoice, styleChoice;
	private Button zoomIn, zoomOut, reset;
	private Checkbox drawBox;

	public Charter(URL url) {
		// The model gets the panels array while it is still empty. It holds the same array object,
		// so it sees the panels set on the next lines.
		model = new ChartModel(url, panels);
		model.setStyleCache(styleCache);
		panels[0] = new ChartContext(this, 0, model, styleManager);
		panels[0].setModule(new PriceModule(model, panels[0].getPlotBounds(), panels[0].valueScale, panels[0].getAxis(), panels[0]));
		panels[1] = new ChartContext(this, 1, model, styleManager);
		panels[1].setModule(new VolumeModule(model, panels[1].getPlotBounds(), panels[1].valueScale, panels[1].getAxis(), panels[1]));
		// the date labels go under the volume panel
		panels[1].getStyle().filled = true;
		mouse = new ChartMouseHandler(this);
		mouse.panels = panels;
		mouse.scale = panels[0].getAxis();
		// Disabled until the first successful reload, so no mouse action reaches panels that have
		// no data yet.
		mouse.setEnabled(false);
		labelStore = new LabelStore(this);
		// The style is static in PlotRenderer and shared by every renderer; Line matches the
		// toolbar's initial choice.
		PlotRenderer.setStyle(PlotRenderer.LINE);
		Date today = DateUtil.today(true);
		// The first load covers one year up to today.
		model.applyDateRange(DateUtil.yearsBefore(today, 1), today);

		Panel charts = new Panel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.weightx = 1;
		for (int i = 0; i < panels.length; i++) {
			panels[i].addMouseListener(mouse);
			panels[i].addMouseMotionListener(mouse);
			// The price panel gets three times the volume panel's share of extra height.
			c.weighty = i == 0 ? 3 : 1;
			charts.add(panels[i], c);
		}
		setLayout(new BorderLayout());
		add(charts, BorderLayout.CENTER);
		add(info, BorderLayout.SOUTH);
	}

	public ChartModel getModel() {
		return model;
	}

	public ChartContext getPanel(int i) {
		return panels[i];
	}

	public ChartMouseHandler getMouseHandler() {
		return mouse;
	}

	public InfoPanel getInfoPanel() {
		return info;
	}

	public LabelStore getLabelStore() {
		return labelStore;
	}

	/**
	 * Shows the symbol alone. An unknown or empty one leaves the chart as it was.
	 */
	public boolean openSymbol(String text) {
		String sid = resolve(text);
		if (sid == null) return false;
		// A clone, because the vector itself is emptied next and must be put back if the new
		// symbol fails to load.
		Vector before = (Vector) shown.clone();
		shown.removeAllElements();
		shown.addElement(sid);
		if (!reload()) {
			shown = before;
			return false;
		}
		// Trend lines belong to the old symbol's dates. Every group is cleared, but only once the
		// new symbol has loaded.
		for (Enumeration e = labelStore.groupNames(); e.hasMoreElements(); )
			labelStore.clearGroup((String) e.nextElement());
		return true;
	}

	/**
	 * Adds the symbol to the chart, or takes it away when it is shown already.
	 */
	public boolean compareSymbol(String text) {
		if (shown.size() == 0) {
			info.say("Open a symbol first");
			return false;
		}
		String sid = resolve(text);
		if (sid == null) return false;
		// Index 0 is the primary: comparing it again changes nothing but still reloads. Example
		// with shown {A, B}: comparing B removes it, and comparing C appends it to give {A, B, C}.
		if (shown.indexOf(sid) > 0) shown.removeElement(sid);
		else if (shown.indexOf(sid) < 0) shown.addElement(sid);
		return reload();
	}

	// the sid of the text, or null after saying why in the info line
	private String resolve(String text) {
		// Empty input and input the model cannot normalize both end with a message and null. The
		// callers then leave shown untouched.
		if (text == null || text.trim().length() == 0) {
			info.say("No symbol given");
			return null;
		}
		String sid = model.normalizeSymbol(text.trim());
		if (sid == "0") {
			info.say("Unknown symbol: " + text.trim());
			return null;
		}
		return sid;
	}

	/**
	 * Periods 1-9. An intraday period takes zoom level 4 from a daily zoom, and a daily period
	 * takes level 10 from an intraday one.
	 */
	public void setPeriod(int period) {
		model.changePeriod(period);
		// Example: switching to Hourly (7) at zoom level 8 drops the zoom to 4. Switching to
		// Weekly (2) at level 3 raises it to 10.
		if (period >= 6 && model.getZoomLevel() >= 5)
			model.applyZoomLevel(4);
		else if (period <= 5 && model.getZoomLevel() <= 4)
			model.applyZoomLevel(10);
		reload();
	}

	public void zoomIn() {
		model.zoomIn();
		reload();
	}

	public void zoomOut() {
		model.zoomOut();
		reload();
	}

	public void resetZoom() {
		model.resetZoom();
		reload();
	}

	public void setStyle(int style) {
		// Only the price panel draws in the chosen style; the volume panel's bars do not depend on
		// it.
		PlotRenderer.setStyle(style);
		panels[0].repaint();
	}

	// drawing trend lines takes the mouse from the span selection
	public void setDraw(boolean on) {
		mouse.setBroadcast(!on);
	}

	/**
	 * Loads every shown symbol for the model's period and range, one applyPendingSymbols each,
	 * then puts the primary back and shows the result. False when the primary did not load.
	 */
	public boolean reload() {
		// Nothing is shown before the first openSymbol, so there is nothing to load.
		if (shown.size() == 0) return false;
		String primary = (String) shown.elementAt(0);
		model.clearSelected();
		// Symbols load one at a time: the symbols are cleared and the next one set as primary
		// before each applyPendingSymbols. Those that loaded show up in the selection cleared
		// above.
		for (int i = 0; i < shown.size(); i++) {
			model.clearSymbols();
			model.setPrimarySymbol((String) shown.elementAt(i));
			model.applyPendingSymbols();
		}
		// Restores the primary, since the loop left the last shown symbol in its place.
		model.setPrimarySymbol(primary);
		Vector selected = model.getSelected();
		if (!selected.contains(primary)) {
			info.say("No data for " + model.getPrimarySymbol());
			return false;
		}
		// Only intraday data has its empty rows trimmed, for every loaded symbol.
		boolean intraday = !model.getDateSlots().getFirstSlot();
		for (int i = 0; intraday && i < selected.size(); i++)
			model.trimEmptyRows((String) selected.elementAt(i));
		// a daily period zoomed in shows 1-minute bars, an intraday one zoomed out daily bars
		String period = PERIODS[model.getPeriod() - 1];
		// Example: period 1 (Daily) zoomed in to intraday data is labelled 1-min. Period 7
		// (Hourly) zoomed out to daily data is labelled Daily.
		if (intraday && model.getPeriod() <= 5) period = PERIODS[8];
		else if (!intraday && model.getPeriod() >= 6) period = PERIODS[0];
		styleCache.set(model.getPrimarySymbol(), model.resolveName(primary), period);
		for (int i = 0; i < panels.length; i++)
			panels[i].initialize();
		mouse.setEnabled(true);
		// Said after the panels are set up; the next value put into the info line replaces this
		// message.
		if (selected.size() < shown.size())
			info.say("Some symbols have no data");
		return true;
	}

	// the toolbar; not built for a headless chart
	public Panel createToolbar() {
		Panel bar = new Panel(new FlowLayout(FlowLayout.LEFT));
		symbolField = new TextField(8);
		compareField = new TextField(8);
		periodChoice = new Choice();
		styleChoice = new Choice();
		for (int i = 0; i < PERIODS.length; i++) periodChoice.add(PERIODS[i]);
		for (int i = 0; i < STYLES.length; i++) styleChoice.add(STYLES[i]);
		styleChoice.select(PlotRenderer.LINE);
		zoomIn = new Button("Zoom in");
		zoomOut = new Button("Zoom out");
		reset = new Button("Reset");
		drawBox = new Checkbox("Draw");
		bar.add(new Label("Symbol"));
		bar.add(symbolField);
		bar.add(new Label("Compare"));
		bar.add(compareField);
		bar.add(periodChoice);
		bar.add(styleChoice);
		bar.add(zoomIn);
		bar.add(zoomOut);
		bar.add(reset);
		bar.add(drawBox);
		symbolField.addActionListener(this);
		compareField.addActionListener(this);
		zoomIn.addActionListener(this);
		zoomOut.addActionListener(this);
		reset.addActionListener(this);
		periodChoice.addItemListener(this);
		styleChoice.addItemListener(this);
		drawBox.addItemListener(this);
		return bar;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Enter in the symbol field replaces the chart; Enter in the compare field toggles a
		// symbol.
		if (source == symbolField) openSymbol(symbolField.getText());
		else if (source == compareField) compareSymbol(compareField.getText());
		else if (source == zoomIn) zoomIn();
		else if (source == zoomOut) zoomOut();
		else if (source == reset) resetZoom();
	}

	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		// Choice indexes are 0-based and periods are 1-based.
		if (source == periodChoice) setPeriod(periodChoice.getSelectedIndex() + 1);
		else if (source == styleChoice) setStyle(styleChoice.getSelectedIndex());
		else if (source == drawBox) setDraw(drawBox.getState());
	}

	/**
	 * java -jar obdetra-chart.jar URL [SYMBOL]
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: Charter URL [SYMBOL]");
			// Exit code 2 when no URL is given.
			System.exit(2);
		}
		Frame frame = new Frame("ObdeTra chart");
		Charter charter = new Charter(new URL(args[0]));
		// The toolbar is added only here. A Charter placed elsewhere without createToolbar has no
		// toolbar, and its fields stay null.
		charter.add(charter.createToolbar(), BorderLayout.NORTH);
		frame.add(charter);
		frame.setSize(960, 640);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.setVisible(true);
		if (args.length > 1) {
			// The field shows the opened symbol, as if it had been typed.
			charter.symbolField.setText(args[1]);
			charter.openSymbol(args[1]);
		}
	}
}
