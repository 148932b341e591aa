package dev.gui.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stand-in for the licensing library's message handler: when a wizard page's message changes, it
 * tells the page's listeners and the wizard's buttons that the page's state changed.
 */
public class MessageHandler implements PropertyChangeListener {

	private final WizardPageBase page;

	public MessageHandler(WizardPageBase page) {
		this.page = page;
	}

	public void propertyChange(PropertyChangeEvent event) {
		page.updateState();
	}
}
