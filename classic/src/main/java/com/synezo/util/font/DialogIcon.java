package com.synezo.util.font;

import java.util.List;
import java.util.Map;

import com.synezo.osutils.fonts.EVCFontData;

/**
 * Timer task of the macOS font loading: collects the faces that the bundled font files added, then
 * marks the load done so that FontRegistry2's wait loop ends.
 */
class DialogIcon implements Runnable {
	final FontRegistry2 registry;
	final Map<String, EVCFontData> systemFonts;
	final List<String> systemFamilies;

	DialogIcon(FontRegistry2 registry, Map<String, EVCFontData> systemFonts, List<String> systemFamilies) {
		this.registry = registry;
		this.systemFonts = systemFonts;
		this.systemFamilies = systemFamilies;
	}

	public void run() {
		FontRegistry2.setLoadedFontData(registry,
				FontRegistry2.computeLoadedFonts(registry, systemFonts, systemFamilies));
		FontRegistry2.setFontsLoaded(registry, true);
	}
}
