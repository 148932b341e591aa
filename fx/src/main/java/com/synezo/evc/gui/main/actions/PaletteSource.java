package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Provides the palette of an action and an optional target item.
 */
public interface PaletteSource {

    PalettesEnum getPalette();

    /**
     * Null by default, meaning the action has no target item.
     */
    default ModelElement getTarget() {
        return null;
    }
}
