/*
 * On Enter, replaces the panel's default values with the combo text as the only entry and fires
 * "Operation".
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class EnterKeyListener3 implements KeyListener {
    final CategoryItemPropertiesPanel panel;

    EnterKeyListener3(CategoryItemPropertiesPanel panel) {
        this.panel = panel;
    }

    public void keyPressed(KeyEvent keyevent) {
        // Commits only when the list is empty or its first entry differs from the combo text, so
        // pressing Enter on an unchanged value fires nothing.
        if (keyevent.character == '\r'
                && ((CategoryItemPropertiesPanel.getDefaultValues(panel).size() > 0 && !CategoryItemPropertiesPanel.getDefaultValueCombo(panel).getText2().equals(CategoryItemPropertiesPanel.getDefaultValues(panel).get(0))) || CategoryItemPropertiesPanel.getDefaultValues(panel).size() == 0)) {
            // Clearing first leaves exactly one value in the list afterwards.
            CategoryItemPropertiesPanel.getDefaultValues(panel).clear();
            CategoryItemPropertiesPanel.getDefaultValues(panel).add(CategoryItemPropertiesPanel.getDefaultValueCombo(panel).getText2());
            panel.firePropertyChange("Operation", null, null);
        }
    }

    public void keyReleased(KeyEvent keyevent) {
    }
}
