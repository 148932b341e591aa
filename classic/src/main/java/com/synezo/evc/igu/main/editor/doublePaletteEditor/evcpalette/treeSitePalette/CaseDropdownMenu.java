/*
 * Builds and shows the drop-down menu of one event case's tool item, offering edit description,
 * copy, move up, move down and remove. Each item delegates to a small listener class that reaches
 * back through the static getters for the case, tool item and owning EventsComposite. Item
 * positions are fixed by buildMenu, and the index-based enable setters depend on that order.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.events.EventCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

class CaseDropdownMenu extends SelectionAdapter {

    private final EventCase eventCase;
    private final ToolItem toolItem;
    /**
     * Created on the tool item's shell in the constructor and released by disposeMenu.
     */
    private final Menu menu;
    final EventsComposite eventsComposite;

    public CaseDropdownMenu(EventsComposite eventscomposite, ToolItem toolitem, EventCase eventcase) {
        eventsComposite = eventscomposite;
        eventCase = eventcase;
        toolItem = toolitem;
        menu = new Menu(toolItem.getParent().getShell());
        buildMenu();
    }

    /**
     * Appends items in the order 0 edit, 1 copy, 2 up, 3 down, 4 remove; the index-based setters
     * rely on it, so reordering here breaks them, and a second call appends a duplicate set.
     */
    public void buildMenu() {
        MenuItem menuitem = new MenuItem(menu, SWT.NONE);
        menuitem.setText(Messages2.getMessage("EventsComposite.1"));
        menuitem.setImage(EventsComposite.pencilIcon);
        menuitem.addSelectionListener(new AddCaseListener(this));
        MenuItem menuitem1 = new MenuItem(menu, SWT.NONE);
        menuitem1.setImage(EventsComposite.copyIcon);
        menuitem1.setText(Messages2.getMessage("EventsComposite.16"));
        if (EventsComposite.isEditingAllowed(eventsComposite) && EventsComposite.isCaseCopyAllowed(eventsComposite, eventCase)) {
            menuitem1.setEnabled(false);
        }
        menuitem1.addSelectionListener(new CopyCaseListener(this));
        MenuItem menuitem2 = new MenuItem(menu, SWT.NONE);
        menuitem2.setImage(EventsComposite.arrowThickUpIcon);
        menuitem2.setText(Messages2.getMessage("EventsComposite.13"));
        // Move up is disabled when the case is alone or already first, e.g. position 0 of 3.
        if (eventCase.getParentEvent().getCases().size() == 1 || eventCase.getPositionIntoEvent() == 0) {
            menuitem2.setEnabled(false);
        }
        menuitem2.addSelectionListener(new OpenCaseListener(this));
        MenuItem menuitem3 = new MenuItem(menu, SWT.NONE);
        menuitem3.setImage(EventsComposite.arrowThickDownIcon);
        menuitem3.setText(Messages2.getMessage("EventsComposite.14"));
        // Move down is disabled for a lone case or the last one: with 3 cases, position 2 equals 3
        // - 1.
        if (eventCase.getParentEvent().getCases().size() == 1 || eventCase.getPositionIntoEvent() == eventCase.getParentEvent().getCases().size() - 1) {
            menuitem3.setEnabled(false);
        }
        menuitem3.addSelectionListener(new RemoveCaseListener(this));
        MenuItem menuitem4 = new MenuItem(menu, SWT.NONE);
        menuitem4.setImage(EventsComposite.crossIcon);
        menuitem4.setText(Messages2.getMessage("EventsComposite.15"));
        menuitem4.addSelectionListener(new CaseSelectionListener(this));
    }

    protected void setSecondItemEnabled(boolean flag) {
        menu.getItem(1).setEnabled(flag);
    }

    public void setThirdItemEnabled(boolean flag) {
        menu.getItem(2).setEnabled(flag);
    }

    public void setFourthItemEnabled(boolean flag) {
        menu.getItem(3).setEnabled(flag);
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        showBelow(selectionevent, menu);
    }

    /**
     * Shows the menu below the selected tool item when the event's detail is 0.
     */
    static void showBelow(SelectionEvent selectionevent, Menu menu) {
        // SWT sets detail to SWT.ARROW for a click on a drop-down arrow and 0 for a click on the
        // item body, so only body clicks open the menu here.
        if (selectionevent.detail == 0) {
            ToolItem toolitem = (ToolItem) selectionevent.widget;
            Rectangle rectangle = toolitem.getBounds();
            // Anchors the menu at the item's bottom-left, raised 3 pixels, then converts from
            // toolbar to screen coordinates; for bounds y=10 and height=24 the local point is
            // y=31.
            Point point = toolitem.getParent().toDisplay(new Point(rectangle.x, (rectangle.y + rectangle.height) - 3));
            menu.setLocation(point.x, point.y);
            menu.setVisible(true);
        }
    }

    public void disposeMenu() {
        menu.dispose();
    }

    /**
     * These static accessors let the menu-item listeners reach this menu's private state.
     */
    static EventCase getEventCase(CaseDropdownMenu casedropdownmenu) {
        return casedropdownmenu.eventCase;
    }

    static ToolItem getToolItem(CaseDropdownMenu casedropdownmenu) {
        return casedropdownmenu.toolItem;
    }

    static EventsComposite getOwner(CaseDropdownMenu casedropdownmenu) {
        return casedropdownmenu.eventsComposite;
    }
}
