package com.synezo.pcontrols.ptable;

/**
 * The marker strip at the right edge of a PTable's rows: its width, and whether it is shown
 * (the focus rectangle of a row leaves it out when it is).
 */
public class MarkerColumn {

	private boolean visible;
	private final int markerWidth;

	public MarkerColumn(final int markerWidth) {
		this.markerWidth = markerWidth;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	public int getMarkerWidth() {
		return markerWidth;
	}
}
