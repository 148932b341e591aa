/*
 * Re-reads each given FontStyle's data from the font registry by its face's family and style name
 * and stores the converted data on the style. Styles the registry cannot match keep their old
 * data. ScenarioProjectModel hands it to the SWT display thread as a Runnable.
 */
package com.synezo.evc.vp.model;

import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.util.font.FontRegistry2;

import java.util.List;

/**
 * Refreshes the style data of the given font styles from the font registry.
 */
class FontStyleRefresher implements Runnable {
    final ScenarioProjectModel project;
    private final List styles;

    FontStyleRefresher(ScenarioProjectModel project, List styles) {
        this.project = project;
        this.styles = styles;
    }

    @Override
    public void run() {
        // The raw list is cast per element, so a non-FontStyle element fails with
        // ClassCastException during the loop.
        for (FontStyle fontStyle : (List<FontStyle>) styles) {
            EVCFontData newData = FontRegistry2.getInstance()
                    .getFontByStyle(fontStyle.getFontFace().getFamily(), fontStyle.getFontFace().getStyleName());
            if (newData != null) {
                fontStyle.setStyleData(FontRegistry2.getInstance().toFontStyleData(newData));
            }
        }
    }
}
