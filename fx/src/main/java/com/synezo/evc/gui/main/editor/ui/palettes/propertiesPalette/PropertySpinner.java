/*
 * A spinner that overrides addFocusListener with an empty body, so this hook adds nothing.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.pcontrols.ptext.pspinner.PXSpinner;

public class PropertySpinner extends PXSpinner {
    public final static String ID = "PSpinner";

    protected void addFocusListener() {
        // do nothing
    }

}
