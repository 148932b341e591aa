/*
 * Edits the items of an EventCaseMenu as it opens and closes, using the menu's shown flag to
 * decide when items are disposed and when extra items are added back.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.MenuItem;

class MenuVisibilityListener implements MenuListener {

    final EventCaseMenu eventCaseMenu;

    public void menuHidden(MenuEvent menuevent) {
        // While the flag is false, each hide re-adds items through addExtraItems; the flag is
        // reset to false afterwards in either case.
        if (!EventCaseMenu.isMenuShown(eventCaseMenu)) {
            EventCaseMenu.addExtraItems(eventCaseMenu);
        }
        EventCaseMenu.setMenuShown(eventCaseMenu, false);
    }

    public void menuShown(MenuEvent menuevent) {
        MenuItem edit;
        if (!GefResources.editorSuppressed) {
            // Index 0 is disposed first, so index 5 below counts positions after that removal.
            edit = EventCaseMenu.getMenu(eventCaseMenu).getItem(0);
            if (edit != null && !edit.isDisposed() && !EventCaseMenu.isMenuShown(eventCaseMenu)) {
                edit.dispose();
            }
            edit = EventCaseMenu.getMenu(eventCaseMenu).getItem(5);
        } else {
            // With the editor suppressed, index 0 is kept and index 6 is taken instead.
            edit = EventCaseMenu.getMenu(eventCaseMenu).getItem(6);
        }
        if (edit != null && !edit.isDisposed() && !EventCaseMenu.isMenuShown(eventCaseMenu)) {
            edit.dispose();
        }
    }

    MenuVisibilityListener(EventCaseMenu eventcasemenu) {
        eventCaseMenu = eventcasemenu;
    }
}
