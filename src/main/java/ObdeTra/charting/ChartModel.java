/*
 * Holds the chart's working state: the symbols to load, the period registries, the current period
 * and zoom level, and the visible date range. The two registry groups and the DateSlots built from
 * them are shared with SymbolLoader and QueryRunner, which get this model and do the actual
 * loading. changePeriod and applyZoomLevel switch DateSlots between its first and second slot and
 * report whether the data must be reloaded; callers then run applyPendingSymbols or verifyRange.
 * Lookups find the registry whose capacity equals currentPeriod, and getDataSeries works only
 * after selectData has set a set. A group of min/max helpers scans numbers while skipping the
 * missing-value marker.
 */
package ObdeTra.charting;

import ObdeTra.StyleManage.StyleCache;
import ObdeTra.axis.ChartContext;
import ObdeTra.data.DataSeries;
import ObdeTra.data.DateSeries;
import ObdeTra.data.FloatSeries;
import ObdeTra.data.SeriesRegistry;
import ObdeTra.data.SeriesSet;
import ObdeTra.util.DateUtil;

import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*****************************************************************************
*
*   ChartModel brings together the data of all periods, which it handles
*   in a generic way.
*
*   ChartModel also handles the date ranges of the data and the zoom
*   levels of the chart.
*
*   these two functions (zoom and period) are very intertwined.
*
*****************************************************************************/


public class ChartModel {
	/**
	 * Five registries built with capacities 1 to 5, one per period number handled by the first
	 * slot.
	 */
	private SeriesRegistry primaryPeriods[];
	/**
	 * Four registries with capacities 9, 6, 7 and 8, covering period numbers 6 to 9; trimEmptyRows
	 * walks exactly these four.
	 */
	private SeriesRegistry secondaryPeriods[];
	/**
	 * Refreshed from DateSlots.getItems before most lookups; findActiveIndex reads it without
	 * refreshing.
	 */
	private SeriesRegistry activePeriods[];

	/**
	 * Set by selectData and cleared by clearData; getDataSeries and getSeries need it non-null.
	 */
	private SeriesSet currentData=null;

	private ChartContext[] sources;

	/**
	 * Only ever raised, never lowered, by setHighWater.
	 */
	private int highWater = 0;

	/**
	 * Numbers 1 to 5 go with the first slot and 6 to 9 with the second, as in changePeriod; it is
	 * matched against each registry's getCapacity.
	 */
	private int currentPeriod=1;

	/**
	 * Kept in 1..15 by zoomIn and zoomOut; 10 is the default that resetZoom restores.
	 */
	private int zoomLevel=10;

	private float missingValue = DataSeries.MAX_FLOAT; // marker for a missing value

	/**
	 * Upper-cased raw text that normalizeSymbol answered with "0"; applyPendingSymbols tries each
	 * once and then empties the array.
	 */
	public String extraSymbols[]; //used to package up the symbols for manipulation
	/**
	 * Slot 0 is the primary symbol; "0" and null mark a slot with no symbol yet, which
	 * appendSymbol overwrites instead of growing.
	 */
	private String symbols[]; //used to package up the symbols for manipulation
	private Vector selected=new Vector(); // symbols that have been loaded.

	/**
	 * Result of the most recent loader or import call.
	 */
	private boolean bOKImport=false;

	private DateSlots m_clsDateSlots;
	private SymbolLoader m_clsSymbolLoader;
	private QueryRunner m_clsQueryRunner;
	private StyleCache styleCache;
	private EventRegistry store;
	/**
	 * Short name to long name; putOverride keeps the first mapping for a key.
	 */
	private Hashtable overrides = new Hashtable();
	/**
	 * When set, getEffectiveKey returns it instead of the converted primary symbol.
	 */
	private String defaultKey=null;

