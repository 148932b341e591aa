package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.ExpressionItemEditAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Implements a SelectionListener that edits an expression item.
 */
class ConditionEditListener extends SelectionAdapter {
	final ActionsView owner;

	/**
	 * Constructor of the class.
	 * 
	 * @param owner1
	 *            the parent
	 */
	ConditionEditListener(ActionsView owner1) {
		super();
		this.owner = owner1;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Opens editing of the case block's own condition, not of a selected expression item.
		new ExpressionItemEditAction(ActionsView.getOwner(owner).selectedLook, ActionsView.getCaseBlock(owner), ActionsView.getCaseBlock(owner).getCondition())
				.run();
	}
}
