package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.RemoveExpressionItemAction;

import java.util.Collections;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Implements a SelectionListener by deleting an expression item.
 */
class RemoveExpressionItemListener extends SelectionAdapter {
	final ActionsView owner;

	/**
	 * Constructor of the class.
	 * 
	 * @param owner1
	 *            the parent
	 */
	RemoveExpressionItemListener(ActionsView owner1) {
		super();
		this.owner = owner1;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Removes the block's condition.
		new RemoveExpressionItemAction(ActionsView.getOwner(owner).selectedLook, ActionsView.getCaseBlock(owner), 
				Collections.singletonList((Object) ActionsView.getCaseBlock(owner).getCondition()))
				.run();
	}
}
