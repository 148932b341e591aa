/*
 * When the browser compo's HTML text loses focus, compares its content with the stored HTML. If it
 * differs, it stores the content and fires an "Operation" change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FocusLostTextListener implements FocusListener {
	final BrowserCompo browserCompo;

	FocusLostTextListener(BrowserCompo browserCompo) {
		this.browserCompo = browserCompo;
	}

	@Override
	public void focusLost(FocusEvent event) {
		String text = BrowserCompo.getHtmlText(browserCompo).getTextContent();
		// A stored HTML value that is null never equals the text, so the first focus loss then
		// always commits.
		if (!text.equals(BrowserCompo.getHtml(browserCompo))) {
			BrowserCompo.setHtml(browserCompo, text);
			browserCompo.firePropertyChange("Operation", null, null);
		}

	}

	@Override
	public void focusGained(FocusEvent event) {
	}
}
