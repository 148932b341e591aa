/*
 * On selection, applies a category change to the project's CommentModel legend, passing the
 * project model and the legend editor listener; default selection does nothing.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.CategoryLegendAction;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CommentModelSelectionListener implements SelectionListener {

	final CommentsComposite owner;

	CommentModelSelectionListener(CommentsComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		new CategoryLegendAction(CommentsComposite.getProjectModel(owner).getLegendManager().getLegend("CommentModel")).applyCategoryChange(CommentsComposite.getProjectModel(owner), CommentsComposite.getLegendEditorListener(owner));
		
	}

}
