/*
 * Holds three header strings. Each starts empty, and set replaces all three together; the getters
 * return them as stored.
 */
package ObdeTra.StyleManage;

/**
 * The chart's three header strings: the ticker, the security name and the period shown.
 */
public class StyleCache {
	private String caption = "";
	private String subtitle = "";
	private String notes = "";

	public void set(String caption, String subtitle, String notes) {
		this.caption = caption;
		this.subtitle = subtitle;
		this.notes = notes;
	}

	public String getCaption() {
		return caption;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getNotes() {
		return notes;
	}
}
