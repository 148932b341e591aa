package com.synezo.evc.igu.main;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.EditLegendAction;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class LegendEditListener2 implements SelectionListener 
{
	final CommentsTabComposite tab;
	private final Legend legend;
	private final EVCProjectModel project;

	LegendEditListener2(CommentsTabComposite tab, Legend legend, EVCProjectModel evcProjectModel) 
	{
		this.tab = tab;
		this.legend = legend;
		this.project = evcProjectModel;
	}

	/**
	 * Builds a new EditLegendAction on every click, using the legend and project captured when
	 * the category menu was built.
	 */
	public void widgetSelected(SelectionEvent e) 
	{
		EditLegendAction action = new EditLegendAction(Messages2.getMessage("CommentsTab.editLegends"), legend, project);
		action.run();
	}

	/**
	 * Default selection does nothing; only a normal selection opens the legend editor.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
