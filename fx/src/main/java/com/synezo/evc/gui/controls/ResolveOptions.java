/*
 * Pairs a list of conflict resolution choices with an integer property holding the chosen index.
 * With allOptions the list is every ResolveConflict in declaration order; otherwise it is only
 * COPY and DISCARD, so index 1 means DISCARD. The property is kept as passed, so the caller shares
 * it.
 */
package com.synezo.evc.gui.controls;

import javafx.beans.property.SimpleIntegerProperty;

public class ResolveOptions {
	private ConflictTreeColumn.ResolveConflict[] options;
	private SimpleIntegerProperty selectedIndex;
	
	public ResolveOptions(boolean allOptions, SimpleIntegerProperty selectedOptionIndex) {
		if (allOptions) {
			options = ConflictTreeColumn.ResolveConflict.values();
		} else {
			options = new ConflictTreeColumn.ResolveConflict[] { ConflictTreeColumn.ResolveConflict.COPY,
					ConflictTreeColumn.ResolveConflict.DISCARD };
		}
		
		selectedIndex = selectedOptionIndex;
	}

	public ConflictTreeColumn.ResolveConflict[] getOptions() {
		return options;
	}

	public SimpleIntegerProperty getSelectedIndex() {
		return selectedIndex;
	}
}
