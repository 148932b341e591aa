/*
 * Builds a pop-up menu of event-case commands for one EventCaseBlock and opens it from a drop-down
 * ToolItem of an EventsComposite. The constructor fills the menu in a fixed order, so each command
 * sits at the same index on every platform and can be enabled by index. Listener classes in the
 * package reach the block, owner, menu and shown flag through the static accessors. The menu lives
 * until dispose is called or its shell is disposed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.events.EventCaseBlock;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

class EventCaseMenu extends SelectionAdapter {

	private final Menu menu;
	private final EventCaseBlock eventCaseBlock;
	/**
	 * Set by widgetSelected when the menu opens; read and changed through the static isMenuShown
	 * and setMenuShown.
	 */
	private boolean menuShown = false;
	final EventsComposite owner;

	public EventCaseMenu(EventsComposite eventsComposite, ToolItem evcItemDD, EventCaseBlock eventCaseBlock) {
		this.owner = eventsComposite;
		this.eventCaseBlock = eventCaseBlock;
		// Menu(Shell) creates a pop-up menu, here parented to the shell that holds the tool item's
		// bar.
		menu = new Menu(evcItemDD.getParent().getShell());
		createItems();
		addMenuListener();
	}

	private void createItems() {
		// On Mac the case item is inserted at index 0 here; elsewhere addExtraItems inserts an
		// item with the same text at index 0 but with AddEventCaseListener, so index 0 holds the
		// case item on both.
		if(GefResources.isMacPlatform){
			MenuItem editCaseItem = new MenuItem(menu,SWT.NONE,0);
			editCaseItem.setText(Messages2.getMessage("EventsComposite.6"));
			editCaseItem.setImage(EventsComposite.plusIcon);
			editCaseItem.addSelectionListener(
					new EditEventActionListener(this));
		}
		MenuItem editActionsItem = new MenuItem(menu,SWT.NONE);
		// Case commands start disabled; the index setters below can turn them on.
		editActionsItem.setEnabled(false);
		editActionsItem.setImage(EventsComposite.pencilIcon);
		editActionsItem.setText(Messages2.getMessage("EventsComposite.7"));
		editActionsItem.addSelectionListener(
				new EditEventActionListener2(this));
		MenuItem clearActionsItem = new MenuItem(menu,SWT.NONE);
		clearActionsItem.setEnabled(false);
		clearActionsItem.setImage(EventsComposite.crossIcon);
		clearActionsItem.setText(Messages2.getMessage("EventsComposite.8"));
		clearActionsItem.addSelectionListener(
				new ClearEventActionsListener(this));
		MenuItem deleteEventItem = new MenuItem(menu,SWT.NONE);
		deleteEventItem.setEnabled(false);
		deleteEventItem.setImage(EventsComposite.arrowThickLeftIcon);
		deleteEventItem.setText(Messages2.getMessage("EventsComposite.9"));
		deleteEventItem.addSelectionListener(
				new DeleteEventActionListener(this));
		MenuItem deleteCaseItem = new MenuItem(menu,SWT.NONE);
		deleteCaseItem.setEnabled(false);
		deleteCaseItem.setImage(EventsComposite.trashIcon);
		deleteCaseItem.setText(Messages2.getMessage("EventsComposite.10"));
		deleteCaseItem.addSelectionListener
		(new NewEventActionListener(this));
		MenuItem resetActionsItem = new MenuItem(menu,SWT.NONE);
		// Enabled at creation only when the block already has event actions.
		if(!eventCaseBlock.hasEventActions())
			resetActionsItem.setEnabled(false);
		resetActionsItem.setImage(EventsComposite.eventActionsIcon);
		resetActionsItem.setText(Messages2.getMessage("EventsComposite.11"));
		resetActionsItem.addSelectionListener
		(new ResetEventActionsListener(this));
		addExtraItems();
	}

	/**
	 * Indices follow the built order: 0 case item, 1 edit actions, 2 clear actions, 3 delete
	 * event, 4 delete case, 5 reset actions, 6 execute/paste. Off Mac the item inserted at 0
	 * shifts the five appended items from 0–4 to 1–5; another call to addExtraItems would shift
	 * them again.
	 */
	protected void setItem1Enabled(boolean b){
		menu.getItem(1).setEnabled(b);
	}
	protected void setItem2Enabled(boolean b){
		menu.getItem(2).setEnabled(b);
	}
	protected void setItem3Enabled(boolean b){
		menu.getItem(3).setEnabled(b);
	}
	protected void setItem4Enabled(boolean b){
		menu.getItem(4).setEnabled(b);
	}
	protected void setItem5Enabled(boolean b){
		menu.getItem(5).setEnabled(b);
	}
	protected void setItem6Enabled(boolean b){
		menu.getItem(6).setEnabled(b);
	}

	/**
	 * Enables or disables the paste item, the last item of the menu.
	 */
	protected void setPasteEnabled(boolean b){
		// With the seven built items this is index 6, the same item setItem6Enabled changes.
		menu.getItem(menu.getItemCount() - 1).setEnabled(b);
	}
	
	private void addMenuListener() {
		menu.addMenuListener(new MenuVisibilityListener(this));
	}

	private void addExtraItems(){
		if(!GefResources.isMacPlatform){
			MenuItem newCaseItem = new MenuItem(menu,SWT.NONE,0);
			newCaseItem.setText(Messages2.getMessage("EventsComposite.6"));
			newCaseItem.setImage(EventsComposite.plusIcon);
			newCaseItem.addSelectionListener(
					new AddEventCaseListener(this));
		}
		// Appended last so it takes the highest index; its enabled state is taken from canPaste
		// when the menu is built, not when it opens.
		MenuItem executeEventItem = new MenuItem(menu,SWT.NONE);
		executeEventItem.setText(Messages2.getMessage("EventsComposite.12"));
		if(EventsComposite.canPaste(owner))executeEventItem.setEnabled(true);
		else executeEventItem.setEnabled(false);
		executeEventItem.setImage(EventsComposite.pasteIcon);
		executeEventItem.addSelectionListener(
				new ExecuteEventListener(this));
	}

	public void widgetSelected(SelectionEvent e) {
		// For a drop-down ToolItem, detail is SWT.ARROW when the arrow is clicked; the menu opens
		// only for detail 0, a click on the item itself.
		if(e.detail==0){
			menuShown = true;
			menu.setVisible(true);
		}
	}

	/**
	 * Disposing the menu also disposes its items and their listeners.
	 */
	public void dispose() {
		menu.dispose();
	}

	static EventCaseBlock getEventCaseBlock(EventCaseMenu eventCaseMenu) {
		return eventCaseMenu.eventCaseBlock;
	}

	static boolean isMenuShown(EventCaseMenu eventCaseMenu) {
		return eventCaseMenu.menuShown;
	}

	static void addExtraItems(EventCaseMenu eventCaseMenu) {
		eventCaseMenu.addExtraItems();
	}

	static void setMenuShown(EventCaseMenu eventCaseMenu, boolean menuShown) {
		eventCaseMenu.menuShown = menuShown;
	}

	static Menu getMenu(EventCaseMenu eventCaseMenu) {
		return eventCaseMenu.menu;
	}

	static EventsComposite getOwner(EventCaseMenu eventCaseMenu) {
		return eventCaseMenu.owner;
	}

}
