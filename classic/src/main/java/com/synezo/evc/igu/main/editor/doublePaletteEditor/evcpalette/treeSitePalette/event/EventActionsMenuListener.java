/*
 * Sets the labels of a case block's action menu each time it opens, from the owner palette's
 * selected actions and what can be pasted, then asks the menu holder to update the item states.
 * Items are fetched by fixed index, so the menu must keep insert at 0, delete at 2, paste at 3 and
 * cut at 6. An action counts as inside this block when getActionPosition returns 0 or more.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.NavigationEvent;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.MenuItem;

import com.synezo.evc.Messages2;

class EventActionsMenuListener implements MenuListener {
	final EventCaseBlockMenu menuHolder;
	
	EventActionsMenuListener (EventCaseBlockMenu menuHolder) {
		this.menuHolder = menuHolder;
	}
	
	public void menuHidden (MenuEvent e) {}
	
	public void menuShown (MenuEvent e) {
		// Get items
		MenuItem insertAction = menuHolder.menu.getItem(0);
		MenuItem cut = menuHolder.menu.getItem(6);
		MenuItem delete = menuHolder.menu.getItem(2);
		MenuItem paste = menuHolder.menu.getItem(3);
		// Get the first selected navigation
		NavigationEvent navigation = null;
		// Takes the first selected action that is a NavigationEvent. navigation stays null when
		// there is none, and only the first paste label below depends on it.
		if (EventCaseBlockMenu.getOwner(menuHolder).selectedActions.size() > 0) for (EventAction action : EventCaseBlockMenu.getOwner(menuHolder).selectedActions) if (action instanceof NavigationEvent) {
			navigation = (NavigationEvent) action;
			break;
		}
		
		// Items messages
		insertAction.setText(Messages2.getMessage("EventsComposite.6"));
		// The insert item keeps the default label unless the first selected action lies in this
		// block. A selected action from another block has a negative position and keeps the
		// default.
		if (EventCaseBlockMenu.getOwner(menuHolder).selectedActions.size() > 0 && menuHolder.getCaseBlock(menuHolder).getActionPosition(EventCaseBlockMenu.getOwner(menuHolder).selectedActions.get(0)) >= 0) insertAction.setText(Messages2.getMessage("EventsComposite.31"));
		// Delete gets one of three labels: one for no selection, one for several selected actions
		// whose first is in this block, and a third for every other case. For example, two actions
		// at positions 1 and 3 give the second label, and a single action gives the third.
		if (EventCaseBlockMenu.getOwner(menuHolder).selectedActions.isEmpty()) delete.setText(Messages2.getMessage("EventsComposite.28"));
		else if (EventCaseBlockMenu.getOwner(menuHolder).selectedActions.size() > 1 && menuHolder.getCaseBlock(menuHolder).getActionPosition(EventCaseBlockMenu.getOwner(menuHolder).selectedActions.get(0)) >= 0) delete.setText(Messages2.getMessage("EventsComposite.32"));
		else delete.setText(Messages2.getMessage("EventsComposite.11"));
		// Cut uses the same "several selected, first in this block" test as delete but has no
		// separate label for an empty selection.
		if (EventCaseBlockMenu.getOwner(menuHolder).selectedActions.size() > 1 && menuHolder.getCaseBlock(menuHolder).getActionPosition(EventCaseBlockMenu.getOwner(menuHolder).selectedActions.get(0)) >= 0) cut.setText(Messages2.getMessage("EventsComposite.30"));
		else cut.setText(Messages2.getMessage("EventsComposite.8"));
		// The first paste label needs pasteable cases, a non-empty selection whose first action is
		// in this block, and no selected navigation. If that fails but cases can be pasted and the
		// teamwork context holds more than one item, the second label is used; otherwise the
		// default.
		if ((AbstractEventsComposite.canPasteCases(EventCaseBlockMenu.getOwner(menuHolder)) && EventCaseBlockMenu.getOwner(menuHolder).selectedActions.size() > 0) && (menuHolder.getCaseBlock(menuHolder).getActionPosition(EventCaseBlockMenu.getOwner(menuHolder).selectedActions.get(0)) >= 0 && navigation == null)) paste.setText(Messages2.getMessage("EventsComposite.33"));
		else if (AbstractEventsComposite.canPasteCases(EventCaseBlockMenu.getOwner(menuHolder)) && EventCaseBlockMenu.getOwner(menuHolder).teamworkContext.items.size() > 1) paste.setText(Messages2.getMessage("EventsComposite.29"));
		else paste.setText(Messages2.getMessage("EventsComposite.12"));
		// Repopulation
		menuHolder.updateItemStates(menuHolder.menu);
	}
}
