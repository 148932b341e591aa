package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.pcontrols.pdropitem.PriorityDropButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Menu of an event case row, opened from the row's priority button: new case, edit a clone of
 * the case, remove it, and move it up or down among the event's cases.
 */
class EventTreeController extends TextAction {

	/**
	 * The case the menu items work on.
	 */
	private final EventCase eventCase;

	/**
	 * The priority button that opens the menu.
	 */
	final PriorityDropButton treeControl;

	/**
	 * While false the button does not open the menu.
	 */
	private boolean expanded = true;

	EventTreeController(AbstractEventsComposite owner, PriorityDropButton treeControl, EventCase eventCase) {
		super(owner, treeControl);
		this.treeControl = treeControl;
		this.eventCase = eventCase;
		buildItems();
	}

	/**
	 * The menu of the case a block belongs to, opened from the block header's priority button.
	 */
	EventTreeController(AbstractEventsComposite owner, PriorityDropButton treeControl, EventCaseBlock caseBlock) {
		this(owner, treeControl, caseBlock.getParentCase());
	}

	@Override
	protected void buildItems() {
		// Fixed item order: 0 new case, 1 edit, 2 remove, 3 move up, 4 move down. The setters
		// below rely on these indexes.
		MenuItem newCaseItem = new MenuItem(menu, SWT.NONE);
		newCaseItem.setText(Messages2.getMessage("EventsComposite.6")); //$NON-NLS-1$
		newCaseItem.addSelectionListener(new NewCaseSelectionListener(this));

		MenuItem editItem = new MenuItem(menu, SWT.NONE);
		editItem.setText(Messages2.getMessage("EventsComposite.7")); //$NON-NLS-1$
		editItem.addSelectionListener(new EditCloneSelectionListener(this));

		MenuItem removeItem = new MenuItem(menu, SWT.NONE);
		removeItem.setText(Messages2.getMessage("EventsComposite.26")); //$NON-NLS-1$
		removeItem.addSelectionListener(new CloneEventSelectionListener(this));

		MenuItem moveUpItem = new MenuItem(menu, SWT.NONE);
		moveUpItem.setText(Messages2.getMessage("EventsComposite.9")); //$NON-NLS-1$
		moveUpItem.addSelectionListener(new ParentEventSelectionListener(this));

		MenuItem moveDownItem = new MenuItem(menu, SWT.NONE);
		moveDownItem.setText(Messages2.getMessage("EventsComposite.10")); //$NON-NLS-1$
		moveDownItem.addSelectionListener(new ParentEventRunListener(this));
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
		treeControl.setEnabled(enabled);
	}

	/**
	 * A collapsed row's button does not open the menu.
	 */
	void setCollapsed(boolean collapsed) {
		expanded = !collapsed;
	}

	/**
	 * Enables or disables every item of the menu.
	 */
	void setActionsEnabled(boolean enabled) {
		menu.setEnabled(enabled);
	}

	void setEditEnabled(boolean enabled) {
		menu.getItem(1).setEnabled(enabled);
	}

	void setDeleteEnabled(boolean enabled) {
		menu.getItem(2).setEnabled(enabled);
	}

	void setItem3Enabled(boolean enabled) {
		menu.getItem(3).setEnabled(enabled);
	}

	void setMoveUpEnabled(boolean enabled) {
		menu.getItem(3).setEnabled(enabled);
	}

	void setMoveDownEnabled(boolean enabled) {
		menu.getItem(4).setEnabled(enabled);
	}

	/**
	 * Moving left is moving up in a horizontal layout.
	 */
	void setMoveLeftEnabled(boolean enabled) {
		setMoveUpEnabled(enabled);
	}

	/**
	 * Moving right is moving down in a horizontal layout.
	 */
	void setMoveRightEnabled(boolean enabled) {
		setMoveDownEnabled(enabled);
	}

	static AbstractEventsComposite getComposite(EventTreeController controller) {
		return controller.owner;
	}

	static EventCase getSelectedCase(EventTreeController controller) {
		return controller.eventCase;
	}

	static AbstractEventsComposite getOwner(EventTreeController controller) {
		return controller.owner;
	}

	/**
	 * The conditions the events panel holds for pasting; null when it holds none.
	 */
	static List<Object> getExpressionItems(EventTreeController controller) {
		List<Object> conditions = new ArrayList<>();
		for (Object item : controller.owner.teamworkContext.items) {
			if (item instanceof AbstractExpressionItem) {
				conditions.add(item);
			}
		}
		return conditions.isEmpty() ? null : conditions;
	}

	/**
	 * The condition of the block row being edited, as the list a removal takes.
	 */
	static List<Object> getSelectedExpressionItem(EventTreeController controller) {
		return Collections.singletonList((Object) controller.owner.blockWidgets.caseBlock.getCondition());
	}
}
