/*
 * Reacts to disposal of the browser widget by replacing its content with an empty string and then
 * stopping any load in progress.
 */
package com.synezo.evc.igu.gef.form.figures;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class BrowserDisposeListener implements DisposeListener {
	final BrowserFigure owner;
	private final Browser browser;

	
	BrowserDisposeListener(BrowserFigure owner, Browser browser) {
		this.owner = owner;
		this.browser = browser;
	}


	@Override
	public void widgetDisposed(DisposeEvent event) {
		browser.setText("");
		browser.stop();
	}

}
