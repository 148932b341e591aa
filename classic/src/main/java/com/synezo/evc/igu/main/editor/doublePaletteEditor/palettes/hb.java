/*
 * Static pass-throughs, each forwarding its arguments unchanged to one PaletteSettings default
 * setter: panel size, state, weights and visibility, widget group expansion, and category
 * visibility. The private constructor keeps the class from being instantiated.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.PropertyCategory;

/**
 * Short access to the palette defaults of PaletteSettings.
 */
public class hb {

	private hb() {
	}

	/**
	 * The four overloads of b differ only in their second parameter type, so that argument's
	 * static type picks the setter: b(id, 3) sets a size, while b(id, true) sets visibility.
	 */
	public static void b(String panelId, int size) {
		PaletteSettings.setDefaultPanelSize(panelId, size);
	}

	public static void a(String panelId, String stateName) {
		PaletteSettings.setDefaultPanelState(panelId, stateName);
	}

	public static void b(String panelId, String weights) {
		PaletteSettings.setDefaultPanelWeights(panelId, weights);
	}

	public static void b(String paletteId, boolean visible) {
		PaletteSettings.setDefaultPanelVisibility(paletteId, visible);
	}

	public static void d(String groupName, boolean expanded) {
		PaletteSettings.setDefaultWidgetGroupExpanded(groupName, expanded);
	}

	public static void b(PropertyCategory category, boolean visible) {
		PaletteSettings.setDefaultTypeVisibility(category, visible);
	}
}
