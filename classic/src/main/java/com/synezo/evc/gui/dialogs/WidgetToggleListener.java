/*
 * Toggles a widget library for the project when a panel's action button is selected: an absent
 * library is loaded on a separate thread, and a present one is removed.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.actions.widgets.RemoveWidgetLibraryAction;
import com.synezo.pcontrols.pbutton.PButton;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class WidgetToggleListener implements SelectionListener {
	WidgetToggleListener(WidgetLibraryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The project's library manager is asked, by the library id, whether the library is
		// already loaded.
		if (!ImageOwnerDialog.getProject(WidgetLibraryPanel.getOwner(panel)).getWidgetLibrariesManager()
				.hasLibrary(WidgetLibraryPanel.getLibrary(panel).getId())) {
			WidgetLibraryPanel.startLoadingAnimation(panel);
			// Disabling the button stops further presses while LoadingThread runs; that thread is
			// given this listener and the event.
			WidgetLibraryPanel.getActionButton(panel).setEnabled(false);
			(new LoadingThread(this, e)).start();
		} else {
			new RemoveWidgetLibraryAction(WidgetLibraryPanel.getLibrary(panel)).run();
			WidgetLibraryPanel.unloadLibrary(panel, WidgetLibraryPanel.getLibrary(panel));
			// hasLibrary is asked again after removal, so the button style reflects the state once
			// the library is gone.
			ImageOwnerDialog.styleButtonOf(WidgetLibraryPanel.getOwner(panel), (PButton) e.getSource(),
					ImageOwnerDialog.getProject(WidgetLibraryPanel.getOwner(panel)).getWidgetLibrariesManager()
							.hasLibrary(WidgetLibraryPanel.getLibrary(panel).getId()));
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Static accessor that gives other classes in the package this listener's panel.
	 */
	static WidgetLibraryPanel getPanel(WidgetToggleListener listener) {
		return listener.panel;
	}

	final WidgetLibraryPanel panel;
	
}
