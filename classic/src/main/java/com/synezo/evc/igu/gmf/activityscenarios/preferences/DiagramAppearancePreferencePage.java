/*
 * Preference page for diagram appearance, bound to the plugin's preference store, plus a static
 * routine that registers default fonts, colors and transparencies. Some colors depend on whether
 * the white theme is on.
 */
package com.synezo.evc.igu.gmf.activityscenarios.preferences;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.gmf.runtime.diagram.ui.preferences.AppearancePreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public class DiagramAppearancePreferencePage extends
		AppearancePreferencePage {
	/** The id node transparency */
	public static final String PREF_NODE_TRANSPARENCY = "Appearance.transparencyNode";

	/** The id note transparency preference */
	public static final String PREF_NOTE_TRANSPARENCY = "Appearance.transparencyNote";

	/** The id note text color preference */
	public static final String PREF_NOTE_TEXT_COLOR = "Appearance.fontColorNote";

	public DiagramAppearancePreferencePage() {
		super();

		// Pages and defaults share the plugin store, so values edited here are the ones the
		// defaults initialize.
		setPreferenceStore(EVCPlugin.getInstance().getPreferenceStore());
	}
	
	public static void initDefaults(IPreferenceStore store) {
		// The theme flag is read from the plugin store when defaults are set; switching theme
		// later leaves these defaults as they were until this runs again.
		boolean whiteTheme = EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode");
		
		// Style 0 is SWT's normal style, so the default font is plain Arial at 9 points.
		PreferenceConverter.setDefault(store,
				"Appearance.defaultFont", new FontData("Arial", 9, 0)); //$NON-NLS-1$
		PreferenceConverter.setDefault(store, "Appearance.fontColor",
				ThemeResources.defaultColor.getRGB()); //$NON-NLS-1$
		PreferenceConverter.setDefault(store, "Appearance.fillColor",
				ThemeResources.defaultColor.getRGB()); //$NON-NLS-1$
		// Only the line color and the note fill color change with the theme.
		PreferenceConverter.setDefault(store, "Appearance.lineColor",
				whiteTheme ? ThemeResources.borderColor.getRGB() :  ThemeResources.defaultColor.getRGB()); //$NON-NLS-1$
		PreferenceConverter.setDefault(store,
				"Appearance.noteFillColor", 
				whiteTheme ? new RGB(239, 240, 129) :  new RGB(235, 236, 163)); //$NON-NLS-1$
		
		PreferenceConverter.setDefault(store,
				PREF_NOTE_TEXT_COLOR, 
				ThemeResources.foregroundColor.getRGB());

		PreferenceConverter.setDefault(store, "Appearance.noteLineColor",
				ThemeResources.defaultColor.getRGB()); //$NON-NLS-1$
		
		// Nodes default to a transparency of 100 and notes to 0, under the keys declared above.
		store.setDefault(PREF_NODE_TRANSPARENCY, 100);
		
		store.setDefault(PREF_NOTE_TRANSPARENCY, 0);
	}
}
