/*
 * Opens the legend editing dialog when its widget is selected, using the legend and project model
 * captured at construction and a localized title.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.EditLegendAction;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 
 * SelectionListener for displaying the editing legend dialog. 
 *
 */
class EditLegendsListener implements SelectionListener {
    final RequirementsTreePanel owner;

    EditLegendsListener(RequirementsTreePanel owner, Legend legend, EVCProjectModel model) {
        this.owner = owner;
        this.legend = legend;
        this.model = model;
    }

    private final Legend legend;
    private final EVCProjectModel model;

    /**
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(final SelectionEvent e) {
        // A new EditLegendAction is built and run on each selection, so no action state carries
        // over between clicks. Default selection is left empty.
        new EditLegendAction(Messages2.getMessage("CommentsTab.editLegends"), legend, model).run();
    }

    /**
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(
     *      org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(final SelectionEvent e) {
        // nothing
    }
}
