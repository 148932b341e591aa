/*
 * Builds the popup menu for one event case block and keeps its items' enabled states in step with
 * the owner's state. The menu has seven items at fixed indices: 0 insert, 1 add, 2 reload, 3 move
 * to end, 4 remove, 5 move to beginning, 6 paste. The setItemNEnabled methods and updateItemStates
 * address items by those indices or by the "action" data tag. The listeners reach back into the
 * menu through the static getters. The inherited widgetSelected opens the menu below the drop
 * button that was clicked.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.events.MoveEventActionDownAction;
import com.synezo.evc.igu.actions.events.MoveEventActionUpAction;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Abstracts a menu containing event actions such as insert, add,
 * reloadActions...
 */
class EventCaseBlockMenu extends TextAction {

	/**
	 * The block the menu acts on; buildItems reads it to decide whether reload starts enabled.
	 */
	private final EventCaseBlock caseBlock;
	final AbstractEventsComposite owner;

	/**
	 * Constructor of the class.
	 * 
	 * @param abstractEventsComposite
	 *            the parent
	 * @param composite
	 *            the {@link PComposite} containing the menu
	 * @param caseBlock
	 *            the event case block passes as a reference for the case(s)
	 */
	public EventCaseBlockMenu(AbstractEventsComposite abstractEventsComposite, PComposite composite, EventCaseBlock caseBlock) {
		// The superclass creates the empty Menu; owner and caseBlock must be assigned before
		// buildItems, which reads both.
		super(abstractEventsComposite, composite);
		owner = abstractEventsComposite;
		this.caseBlock = caseBlock;
		buildItems();
		registerMenuListener();
	}

	@Override
	protected void buildItems() {
		// Inserted at index 0, so the insert item is always first; the other items are appended
		// after it.
		MenuItem insertActionTabsItem = new MenuItem(menu, SWT.NONE, 0);
		insertActionTabsItem.setText(Messages2.getMessage("EventsComposite.6")); //$NON-NLS-1$
		insertActionTabsItem.addSelectionListener(new InsertActionListener(this));

		MenuItem addActionItem = new MenuItem(menu, SWT.NONE);
		addActionItem.setEnabled(false);
		addActionItem.setText(Messages2.getMessage("EventsComposite.7")); //$NON-NLS-1$
		addActionItem.addSelectionListener(new AddActionSelectionListener(this));

		MenuItem reloadItem = new MenuItem(menu, SWT.NONE);
		// Reload starts disabled when the block has no event actions.
		if (!caseBlock.hasEventActions()) {
			reloadItem.setEnabled(false);
		}

		reloadItem.setText(Messages2.getMessage("EventsComposite.11")); //$NON-NLS-1$
		reloadItem.addSelectionListener(new ReloadActionsSelectionListener(this));

		MenuItem moveToEndItem = new MenuItem(menu, SWT.NONE);
		moveToEndItem.setText(Messages2.getMessage("EventsComposite.12")); //$NON-NLS-1$
		// Move to end is enabled only while the owner reports that a paste is available.
		if(AbstractEventsComposite.isPasteAvailable(owner)) {
			moveToEndItem.setEnabled(true);
		} else {
			moveToEndItem.setEnabled(false);
		}
		moveToEndItem.addSelectionListener(new MoveToEndSelectionListener(this));

		MenuItem removeItem = new MenuItem(menu, SWT.NONE);
		removeItem.setEnabled(false);
		removeItem.setText(Messages2.getMessage("EventsComposite.9")); //$NON-NLS-1$
		// The "action" data tag is how updateItemStates finds this item; the item at 437 carries
		// the other tag.
		removeItem.setData("action", MoveEventActionUpAction.class); //$NON-NLS-1$
		removeItem.addSelectionListener(new RemoveActionSelectionListener(this));

		MenuItem moveToBeginningItem = new MenuItem(menu, SWT.NONE);
		moveToBeginningItem.setEnabled(false);
		moveToBeginningItem.setText(Messages2.getMessage("EventsComposite.10")); //$NON-NLS-1$
		moveToBeginningItem.setData("action", MoveEventActionDownAction.class); //$NON-NLS-1$
		moveToBeginningItem.addSelectionListener(new FirstItemActionListener(this));

		MenuItem pasteItem = new MenuItem(menu, SWT.NONE);
		pasteItem.setEnabled(false);
		pasteItem.setText(Messages2.getMessage("EventsComposite.8")); //$NON-NLS-1$
		pasteItem.addSelectionListener(new SelectedItemsActionListener(this));
	}

	/**
	 * Enables or disables the button that opens the menu.
	 */
	void setEnabled(boolean enabled) {
		composite.setEnabled(enabled);
	}

	/**
	 * Indices follow the order in buildItems, so reordering the items there breaks every
	 * setItemNEnabled method.
	 */
	protected void setItem1Enabled(boolean selected) {
		menu.getItem(1).setEnabled(selected);
	}

	protected void setItem6Enabled(boolean selected) {
		menu.getItem(6).setEnabled(selected);
	}

	protected void setItem4Enabled(boolean selected) {
		menu.getItem(4).setEnabled(selected);
	}

	protected void setItem5Enabled(boolean selected) {
		menu.getItem(5).setEnabled(selected);
	}

	protected void setItem2Enabled(boolean selected) {
		menu.getItem(2).setEnabled(selected);
	}

	protected void setItem3Enabled(boolean selected) {
		menu.getItem(3).setEnabled(selected);
	}

	private void registerMenuListener() {
		menu.addMenuListener(new EventActionsMenuListener(this));
	}

	protected void updateItemStates(Menu menu) {
		// Only the first selected action is checked, and this method only ever disables the two
		// tagged items; enabling them again is left to other code.
		if (owner.selectedActions.size() > 0) {
			EventAction selectedAction = owner.selectedActions.get(0);
			if (selectedAction != null) {
				MenuItem[] items = menu.getItems();
				for (MenuItem menuItem : items) {
					if (menuItem.getData("action") != null) {
						if (menuItem.getData("action").equals(MoveEventActionDownAction.class)) {
							// Example: a block with 3 actions and the selection at position 2
							// matches size - 1, so the item tagged MoveEventActionDownAction is
							// disabled; at position 0 its next neighbour is checked instead.
							if (selectedAction.getPositionIntoBlock() == (selectedAction.getParentCaseBlock().getEventActions().size() - 1)) {
								menuItem.setEnabled(false);
							} else if (selectedAction.getParentCaseBlock().getEventActions()
									.get(selectedAction.getPositionIntoBlock() + 1) instanceof NavigationEvent) {
								menuItem.setEnabled(false);
							}
						} else if (menuItem.getData("action").equals(MoveEventActionUpAction.class)) {
							// The item tagged MoveEventActionUpAction is disabled for the first
							// action in the block and for any NavigationEvent.
							if (selectedAction.getPositionIntoBlock() == 0 || selectedAction instanceof NavigationEvent) {
								menuItem.setEnabled(false);
							}
						}
					}
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.
	 * events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// Only plain selections (detail NONE) reach the superclass, which places the menu at the
		// button's bottom edge minus 3 pixels, converted to display coordinates.
		if (e.detail == SWT.NONE) {
			super.widgetSelected(e);
		}
	}

	/**
	 * Static accessors let the listener classes read the block and owner.
	 */
	static EventCaseBlock getCaseBlock(EventCaseBlockMenu blockMenu) {
		return blockMenu.caseBlock;
	}

	static AbstractEventsComposite getOwner(EventCaseBlockMenu blockMenu) {
		return blockMenu.owner;
	}
}
