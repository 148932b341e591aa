package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class TabIdFocusListener implements FocusListener {
    final TabbedBoxCompo owner;

    TabIdFocusListener(TabbedBoxCompo c) {
        owner = c;
    }
    
	public void focusGained(FocusEvent arg0) {
    }

    public void focusLost(FocusEvent e) {
        String newLayerId = TabbedBoxCompo.getLayerIdText(owner).getText();
        String layerId = TabbedBoxCompo.getDefaultLayerId(owner);
        // Leaving the field with the stored id unchanged fires nothing; a missing id shows as "-".
        // The event carries owner.getTabId() as the old value and the field text as the new one.
        if (!newLayerId.equals(layerId == null ? "-" : layerId)) {
            TabbedBoxCompo.setDefaultLayerId(owner, newLayerId);
            owner.firePropertyChange("CustomTabID", owner.getSelectedTabId(),
                    TabbedBoxCompo.getLayerIdText(owner).getText());
        }
    }
}