	public ChartModel(URL dataSource, ChartContext[] cCollection) {

		// Kept as passed; it is not read anywhere in this class.
		sources = cCollection;

		primaryPeriods = new SeriesRegistry[5];
		secondaryPeriods = new SeriesRegistry[4];

		// The capacity numbers double as period numbers, so selectData and the other lookups find
		// a period by comparing getCapacity with currentPeriod.
		primaryPeriods[0] = new SeriesRegistry(1);
		primaryPeriods[1] = new SeriesRegistry(2);
		primaryPeriods[2] = new SeriesRegistry(3);
		primaryPeriods[3] = new SeriesRegistry(4);
		primaryPeriods[4] = new SeriesRegistry(5);

		secondaryPeriods[0] = new SeriesRegistry(9);
		secondaryPeriods[1] = new SeriesRegistry(6);
		secondaryPeriods[2] = new SeriesRegistry(7);
		secondaryPeriods[3] = new SeriesRegistry(8);

		// DateSlots must exist before the loaders, because both are handed the same instance.
		m_clsDateSlots = new DateSlots(primaryPeriods, secondaryPeriods);
		// The first slot is selected before activePeriods is first read from DateSlots.
		m_clsDateSlots.setFirstSlot(true);
		activePeriods = m_clsDateSlots.getItems();
		m_clsSymbolLoader = new SymbolLoader(this,m_clsDateSlots, dataSource);
		m_clsQueryRunner = new QueryRunner(this, m_clsDateSlots,  dataSource);

		// Both arrays start with one null slot, which appendSymbol and addSymbol fill in place.
		symbols = new String[1];
		extraSymbols = new String[1];
        store = new EventRegistry();


    }

	public void setStyleCache(StyleCache cache){
		this.styleCache = cache;
	}

	public String getCaption(){
		return (this.styleCache.getCaption());
	}
	public String getSubtitle(){
		return (this.styleCache.getSubtitle());
	}
	public String getNotes(){
		return (this.styleCache.getNotes());
	}
	public boolean hasData(){
		return (m_clsDateSlots.hasData());
	}

	public int getZoomLevel(){
		return (zoomLevel);
	}

	public int getPeriod() {
		return (currentPeriod);
	}

	public DateSlots getDateSlots() {
		return (m_clsDateSlots);
	}

