/*
 * Holds one ruler's guides in the order they were added, along with its orientation and unit, and
 * reports changes as property events. PROPERTY_CHILDREN carries an added guide as the new value,
 * or a removed one as the old value. PROPERTY_UNIT carries the old and new unit.
 */
package com.synezo.evc.igu.main.editor.rulers;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * The model of one LayoutEditor ruler: its orientation, its unit and the guides (Ruler) placed
 * on it.
 */
public class RulerModel {

	public static final String PROPERTY_CHILDREN = "children changed";
	public static final String PROPERTY_UNIT = "units changed";

	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private List<Ruler> rulers = new ArrayList<Ruler>();
	private int unit;
	private boolean horizontal;

	public RulerModel(boolean isHorizontal) {
		horizontal = isHorizontal;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	public void addRuler(Ruler ruler) {
		// Adding a guide that is already in the list does nothing and fires no event.
		if (!rulers.contains(ruler)) {
			rulers.add(ruler);
			listeners.firePropertyChange(PROPERTY_CHILDREN, null, ruler);
		}
	}

	public void removeRuler(Ruler ruler) {
		// The event fires only if the guide was present, so a second removal of the same guide is
		// silent.
		if (rulers.remove(ruler))
			listeners.firePropertyChange(PROPERTY_CHILDREN, ruler, null);
	}

	public List<Ruler> getRulers() {
		// Returns the list itself, so changes made through it fire no events.
		return rulers;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public int getUnit() {
		return unit;
	}

	public int getRulersUnit() {
		return unit;
	}

	public void setRulersUnit(int newUnit) {
		if (unit != newUnit) {
			int oldUnit = unit;
			unit = newUnit;
			// Fires only on an actual change, carrying the old and new unit.
			listeners.firePropertyChange(PROPERTY_UNIT, oldUnit, newUnit);
		}
	}

}
