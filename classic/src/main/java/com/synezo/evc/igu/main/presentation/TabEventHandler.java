/*
 * Turns tab folder events into actions on a TabStackPresentation and its site, switching on the
 * event type. Selection, close, minimize, maximize, restore and focus events go to the site, while
 * menu and part-list events call back into the owner. The owner's folder, site and operation depth
 * are read through its static accessors.
 */
package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.internal.presentations.util.TabFolderEvent;
import org.eclipse.ui.internal.presentations.util.TabFolderListener;
import org.eclipse.ui.presentations.IPresentablePart;
import org.eclipse.ui.presentations.IStackPresentationSite;

/**
 * Handles events from the tab folder widget
 */
class TabEventHandler extends TabFolderListener {
    /**
     * Set once by the constructor; every event is handled against this presentation.
     */
    private final TabStackPresentation owner;

    TabEventHandler(TabStackPresentation location) {
        owner = location;
    }

    public void handleEvent(TabFolderEvent event) {
        switch (event.type) {
            case 1: // pane menu at the event location
                owner.showPaneMenu(TabStackPresentation.tabFolderOf(owner).getPartForTab(event.tab),
                        new Point(event.x, event.y));
                break;
            case 8: // tab selected
                // Tab selections made while the owner's operation depth is above zero are not
                // passed on to the site.
                if (TabStackPresentation.operationDepthOf(owner) > 0) {
                    break;
                }

                IPresentablePart part = TabStackPresentation.tabFolderOf(owner).getPartForTab(event.tab);
                if (part != null) {
                    TabStackPresentation.siteOf(owner).selectPart(part);
                }

                // Selecting a tab in a minimized stack also restores it.
                if (TabStackPresentation.siteOf(owner).getState() == IStackPresentationSite.STATE_MINIMIZED) {
                    TabStackPresentation.siteOf(owner).setState(IStackPresentationSite.STATE_RESTORED);
                }

                break;

            case 6: // close

                // Reuses the variable declared in the selection case; a tab with no part closes
                // nothing.
                part = TabStackPresentation.tabFolderOf(owner).getPartForTab(event.tab);

                if (part != null) {
                    TabStackPresentation.siteOf(owner).close(new IPresentablePart[] { part });
                }

                break;
            case 11: // part list
                owner.showPartList();
                break;
            case 9: { // give focus to the selected part
                // Focus goes to the site's selected part, whichever tab raised the event.
                IPresentablePart current = TabStackPresentation.siteOf(owner).getSelectedPart();
                if (current != null) {
                    current.setFocus();
                }
                break;
            }
            case 12: // part menu at the event location
                IPresentablePart selected = TabStackPresentation.tabFolderOf(owner).getPartForTab(event.tab);

                // Fall back to the current part when the event has no part of its own
                if (selected == null) {
                    selected = TabStackPresentation.siteOf(owner).getSelectedPart();
                }

                // When neither the event's tab nor the site supplies a part, no menu is shown.
                if (selected != null) {
                    owner.showPartMenu(new Point(event.x, event.y), selected);
                }
                break;
            case 5: // minimize
                TabStackPresentation.siteOf(owner).setState(IStackPresentationSite.STATE_MINIMIZED);
                break;
            case 7: // maximize
                TabStackPresentation.siteOf(owner).setState(IStackPresentationSite.STATE_MAXIMIZED);
                break;
            case 4: // restore
                TabStackPresentation.siteOf(owner).setState(IStackPresentationSite.STATE_RESTORED);
                break;
            // Any other event type is ignored.
            default:
                break;
        }
    }
}
