/*
 * Stand-in for the GMF runtime's DiagramRuler: the model of a diagram ruler, its orientation and unit
 * (a RulerProvider unit constant).
 */
package org.eclipse.gmf.runtime.diagram.ui.internal.ruler;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * In this stub the ruler holds only its orientation and unit; GMF's DiagramRuler also keeps the
 * ruler's guides.
 */
public class DiagramRuler {

	public static final String PROPERTY_UNIT = "units changed";

	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	private final boolean horizontal;

	private int unit;

	public DiagramRuler(boolean horizontal, int unit) {
		this.horizontal = horizontal;
		this.unit = unit;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int newUnit) {
		int old = unit;
		unit = newUnit;
		listeners.firePropertyChange(PROPERTY_UNIT, old, newUnit);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}
}
