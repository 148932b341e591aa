/*
 * Translates tab folder events into calls on the owning PresentationStack's site and menus. State
 * events change the stack state. Close and selection events first resolve the event's tab to a
 * part. Menu events open context menus at the event position, and event types without a case are
 * ignored.
 */
package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.internal.presentations.util.TabFolderEvent;
import org.eclipse.ui.internal.presentations.util.TabFolderListener;
import org.eclipse.ui.presentations.IPresentablePart;
import org.eclipse.ui.presentations.IStackPresentationSite;

class TabFolderEventHandler extends TabFolderListener {

    final PresentationStack owner;

    TabFolderEventHandler(
    	    PresentationStack presentationStack) {
	super();
	this.owner = presentationStack;
    }

    @Override
    public void handleEvent(
    	    TabFolderEvent event) {
	switch (event.type) {
	    case TabFolderEvent.EVENT_MINIMIZE:
		PresentationStack.getSiteOf(owner).setState(
			IStackPresentationSite.STATE_MINIMIZED);
		break;

	    case TabFolderEvent.EVENT_MAXIMIZE:
		PresentationStack.getSiteOf(owner).setState(
			IStackPresentationSite.STATE_MAXIMIZED);
		break;

	    case TabFolderEvent.EVENT_RESTORE:
		PresentationStack.getSiteOf(owner).setState(
			IStackPresentationSite.STATE_RESTORED);
		break;

	    case TabFolderEvent.EVENT_CLOSE:
		// A tab with no part is skipped; otherwise the part is closed as a one-element array.
		final IPresentablePart part2 = PresentationStack.getFolderOf(
			owner).getPartForTab(event.tab);
		if (part2 != null) {
		    PresentationStack.getSiteOf(owner).close(
			    new IPresentablePart[] { part2 });
		}

		break;

	    case TabFolderEvent.EVENT_PANE_MENU:
		// The menu opens at the event's x and y coordinates for the part on the clicked tab.
		owner.showPartContextMenuAt(
			PresentationStack.getFolderOf(owner).getPartForTab(event.tab),
			new Point(event.x, event.y));

		break;

	    case TabFolderEvent.EVENT_SHOW_LIST:
		owner.showPartList();
		break;

	    case TabFolderEvent.EVENT_TAB_SELECTED:
		// While the stack reports an update in progress, tab selection events are dropped, so
		// selection changes made during that update are not passed on to the site.
		if (PresentationStack.getUpdateDepthOf(owner) > 0) {
		    return;
		}
		IPresentablePart partForTab = PresentationStack.getFolderOf(owner)
			.getPartForTab(event.tab);
		if (partForTab != null) {
		    PresentationStack.getSiteOf(owner).selectPart(partForTab);
		}

		// After a selection, even one whose tab had no part, the stack state is set to minimized.
		PresentationStack.getSiteOf(owner).setState(
			IStackPresentationSite.STATE_MINIMIZED);
		break;

	    case TabFolderEvent.EVENT_GIVE_FOCUS_TO_PART:
		IPresentablePart currentPart = PresentationStack.getSiteOf(owner).getSelectedPart();
		if (currentPart != null) {
		    currentPart.setFocus();
		}
		break;

	    case TabFolderEvent.EVENT_SYSTEM_MENU:
		IPresentablePart target = PresentationStack.getFolderOf(owner).getPartForTab(
			event.tab);
		// With no part on the tab, the menu falls back to the currently selected part; with
		// neither, nothing is shown.
		if (target == null) {
		    target = PresentationStack.getSiteOf(owner).getSelectedPart();
		}

		if (target != null) {
		    owner.showPartContextMenu(
			    new Point(event.x, event.y), target);
		}

		break;
	}
    }
}
