package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The expand/collapse button of the event toolbar: flips the composite's expanded state, updates
 * the button and the blocks of every case, and lays the panel out again.
 */
class ExpandButtonListener extends SelectionAdapter {
    final EventsComposite owner;
    private final ToolItem expandItem;

    ExpandButtonListener(EventsComposite owner, ToolItem expandItem) {
        this.owner = owner;
        this.expandItem = expandItem;
    }

    public void widgetSelected(SelectionEvent e) {
        EventsComposite.setExpanded(owner, !EventsComposite.isExpanded(owner));
        owner.updateExpandItem(expandItem);
        EventsComposite.updateBlockVisibility(owner);
        owner.refresh();
    }
}
