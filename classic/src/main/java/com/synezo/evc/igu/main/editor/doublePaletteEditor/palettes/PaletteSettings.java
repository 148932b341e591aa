/*
 * Reads and writes palette layout preferences in the plug-in's preference store. Each key is an
 * id, a space, and a fixed suffix. Sizes and booleans are stored directly, panel states as their
 * constant names, and weight arrays as integers joined by colons. Each setter has a matching
 * setDefault variant and getter. A getter returns the registered default when no value has been
 * set, or the store's own fallback (0, false or an empty string) when no default was registered
 * either.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.PropertyCategory;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Manages all the preferences relative to the state of all the palettes
 * 
 */
public class PaletteSettings {

	public static final String PANEL_STATE = "Palette Panel State";
	public static final String PANEL_SIZE = "Palette Panel Size";
	public static final String PANEL_WEIGHTS = "Palette Panel Weights";
	public static final String PALETTE_VISIBILITY = "Palette Visibility";
	public static final String PROPERTIES_EXPANDED = "Properties Expanded";
	public static final String WIDGET_GROUP_EXPANDED = "Widget Group Expanded";
 
	private static String panelSizeKey(String panelId) {
		// For example, panel id "left" gives the key "left Palette Panel Size".
		return panelId + " " +  PANEL_SIZE;
	}

	private static String widgetGroupKey(String groupName) {
		return groupName + " " +  WIDGET_GROUP_EXPANDED;
	}
	
	public static void setPanelSize(String panelId, int size) {
		preferenceStore().setValue(panelSizeKey(panelId), size);
	}
	

	public static void setDefaultPanelSize(String panelId, int defaultSize) {
		preferenceStore().setDefault(panelSizeKey(panelId), defaultSize);
	}
	

	public static int getPanelSize(String panelId) {
		return preferenceStore().getInt(panelSizeKey(panelId));
	}

	private static String panelStateKey(String panelId) {
		return panelId + " " + PANEL_STATE;
	}
		
	public static void setPanelState(String panelId, PaletteState state) {
		String name = "";
		// Any state other than HIDDEN, EXPANDED or COLLAPSED, including null, is stored as
		// "PINNED_OPEN".
		if (state == PaletteState.HIDDEN) {
			name = "HIDDEN";
		} else if (state == PaletteState.EXPANDED) {
			name = "EXPANDED";
		} else if (state == PaletteState.COLLAPSED) {
			name = "COLLAPSED";
		} else {
			name = "PINNED_OPEN";
		}
		preferenceStore().setValue(panelStateKey(panelId), name);
	}
	

	public static void setDefaultPanelState(String panelId, String defaultStateName) {
		preferenceStore().setDefault(panelStateKey(panelId), defaultStateName);
	}
	

	/**
	 * An unrecognised stored name, including one that was never set and has no default, maps to
	 * PINNED_OPEN, mirroring setPanelState.
	 */
	public static PaletteState getPanelState(String panelId) {
		String stateName = preferenceStore().getString(panelStateKey(panelId));
		if (stateName.equals("HIDDEN")) {
			return PaletteState.HIDDEN;
		} else if (stateName.equals("EXPANDED")) {
			return PaletteState.EXPANDED;
		} else if (stateName.equals("COLLAPSED")) {
			return PaletteState.COLLAPSED;
		} else {
			return PaletteState.PINNED_OPEN;
		}
	}	
	

	private static String panelWeightsKey(String panelId) {
		return panelId + " " + PANEL_WEIGHTS;
	}
	
	/**
	 * Joins the weights with colons and no trailing separator; for example, {3, 1, 2} is stored as
	 * "3:1:2".
	 */
	public static void setPanelWeights(String panelId, int[] weights) {
		String weightsString = "";
		for (int i = 0; i < weights.length; i++) {
			weightsString += weights[i];
			if (i != weights.length - 1) {
				weightsString += ":";
			}
		}
		preferenceStore().setValue(panelWeightsKey(panelId), weightsString);
	}


	public static void setDefaultPanelWeights(String panelId, String defaultWeightsString){
		preferenceStore().setDefault(panelWeightsKey(panelId), defaultWeightsString);
	}	
	

	/**
	 * Reverses setPanelWeights, so "3:1:2" yields {3, 1, 2}. Any piece that is not an integer,
	 * including the single empty piece produced from an empty stored string, makes Integer.valueOf
	 * throw NumberFormatException.
	 */
	public static int[] getPanelWeights(String panelId) {
		String weightsString = preferenceStore().getString(panelWeightsKey(panelId));
		String[] wstrings = weightsString.split(":");
		int[] result = new int[wstrings.length];
		for (int i = 0; i < wstrings.length; i++) {
			result[i] = Integer.valueOf(wstrings[i]);			
		}
		return result;
	}
	

	private static String panelVisibilityKey(String panelId) {
		return panelId + " " + PANEL_STATE;
	}
		
	public static void setPanelVisibility(String panelId, boolean visible) {
		preferenceStore().setValue(panelVisibilityKey(panelId), visible);
	}
	

	public static void setDefaultPanelVisibility(String panelId, boolean defaultVisibility) {
		preferenceStore().setDefault(panelVisibilityKey(panelId), defaultVisibility);
	}
	

	public static boolean isPanelVisible(String panelId) {
		return preferenceStore().getBoolean(panelVisibilityKey(panelId));
	}
	
		private static String typeVisibilityKey(String panelId) {
		return panelId + " " + PANEL_STATE;
	}
		
	/**
	 * The key id is the enum constant's name(), so a category constant FOO is stored under "FOO"
	 * followed by the suffix.
	 */
	public static void setTypeVisibility(PropertyCategory panelId, boolean visible) {
		preferenceStore().setValue(typeVisibilityKey(panelId.name()), visible);
	}
	

	public static void setDefaultTypeVisibility(PropertyCategory panelId, boolean defaultVisibility) {
		preferenceStore().setDefault(typeVisibilityKey(panelId.name()), defaultVisibility);
	}
	

	public static boolean isTypeVisible(PropertyCategory panelId) {
		return preferenceStore().getBoolean(typeVisibilityKey(panelId.name()));
	}	
	
	
	/**
	 * The boolean is stored under the group name followed by the widget-group suffix.
	 */
	public static void setWidgetGroupExpanded(String panelId, boolean visible) {
		preferenceStore().setValue(widgetGroupKey(panelId), visible);
	}
	

	public static void setDefaultWidgetGroupExpanded(String panelId, boolean defaultVisibility) {
		preferenceStore().setDefault(widgetGroupKey(panelId), defaultVisibility);
	}
	

	public static boolean isWidgetGroupExpanded(String panelId) {
		return preferenceStore().getBoolean(widgetGroupKey(panelId));
	}	

	/**
	 * Returns the plug-in preference store.
	 * 
	 * @return the plug-in preference store
	 */
	private static IPreferenceStore preferenceStore() {
		// Fetched from the plug-in's default instance on every call instead of being cached.
		return EVCPlugin.getDefault().getPreferenceStore();
	}	
}
