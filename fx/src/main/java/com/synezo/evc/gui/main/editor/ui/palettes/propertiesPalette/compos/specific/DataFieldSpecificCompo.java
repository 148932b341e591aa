/*
 * Adds to BooleanCompo2's callbacks one that resolves the DATA_FIELD combo's selected name into a
 * reference.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.operations.ParameterKeyType;

public class DataFieldSpecificCompo extends BooleanCompo2 {

    @Override
    protected void initCallbacks() {
        super.initCallbacks();
        callbacks.put(ParameterKeyType.DATA_FIELD.name(), widget -> resolveReference(dataFieldCombo.getValue()));
    }
}
