package com.synezo.util.font;

import java.util.List;

import com.synezo.osutils.fonts.EVCFontData;

/**
 * Timer task of the macOS font loading: merges the newly loaded faces into FontRegistry2's maps.
 */
class FocusFilterManager implements Runnable {
	final FontRegistry2 registry;
	final List<EVCFontData> systemFonts;

	FocusFilterManager(FontRegistry2 registry, List<EVCFontData> systemFonts) {
		this.registry = registry;
		this.systemFonts = systemFonts;
	}

	public void run() {
		FontRegistry2.applyLoadedFonts(registry, systemFonts);
	}
}
