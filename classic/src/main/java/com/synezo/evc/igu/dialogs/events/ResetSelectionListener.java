/*
 * Returns an ExpressionComposite2 to its empty state on selection: the expression is cleared, the
 * scroll area, remove and modify buttons and optional label are hidden, and only the add button
 * stays visible.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ResetSelectionListener implements SelectionListener {

	final ExpressionComposite2 owner;
	
	ResetSelectionListener(ExpressionComposite2 owner){
		super();
		this.owner=owner;
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.setExpression(null);
		// Each hidden part is both excluded from the grid and made invisible, so it neither shows
		// nor keeps its cell; the label is touched only when it exists.
		owner.getScrollData().exclude=true;
		owner.getRemData().exclude = true;
		if(owner.getExpressionLabel()!=null)
			owner.getLabelData().exclude = true;
		owner.getScrollComposite().setVisible(false);
		owner.getAddData().exclude = false;
		owner.getModData().exclude = true;
		owner.getAddButton().setVisible(true);
		owner.getModButton().setVisible(false);
		owner.getRemButton().setVisible(false);
		if(owner.getExpressionLabel()!=null)
			owner.getExpressionLabel().setVisible(false);
		// The preview image is disposed to release its system resource before the scroll area
		// collapses to height 0.
		if(owner.getPreviewLabel().getImage()!=null)
			owner.getPreviewLabel().getImage().dispose();
		owner.getScrollData().heightHint=0;
		ExpressionComposite2.doRelayout(owner);
	}
	
}
