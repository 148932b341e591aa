/*
 * Commits the tabbed box's layer id field when Return is pressed. If the text differs from the
 * stored default layer id, it stores the text and fires "CustomTabID", with the look's user id as
 * the old value.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class CustomTabIdKeyListener implements KeyListener {
	final TabbedBoxCompo tabbedBoxCompo;

	CustomTabIdKeyListener(TabbedBoxCompo tabbedBoxCompo) {
		this.tabbedBoxCompo = tabbedBoxCompo;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		String customTabId = TabbedBoxCompo.getLayerIdText(tabbedBoxCompo).getText();
		// Only the Return character counts. A null stored id never equals the text, so in that
		// case Return always fires.
		if (event.character == '\r' && !customTabId.equals(TabbedBoxCompo.getDefaultLayerId(tabbedBoxCompo))) {
			TabbedBoxCompo.setDefaultLayerId(tabbedBoxCompo, customTabId);
			tabbedBoxCompo.firePropertyChange("CustomTabID", tabbedBoxCompo.getLook().getUserId(), TabbedBoxCompo.getLayerIdText(tabbedBoxCompo).getText());
		}

	}

	@Override
	public void keyReleased(KeyEvent event) {
	}
}
