package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.pcontrols.pdropitem.PriorityDropButton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Menu of a conditional block header (if, else if, else), opened from the header's priority
 * button: edit the block's condition, and remove it when the block has one.
 */
class ActionsView extends TextAction {

	/**
	 * The block whose condition the menu items work on.
	 */
	private final EventCaseBlock caseBlock;

	/**
	 * The priority button that opens the menu.
	 */
	private final PriorityDropButton button;

	/**
	 * While false the button does not open the menu.
	 */
	private boolean expanded = true;

	ActionsView(AbstractEventsComposite owner, PriorityDropButton button, EventCaseBlock caseBlock) {
		super(owner, button);
		this.button = button;
		this.caseBlock = caseBlock;
		buildItems();
	}

	@Override
	protected void buildItems() {
		MenuItem editItem = new MenuItem(menu, SWT.NONE);
		editItem.setText(Messages2.getMessage("EventsComposite.editCondition")); //$NON-NLS-1$
		editItem.addSelectionListener(new ConditionSelectionListener(this));

		if (caseBlock.getCondition() != null) {
			MenuItem removeItem = new MenuItem(menu, SWT.NONE);
			removeItem.setText(Messages2.getMessage("EventsComposite.removeCondition")); //$NON-NLS-1$
			removeItem.addSelectionListener(new RemoveExpressionItemListener(this));
		}
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (expanded) {
			super.widgetSelected(e);
		}
	}

	/**
	 * Enables or disables the priority button that opens the menu.
	 */
	void setEnabled(boolean enabled) {
		button.setEnabled(enabled);
	}

	/**
	 * A collapsed header's button does not open the menu.
	 */
	void setCollapsed(boolean collapsed) {
		expanded = !collapsed;
	}

	static AbstractEventsComposite getOwner(ActionsView view) {
		return view.owner;
	}

	static EventCaseBlock getCaseBlock(ActionsView view) {
		return view.caseBlock;
	}
}
