/*
 * Opens the legend editor for one legend of one project when its widget is selected. The legend
 * and project are fixed when the listener is created, and default selection does nothing.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.EditLegendAction;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class LegendEditListener implements SelectionListener {

	private final Legend legend;
	private final EVCProjectModel project;
	final CommentsPanel owner;


	LegendEditListener(CommentsPanel owner, Legend legend, EVCProjectModel project) {
		this.owner = owner;
		this.legend = legend;
		this.project = project;
	}

	public void widgetDefaultSelected(SelectionEvent e) {}

	public void widgetSelected(SelectionEvent e) {
		// The action's title comes from the localized message key, and the action runs at once on
		// the event thread.
		new EditLegendAction(Messages2.getMessage("CommentsTab.editLegends"), legend, project).run();
	}
}
