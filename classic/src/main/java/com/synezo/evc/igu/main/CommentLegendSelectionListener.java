/*
 * Reapplies category changes for the "CommentModel" legend of the owning comments tab's project
 * when the control is selected. It passes the project and the tab's legend listener to a
 * CategoryLegendAction.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.CategoryLegendAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CommentLegendSelectionListener implements SelectionListener {
    CommentLegendSelectionListener(final CommentsTab owner) {
        this.owner = owner;
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Looks up the editor and its project again on each click, so the legend used is the one
        // current at click time.
        new CategoryLegendAction(CommentsTab.getEditor(this.owner).getProjectModel().getLegendManager().getLegend("CommentModel")).applyCategoryChange(CommentsTab.getEditor(this.owner).getProjectModel(), CommentsTab.getLegendListenerOf(this.owner));
    }

    private final CommentsTab owner;
}
