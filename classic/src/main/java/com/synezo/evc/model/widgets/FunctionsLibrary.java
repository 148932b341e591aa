/*
 * Widget library created with an empty first argument and FUNCTION_KEY, whose lookup returns the
 * inherited groups that match one palette category.
 */
package com.synezo.evc.model.widgets;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteCategory;

import java.util.ArrayList;
import java.util.List;

public class FunctionsLibrary extends WidgetLibrary {

	public FunctionsLibrary() {
		super("", FUNCTION_KEY);
	}

	/**
	 * Keeps each group whose g() value equals type.toString(), in the order of the inherited
	 * collection; gives an empty list when nothing matches.
	 */
	public List<WidgetToolGroup> a(PaletteCategory type) {
		List<WidgetToolGroup> matchingGroups = new ArrayList<WidgetToolGroup>();
		for (WidgetToolGroup group : a)
			if(type.toString().equals(group.g()))
				matchingGroups.add(group);
		return matchingGroups;
	}
}
