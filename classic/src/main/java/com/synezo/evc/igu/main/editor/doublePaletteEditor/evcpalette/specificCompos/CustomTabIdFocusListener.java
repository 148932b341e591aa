/*
 * When the layer id text loses focus, a changed value is stored as the default layer id and sent
 * as a "CustomTabID" property change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class CustomTabIdFocusListener implements FocusListener {

	final TabbedBoxCompo tabCompo;
	
	CustomTabIdFocusListener(final TabbedBoxCompo bCompo) {
		tabCompo = bCompo;
	}
	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
		String tag = TabbedBoxCompo.getLayerIdText(tabCompo).getText();
		// equals is called on the stored id, so it must be non-null. The old value sent is the
		// look's user id.
		if (!TabbedBoxCompo.getDefaultLayerId(tabCompo).equals(tag)) {
				TabbedBoxCompo.setDefaultLayerId(tabCompo, tag);
			tabCompo.firePropertyChange("CustomTabID", tabCompo.getLook().getUserId(), 
					TabbedBoxCompo.getLayerIdText(tabCompo).getText());
		}		
	 }

	}
