/*
 * Picks, in list order, the groups whose source equals the palette category's string form.
 */
package com.synezo.evc.model.widgets;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteCategory;

import java.util.ArrayList;
import java.util.List;

public class FunctionsWidgetManager extends WidgetManager{

	/**
	 * category must not be null; returns an empty list when no group matches.
	 */
	public List<WidgetToolGroup> findGroups(PaletteCategory category) {
		List<WidgetToolGroup> result = new ArrayList<WidgetToolGroup>();
		for (WidgetToolGroup group : this.groups) {
			if (category.toString().equals(group.getSource())) {
				result.add(group);
			}
		}
		return result;
	}
}
