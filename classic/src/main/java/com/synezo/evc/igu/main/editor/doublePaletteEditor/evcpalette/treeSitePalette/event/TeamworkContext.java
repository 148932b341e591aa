package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the events panel holds for pasting: copied events, cases, conditions or actions.
 */
class TeamworkContext {

	final AbstractEventsComposite owner;

	/**
	 * The held items, in the order they were copied.
	 */
	final List<Object> items = new ArrayList<>();

	TeamworkContext(AbstractEventsComposite owner) {
		this.owner = owner;
	}

	boolean isEmpty() {
		return items.isEmpty();
	}

	void clear() {
		items.clear();
	}

	/**
	 * Holds the given item alone.
	 */
	void setSelection(Object item) {
		items.clear();
		items.add(item);
	}

	/**
	 * Holds the given condition alone; nothing when there is no condition.
	 */
	void setCondition(AbstractExpressionItem condition) {
		items.clear();
		if (condition != null) {
			items.add(condition);
		}
	}
}
