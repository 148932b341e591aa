/*
 * Handles clicks on the five check items of a ViewFilterBar, each tied to one static GefUtilities
 * flag. The pressed item is found by identity against the bar's fields, its new checked state is
 * written to its flag, and its image and tooltip are swapped to match; afterwards the bar's
 * selection is refreshed whichever item was pressed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.Messages2;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Listener of the check items of a {@link ViewFilterBar}: the checked state of the pressed item
 * sets its view flag, the item shows its "Selected" image and the tooltip of the next click
 * while checked, and the selection is fired again so the editor shows the filter.
 */
class ViewFilterToggleListener implements SelectionListener {
    final ViewFilterBar bar;

    ViewFilterToggleListener(ViewFilterBar bar) {
        this.bar = bar;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The widget is cast to ToolItem, so this listener must only be added to tool items.
        ToolItem item = (ToolItem) e.widget;
        // getSelection already reports the state after the click, so on is true when the item has
        // just become checked.
        boolean on = item.getSelection();
        if (item == bar.templateItem) {
            GefUtilities.animateEnabled = on;
            item.setImage(on ? ViewFilterBar.getTemplateSelectedImage() : ViewFilterBar.getTemplateImage());
            // While checked the tooltip offers the hide action, while unchecked the show action;
            // for example on being true gives hideTemplateItemsToolTip.
            item.setToolTipText(bar.bundle.getString(on ? "hideTemplateItemsToolTip" : "showTemplateItemsToolTip"));
        } else if (item == bar.eventsItem) {
            GefUtilities.autoSave = on;
            item.setImage(on ? ViewFilterBar.getEventsSelectedImage() : ViewFilterBar.getEventsImage());
            item.setToolTipText(bar.bundle.getString(on ? "hideEventsToolTip" : "showEventsToolTip"));
        } else if (item == bar.hiddenItem) {
            GefUtilities.showGuides = on;
            item.setImage(on ? ViewFilterBar.getHiddenSelectedImage() : ViewFilterBar.getHiddenImage());
            // Unlike the other items, this tooltip comes from Messages2 rather than the bar's
            // bundle.
            item.setToolTipText(Messages2.getMessage(on ? "UserInterface.hideHidden" : "UserInterface.showHidden"));
        } else if (item == bar.requirementsItem) {
            GefUtilities.showRulers = on;
            item.setImage(on ? ViewFilterBar.getRequirementsSelectedImage() : ViewFilterBar.getRequirementsImage());
            item.setToolTipText(bar.bundle.getString(on ? "hideRequirementsToolTip" : "showRequirementsToolTip"));
        } else if (item == bar.commentsItem) {
            GefUtilities.snapToGrid = on;
            item.setImage(on ? ViewFilterBar.getCommentsSelectedImage() : ViewFilterBar.getCommentsImage());
            item.setToolTipText(bar.bundle.getString(on ? "hideCommentsToolTip" : "showCommentsToolTip"));
        }
        ViewFilterBar.refreshSelection(bar);
    }
}
