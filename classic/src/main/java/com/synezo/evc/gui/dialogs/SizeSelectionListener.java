/*
 * On selection, switches the dimension selector from the preset combo to custom width and height
 * fields, and copies the chosen preset into them when it is valid.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SizeSelectionListener implements SelectionListener {
    final DimensionSelector selector;

    SizeSelectionListener(DimensionSelector dimensionselector) {
        selector = dimensionselector;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Nothing happens once the combo is disabled, so later selections do not switch it back.
        if (DimensionSelector.getSizeCombo(selector).isEnabled()) {
            DimensionSelector.getSizeCombo(selector).setEnabled(false);
            DimensionSelector.setCustomFieldsEnabled(selector, true);
            String selectedString = DimensionSelector.getSizeCombo(selector).getValue();
            if (!DimensionSelector.isValidPreset(selector, selectedString))
                return;
            // A preset "800 x 600" is split at " x " into width 800 and height 600. An invalid
            // preset returns before this point, leaving the fields unchanged while the combo stays
            // disabled.
            DimensionSelector.getWidthText(selector).setText(selectedString.substring(0, selectedString.indexOf(" x ")));
            DimensionSelector.getHeightText(selector).setText(selectedString.substring(selectedString.indexOf(" x ") + " x ".length()));
        }
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }
}
