package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Selection listener for a tree that copies the selected item's text into
 * the search panel's text field and selects the item's data.
 */
class TreeItemSelectionListener implements Listener {
    final SectionToggleListener owner;

    /**
     * Constructs a new instance of this class
     * @param parent 
     */
    TreeItemSelectionListener(SectionToggleListener parent) {
        owner = parent;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public void handleEvent(Event event) {
        TreeItem item = (TreeItem) event.item;
        // Events without an item are ignored.
        if (item == null) {
            return;
        }
        // The item's text is shown first, then its data, not its text, becomes the panel's
        // selection.
        SectionToggleListener.getPanelManager(owner).searchText.setText(item.getText());
        SectionToggleListener.getPanelManager(owner).searchText.redraw();
        SearchPanel.setSelection(SectionToggleListener.getPanelManager(owner), item.getData());
    }
}