	// Returns true when the data has to be reloaded for the new period.
	public boolean changePeriod(int nPeriod) {
		boolean bLoadNeeded = false;

		currentPeriod=nPeriod;

		switch(currentPeriod) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:

				if(m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;

				m_clsDateSlots.setFirstSlot(true);
				m_clsDateSlots.setVisibleA(true);
			break;

			case 6:
			case 7:
			case 8:
			case 9:

				if(!m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;

				m_clsDateSlots.setFirstSlot(false);
				m_clsDateSlots.setVisibleA(false);
			break;
		}

		return (bLoadNeeded);

	} //EOF:changePeriod.



	public boolean verifyRange(String from, String to, int policy) {
		// Refreshed so the import targets the registries of the slot now selected.
		activePeriods = m_clsDateSlots.getItems();
		bOKImport = m_clsQueryRunner.importRange(activePeriods, from, to, currentPeriod);
		return (bOKImport);
	}

	public String resolveName(String sSymbol) {
		return (m_clsQueryRunner.resolveName(sSymbol));
	}



	/*****************************************************************************
	*
	*   applyPendingSymbols
	*
	*   loads all pending symbols.
	*   if symbols[0] is blank then there can't be pending symbols.
	*   a symbol of "0" has not been provided yet.
	*   returns false once any symbol has been loaded.
	****************************************************************************/
	public boolean applyPendingSymbols() {
		boolean bAllDemandsValid=true;
		activePeriods = m_clsDateSlots.getItems();
		for(int i=0; i<symbols.length; i++) {
			// Tested on every pass, so an empty primary stops the method before any extra symbol
			// is tried or the extras are cleared.
			if("".equals(symbols[0]))
				return(false);
			if(symbols[i] != null && symbols[i] != "0") {
				// Each loaded symbol moves from symbols into selected; null and "0" slots are
				// skipped.
				bOKImport = m_clsSymbolLoader.loadSymbol(activePeriods, symbols[i], currentPeriod);
				//now remove this symbol from local store and add to persistent store
				if(bOKImport) {
					selected.addElement(symbols[i]);
					if(symbols.length!=1) {
						String symbols2[] = new String[symbols.length-1];
						int j=0;
						for(int k=0; k<symbols.length; k++) {
							if(k!=i) {
								symbols2[j] = symbols[k];
								j++;
							} //if.
						} //for.
						symbols = symbols2;
						// The array shrank by one, so stepping back makes the loop try the element
						// that slid into this index. Example: with {A, B}, A loads, symbols
						// becomes {B}, i goes back to 0 and B is tried next.
						i--; // the next symbol now stands at i
					}
					else { //only one element symbols, reset it to the default name.
						// The array is never left empty; its only slot takes the first key of the
						// current period's registry.
						symbols[0] = this.getDefaultPeriodName();
					}
					bAllDemandsValid = false;
				} //if.
			} //if.
		} //for.

		for(int i=0; i<extraSymbols.length; i++) {
			if(extraSymbols[i] == null)
				continue;
			bOKImport = m_clsSymbolLoader.loadExtraSymbol(activePeriods, extraSymbols[i], currentPeriod);

			if(bOKImport) {
				// Floored at 1 so the replacement array is never zero length.
				int length = extraSymbols.length-1;
				if(length==0)
					length=1;
				String symbols2[] = new String[length];

				// A loaded extra is first removed from the current period's registry, then
				// recorded as selected.
				removeFromPeriod(extraSymbols[i]);
				selected.addElement(extraSymbols[i]);
				if(extraSymbols.length!=1) {
					int j=0;
					for(int k=0; k<extraSymbols.length; k++) {
						if(k!=i) {
							symbols2[j] = extraSymbols[k];
							j++;
						} //if.
					} //for.
					extraSymbols = symbols2;
					i--; // the next extra now stands at i
				}
				else { //only one element symbols, reset it to the default name.
					extraSymbols[0] = this.getDefaultPeriodName();
				}
				bAllDemandsValid = false;
			} //if: symbol went through.
			else {
				//put it back on the symbol list ready to retry...
				if(null != symbols[0] && "0" != symbols[0]) {
					appendSymbol(normalizeSymbol(extraSymbols[i]));
				}
				else {
					setPrimarySymbol(normalizeSymbol(extraSymbols[i]));
				}
			}
		} //for.

		// Clear it out - all are gone...
		extraSymbols = new String[1];
		return (bAllDemandsValid);
	} //EOF:applyPendingSymbols



	/**
	 * Returns the live Vector itself, so callers' changes affect this model.
	 */
	public Vector getSelected() {
		return (selected);
	}

	public void clearSelected() {
		if(selected != null) {
			selected.removeAllElements();
		}
	}

	public void removeSelected(String sSymbol) {
		if(selected != null) {
			for(int i=0; i<selected.size(); i++) {
				if(((String)selected.elementAt(i)).equalsIgnoreCase(sSymbol)) {
					// Stepping back after the removal rechecks the element that shifted into this
					// index, so every case-insensitive match goes.
					selected.removeElementAt(i--);
				} //if.
			} //for.
		} //if.

	} //EOF:removeSelected



	public void setHighWater(int nCount) {
		if(nCount > highWater)
			highWater = nCount;
	}

	public int getHighWater() {
		return (highWater);
	}

	public void zoomOut() {
		// Capped at 15; applyZoomLevel runs even at the cap, and its reload flag is dropped.
		if(zoomLevel < 15)
			zoomLevel++;

		applyZoomLevel(zoomLevel);
	}

	public void zoomIn() {
		// Floored at 1, as in zoomOut.
		if(zoomLevel > 1)
			zoomLevel--;

		applyZoomLevel(zoomLevel);
	}

	public void selectData(String sSymbol) {

		activePeriods = m_clsDateSlots.getItems();
		int currentIndex=-1;
		// The registry for the current period is the one whose capacity equals currentPeriod;
		// index 0 is the fallback when none matches. getDefaultPeriodName and removeFromPeriod use
		// the same search.
		for(int i=0; i<activePeriods.length; i++) {
			if(activePeriods[i].getCapacity() == currentPeriod){
				currentIndex = i;
				break;
			}
		} //for.

		if(currentIndex == -1){
			currentIndex = 0;
		}

		// May store null when the registry has no set for the symbol.
		currentData = activePeriods[currentIndex].getSet(sSymbol);
	} //EOF:selectData.

	public void clearData(){
		currentData = null;
	}

	public String getDefaultPeriodName(){
		activePeriods = m_clsDateSlots.getItems();
		int currentIndex=-1;
		for(int i=0; i<activePeriods.length; i++) {
			if(activePeriods[i].getCapacity() == currentPeriod){
				currentIndex = i;
				break;
			}
		} //for.

		if(currentIndex == -1){
			currentIndex = 0;
		}

		// Used by applyPendingSymbols to refill a one-slot array after its symbol loads.
		return (activePeriods[currentIndex].getFirstKey());
	}

	public void removeFromPeriod(String sSymbol){

		activePeriods = m_clsDateSlots.getItems();
		int currentIndex=-1;
		for(int i=0; i<activePeriods.length; i++) {
			if(activePeriods[i].getCapacity() == currentPeriod){
				currentIndex = i;
				break;
			}
		} //for.

		if(currentIndex == -1){
			currentIndex = 0;
		}

		activePeriods[currentIndex].removeSet(sSymbol);
	} //EOF:removeFromPeriod.

    // we can call a series by name, or take the active one.
	public DataSeries getDataSeries() {
		// Requires selectData to have found a set first.
		return (currentData.getActiveSeries());
	}

	public DataSeries getSeries(String sName){
		return (currentData.getSeries(sName));
	}

	public Date getStartDate(){
		return (m_clsDateSlots.getStart());
	}
	public Date getEndDate(){
		return (m_clsDateSlots.getEnd());
	}

	public void setDateRange(Date start, Date end){
		// A null argument leaves that end of the range unchanged.
		if(null != start)
			m_clsDateSlots.setStart(start);

		if(null != end)
			m_clsDateSlots.setEnd(end);
	}

	//resets the zoom to the default level.
	public void resetZoom() {
		// Returns nothing, so the reload flag from applyZoomLevel is not passed on.
		zoomLevel = 10;
		applyZoomLevel(zoomLevel);
	}

	//sets the anchor and pivot dates of both slots and applies them as the date range.
	public void applyDateRange(Date startDate, Date endDate) {
		// The second slot is set first, with its anchor offset by one from endDate through
		// DateUtil.offsetDate. The first slot is reselected last, so it remains selected
		// afterwards.
		m_clsDateSlots.setFirstSlot(false);
		m_clsDateSlots.setAnchor(DateUtil.offsetDate(endDate,1));
		m_clsDateSlots.setPivot(endDate);
		m_clsDateSlots.setFirstSlot(true);
		m_clsDateSlots.setAnchor(startDate);
		m_clsDateSlots.setPivot(endDate);

		// Anchor and pivot are read back after the first slot is reselected.
		setDateRange(m_clsDateSlots.getAnchor(), m_clsDateSlots.getPivot());
	} //EOF:ApplyDateRange


	public int findActiveIndex() {
		for(int i=0; i<activePeriods.length; i++) {
			if(activePeriods[i].getCapacity() == currentPeriod){
				return (i);
			}
		} //for.
		// Returns 0 when no registry's capacity matches, as the other lookups do.
		return (0);
	}

	public void setIndexRange(int iStart, int iEnd) {

		// Refreshed here because findActiveIndex does not refresh activePeriods itself.
		activePeriods = m_clsDateSlots.getItems();
		int selection = findActiveIndex();

		// Needs a set for the raw primary name in the active registry whose active series is a
		// DateSeries, since the cast assumes it.
		DateSeries tempDateArray = (DateSeries)activePeriods[selection].getSet(getPrimaryName()).getActiveSeries();
		Date startDate = tempDateArray.getRelativeDate(iStart);
		Date endDate = tempDateArray.getRelativeDate(iEnd);
		setDateRange(startDate, endDate);
	} //EOF:setIndexRange.

	/*****************************************************************************
	*
	* sets the end date, does the date adjustment on the start, depending on zoom value.
	* returns true when the data has to be reloaded.
	*
	****************************************************************************/
	public boolean applyZoomLevel(int nZoom) {

		boolean bLoadNeeded= false;
		zoomLevel = nZoom;
		Date currentDate = DateUtil.today(false);
		Date startDate;

		switch(zoomLevel) {
			case 1:
				// A load is flagged when the active slot is not the one this level switches to.
				if(!m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;
				m_clsDateSlots.setFirstSlot(false);
				m_clsDateSlots.setVisibleB(false);
				startDate = DateUtil.daysBefore(currentDate,1);
				setDateRange(DateUtil.intradayStart(startDate), currentDate);
			break;

			case 2:
				if(!m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;
				m_clsDateSlots.setFirstSlot(false);
				m_clsDateSlots.setVisibleB(false);
				startDate = DateUtil.daysBefore(currentDate,2);
				setDateRange(DateUtil.intradayStart(startDate), currentDate);
			break;

			case 3:
				if(!m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;
				m_clsDateSlots.setFirstSlot(false);
				m_clsDateSlots.setVisibleB(false);
				startDate = DateUtil.daysBefore(currentDate,5);
				setDateRange(DateUtil.intradayStart(startDate), currentDate);
			break;

			case 4:
				if(!m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;
				m_clsDateSlots.setFirstSlot(false);
				m_clsDateSlots.setVisibleB(false);
				startDate = DateUtil.daysBefore(currentDate,10);
				setDateRange(DateUtil.intradayStart(startDate), currentDate);
			break;

			case 5:
				if(m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;
				m_clsDateSlots.setFirstSlot(true);
				m_clsDateSlots.setVisibleB(true);
				startDate = DateUtil.monthsBefore(m_clsDateSlots.getPivot(),1);
				setDateRange(DateUtil.dailyStart(startDate), m_clsDateSlots.getPivot());
			break;

			case 6:
				if(m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;
				m_clsDateSlots.setFirstSlot(true);
				m_clsDateSlots.setVisibleB(true);
				startDate = DateUtil.monthsBefore(m_clsDateSlots.getPivot(),2);
				setDateRange(DateUtil.dailyStart(startDate), m_clsDateSlots.getPivot());
			break;

			case 7:
				if(m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;
				m_clsDateSlots.setFirstSlot(true);
				m_clsDateSlots.setVisibleB(true);
				startDate = DateUtil.monthsBefore(m_clsDateSlots.getPivot(),3);
				setDateRange(DateUtil.dailyStart(startDate), m_clsDateSlots.getPivot());
			break;

			case 8:
				if(m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;
				m_clsDateSlots.setFirstSlot(true);
				m_clsDateSlots.setVisibleB(true);
				startDate = DateUtil.monthsBefore(m_clsDateSlots.getPivot(),6);
				setDateRange(DateUtil.dailyStart(startDate), m_clsDateSlots.getPivot());
			break;

			case 9:
				if(m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;
				m_clsDateSlots.setFirstSlot(true);
				m_clsDateSlots.setVisibleB(true);
				startDate = DateUtil.yearStart(m_clsDateSlots.getPivot());
				setDateRange(DateUtil.dailyStart(startDate), m_clsDateSlots.getPivot());
			break;

			case 10:
				if(m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;
				m_clsDateSlots.setFirstSlot(true);
				m_clsDateSlots.setVisibleB(true);
				startDate = DateUtil.yearsBefore(m_clsDateSlots.getPivot(),1);
				setDateRange(DateUtil.dailyStart(startDate), m_clsDateSlots.getPivot());
			break;

			case 11:
				if(m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;
				m_clsDateSlots.setFirstSlot(true);
				m_clsDateSlots.setVisibleB(true);
				startDate = DateUtil.yearsBefore(m_clsDateSlots.getPivot(),2);
				setDateRange(DateUtil.dailyStart(startDate), m_clsDateSlots.getPivot());
			break;

			case 12:
				if(m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;
				m_clsDateSlots.setFirstSlot(true);
				m_clsDateSlots.setVisibleB(true);
				startDate = DateUtil.yearsBefore(m_clsDateSlots.getPivot(),3);
				setDateRange(DateUtil.dailyStart(startDate), m_clsDateSlots.getPivot());
			break;

			case 13:
				if(m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;
				m_clsDateSlots.setFirstSlot(true);
				m_clsDateSlots.setVisibleB(true);
				startDate = DateUtil.yearsBefore(m_clsDateSlots.getPivot(),4);
				setDateRange(DateUtil.dailyStart(startDate), m_clsDateSlots.getPivot());
			break;

			case 14:
				if(m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;
				m_clsDateSlots.setFirstSlot(true);
				m_clsDateSlots.setVisibleB(true);
				startDate = DateUtil.yearsBefore(m_clsDateSlots.getPivot(),5);
				setDateRange(DateUtil.dailyStart(startDate), m_clsDateSlots.getPivot());
			break;

			case 15:
				if(m_clsDateSlots.isSecondaryActive())
					bLoadNeeded = true;
				m_clsDateSlots.setFirstSlot(true);
				m_clsDateSlots.setVisibleB(true);
				startDate = DateUtil.yearsBefore(m_clsDateSlots.getPivot(),10);
				setDateRange(DateUtil.dailyStart(startDate), m_clsDateSlots.getPivot());
			break;
		} //switch.

		return (bLoadNeeded);
	} //EOF:applyZoomLevel.



	/*****************************************************************************
     *
	 * Methods to process data arrays and return stats, skipping missing values.
     *
	 ****************************************************************************/
	public float maxOfStrings(Vector st){
		// Starts at -1e13, so input that is empty or holds only missingValue, or where no value
		// exceeds that bound, returns missingValue. Example: {"2.5", "7"} yields 7. Float.valueOf
		// throws NumberFormatException on text that is not a number.
		float maxVal = -10000000000000.0f;
		float f = 0.0f;

		for(int j=0; j<st.size(); j++) {
			f = Float.valueOf((String)st.elementAt(j)).floatValue();
			if(f>maxVal && f!=missingValue) {
				maxVal = f;
			}
		}

		if(maxVal == -10000000000000.0f)
			return(missingValue);
		else
			return(maxVal);
	}
	public float minOfStrings(Vector st){
		// Mirror of maxOfStrings: starts at 1e13 and returns missingValue when no value falls
		// below it.
		float minVal = 10000000000000.0f;
		float f = 0.0f;

		for(int j=0; j<st.size(); j++) {
			f = Float.valueOf((String)st.elementAt(j)).floatValue();
			if(f<minVal && f!=missingValue) {
				minVal = f;
			}
		}

		if(minVal == 10000000000000.0f)
			return(missingValue);
		else
			return(minVal);
	}
	public float maxOfFloats(float st[]){
		// Same scan as maxOfStrings on a float array, without parsing.
		float maxVal = -10000000000000.0f;
		float f = 0.0f;

		for(int j=0; j<st.length; j++) {
			f = st[j];
			if(f>maxVal && f!=missingValue) {
				maxVal = f;
			}
		}

		if(maxVal == -10000000000000.0f)
			return(missingValue);
		else
			return(maxVal);
	}
	public float minOfFloats(float st[]) {
		// Same scan as minOfStrings on a float array.
		float minVal = 10000000000000.0f;
		float f = 0.0f;

		for(int j=0; j<st.length; j++) {
			f = st[j];
			if(f<minVal && f!=missingValue) {
				minVal = f;
			}
		}

		if(minVal == 10000000000000.0f)
			return(missingValue);
		else
			return(minVal);
	}

	public float maxOfLongs(long st[]) {
		float maxVal = -10000000000000.0f;
		float f = 0.0f;

		for(int j=0; j<st.length; j++) {
			// Each long is widened to float before comparison, so magnitudes above 2^24 may be
			// rounded.
			f = st[j];
			if(f>maxVal && f!=missingValue) {
				maxVal = f;
			}
		}

		if(maxVal == -10000000000000.0f)
			return(missingValue);
		else
			return(maxVal);
	}
	public float minOfLongs(long st[]){
		// Same widening to float as in maxOfLongs.
		float minVal = 10000000000000.0f;
		float f = 0.0f;

		for(int j=0; j<st.length; j++) {
			f = st[j];
			if(f<minVal && f!=missingValue) {
				minVal = f;
			}
		}

		if(minVal == 10000000000000.0f)
			return(missingValue);
		else
			return(minVal);
	}

	public float maxOfFloat2D(float st[][]){
		float maxVal = -10000000000000.0f;
		float f = 0.0f;

		for(int i=0; i<st.length; i++)
		for(int j=0; j<st[i].length; j++) {
			f = st[i][j];
			if(f>maxVal && f!=missingValue) {
				maxVal = f;
			}
		}

		if(maxVal == -10000000000000.0f)
			return(missingValue);
		else
			return(maxVal);
	}
	public float minOfFloat2D(float st[][]){
		float minVal = 10000000000000.0f;
		float f = 0.0f;

		// Same row-by-row scan as maxOfFloat2D, tracking the smallest value.
		for(int i=0; i<st.length; i++)
		for(int j=0; j<st[i].length; j++) {
			f = st[i][j];
			if(f<minVal && f!=missingValue) {
				minVal = f;
			}
		}

		if(minVal == 10000000000000.0f)
			return(missingValue);
		else
			return(minVal);
	}

	/*****************************************************************************
	 *
	 * Basic decomposition of the symbol into full form.
	 *
	 ****************************************************************************/
	public String toInternalSymbol(String s){
		// Converts a symbol to its internal form through SymbolLoader.
		return (m_clsSymbolLoader.toInternalSymbol(s));
	}
	public String normalizeSymbol(String s){
		return (m_clsSymbolLoader.normalizeSymbol(s));
	}


	/*****************************************************************************
	 *
	 * METHODS TO DEAL WITH THE INTERNAL SYMBOLS ARRAY - which is used for two
	 * purposes:
	 * 1. Primary symbol handling
	 * 2. Extend symbol list handling
	 *
	 ****************************************************************************/

	public String getPrimarySymbol(){
		// Converts slot 0 through SymbolLoader, unlike getPrimaryName, which returns it raw.
		return (toInternalSymbol(symbols[0]));
	}

	public void setSymbol(String s){

		// this is the primary symbol of the chart.
	    String normalized = normalizeSymbol(s.toUpperCase());

		if(normalized!="0") {
			setPrimarySymbol(normalized);
		}
		else { // not resolved: keep it as an extra symbol.
			// The primary becomes "0" and the raw upper-cased text goes into extraSymbols[0],
			// replacing whatever that slot held, so applyPendingSymbols can try it as an extra
			// symbol.
			setPrimarySymbol("0");
			if(null==extraSymbols)
				extraSymbols = new String[1];

			extraSymbols[0] = s.toUpperCase();
		}
	}

	public void setSymbolAndKey(String key, String symbol) {
		// The first argument becomes the symbol and the second the tracked default key.
		setSymbol(key);
		defaultKey = symbol; // Track it.
	}

	public String getEffectiveKey() {
		if(defaultKey == null)
			return (this.getPrimarySymbol());
		else
			return (defaultKey);
	}


	public void addSymbol(String s){
		boolean bDoNotAdd=false;
		int length=0;

		String normalized = normalizeSymbol(s);

		// A resolved symbol is appended only if no existing slot matches it ignoring case; one
		// that normalizeSymbol answers with "0" is queued raw in extraSymbols.
		if(normalized != "0") {
			for(int i=0; i<symbols.length; i++) {
				if(normalized.equalsIgnoreCase(symbols[i])) {
					bDoNotAdd=true;
				}
			}
			if(!bDoNotAdd)
				appendSymbol(normalized);
		}
		else { // not resolved: keep it as an extra symbol.
			length = extraSymbols.length;
			if(length>0) {
				// Grows the array unless its last slot is null or empty, in which case that slot
				// is reused.
				if(null!=extraSymbols[length-1] && ""!= extraSymbols[length-1]) {
					//enlarge the array
					String[] symbols2 = new String[length+1];
					System.arraycopy(extraSymbols, 0, symbols2, 0, length);
					symbols2[length] = s.toUpperCase();
					extraSymbols = symbols2;
				}
				else { // reuse the empty last slot.
					extraSymbols[length-1] = s.toUpperCase();
				}
			}
			else {
				extraSymbols = new String[1];
				extraSymbols[0] = s.toUpperCase();
			}
		}
	}

	public String getPrimaryName(){
		// Raw slot 0, which may be null or "0".
		return (symbols[0]);
	}

	public void setPrimarySymbol(String s){
		symbols[0]=s;
	}

	public void setPrimarySymbolAndKey(String key, String symbol) {
		//key is put in symbols[0]
		//symbol is tracked as the default key.
		setPrimarySymbol(key);
		defaultKey = symbol; // Track it.
	}

	//shallow copy of the symbols array
	public String[] getSymbols(){
		// A new array holding the same String references.
		return (symbols.clone());
	}

	public void clearSymbols(){
		// Drops the primary as well, leaving one null slot.
		symbols = new String[1];
	}

	//how many symbols in array
	public int getSymbolCount() {
		return (symbols.length);
	}

	public void appendSymbol(String s){
		int length=0;

		length = symbols.length;

		if(length>0) {
			// Grows by one unless the last slot is null or "0"; then that slot is overwritten.
			// Example: {"0"} plus "ibm" gives {"IBM"}, while {"A"} plus "ibm" gives {"A", "IBM"}.
			if(null!=symbols[length-1] && "0"!= symbols[length-1]) {
				//enlarge the array
				String[] symbols2 = new String[length+1];
				System.arraycopy(symbols, 0, symbols2, 0, length);
				symbols2[length] = s.toUpperCase();
				symbols = symbols2;
			}
			else { // reuse the empty last slot.
				symbols[length-1] = s.toUpperCase();
			}
		}
		else {
			symbols = new String[1];
			symbols[0] = s.toUpperCase();
		}
	}


	public void removeSymbol(String s) {

		if(symbols.length!=1) {
			int j=-1;
			for(int i=0; i<symbols.length; i++) {
				if(symbols[i].equalsIgnoreCase(s)) {
					// No break, so the last case-insensitive match is the one removed.
					j=i;
				}
			}
			if(j!=-1) {
				String symbols2[] = new String[symbols.length-1];
				int k=0;
				for(int i=0; i<symbols.length; i++) {
					if(i!=j) {
						symbols2[k] = symbols[i];
						k++;
					} //if.
				} //for.
				symbols = symbols2;
			} //okay to erase this one.
		}
		else { //only one element symbols, reset it to 0.
			// A one-slot array is reset to "0" whether or not its symbol matched.
			symbols[0] = "0";
		}
	} //EOF:removeSymbol.



	/**
	 * For each secondary registry holding a set under this name, drops the last row of every
	 * series in the set while open, high, low and close there are all missingValue. The date
	 * series always keeps at least one row.
	 */
	public void trimEmptyRows(String sRelativeName) {

		boolean bTrimmed = true;
		DateSeries dateVector = null;
		FloatSeries openVector = null;
		FloatSeries highVector=null;
		FloatSeries lowVector=null;
		FloatSeries closeVector=null;
		SeriesSet periodData = null;

		for(int i=0; i<4; i++) {
			periodData = this.secondaryPeriods[i].getSet(sRelativeName);
			if(periodData != null){
				dateVector = (DateSeries)periodData.getSeries("date");
				openVector = (FloatSeries)periodData.getSeries("open");
				highVector = (FloatSeries)periodData.getSeries("high");
				lowVector = (FloatSeries)periodData.getSeries("low");
				closeVector = (FloatSeries)periodData.getSeries("close");

				//trim trailing rows whose open, high, low and close are all missing.
				while(bTrimmed) {
					//keep at least one row.
					if((dateVector.getCapacity()) > 1){
						if(openVector.getValueAt(openVector.getCapacity()-1) == missingValue
						   && highVector.getValueAt(highVector.getCapacity()-1)== missingValue
						   && lowVector.getValueAt(lowVector.getCapacity()-1) == missingValue
						   && closeVector.getValueAt(closeVector.getCapacity()-1)  == missingValue){
						   Enumeration data = periodData.getNames();
						   while(data.hasMoreElements()){
								// Every named series loses its last row, so all series in the set
								// stay the same length.
								periodData.getSeries((String)data.nextElement()).removeLast();
						   }
						}
						else {
							bTrimmed=false;
						}
					}
					else { //dateVector has at most one row, nothing left to trim.
						bTrimmed=false;
					}
				} //while.

				// Reset so the next registry is trimmed from scratch.
				bTrimmed = true;
			}
		}
	} //EOF=trimEmptyRows


	public EventRegistry getStore(){
		return (this.store);
	}

	public void putOverride(String shortName, String longName){
		if(!overrides.containsKey(shortName)) {
			// Later calls for an existing short name are ignored, so the first mapping wins.
			overrides.put(shortName, longName);
		}
	}

	public String getOverride(String shortName){
		String temp = (String)overrides.get(shortName);
		if(temp != null){
			return (temp);
		}
		else {
			// Without an override, falls back to the SymbolLoader conversion.
			return (this.toInternalSymbol(shortName));
		}
	}


} //EOF:ChartModel.
