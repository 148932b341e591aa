/*
 * Records, for each tabbed box, which tab to document. Visible boxes with an edit part add their
 * selected tab to the owner's tab list once. Every box also gets the tab resolved by the layout
 * listener stored in tabbedBoxTabs.
 */
package com.synezo.evc.igu.actions.documentation;

import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;

import java.util.List;

class TabRegistrationTask implements Runnable {
    final DocumentationPrintAction owner;
    private final List tabbedBoxes;

    TabRegistrationTask(DocumentationPrintAction owner, List tabbedBoxes) {
        this.owner = owner;
        this.tabbedBoxes = tabbedBoxes;
    }

    @Override
    public void run() {
        for (Object tabbedBox : this.tabbedBoxes) {
            Object editPart = this.owner.canvasViewer.getEditPartRegistry().get(tabbedBox);
            // The contains check keeps the list free of duplicates when several boxes report the
            // same selected tab.
            if ((editPart != null) && (((TabbedBoxEditPart) editPart).getFigure().isVisible()) && (!DocumentationPrintAction.tabListAccess(this.owner).contains(((TabbedBoxEditPart) editPart).getSelectedTab()))) {
                DocumentationPrintAction.tabListAccess(this.owner).add(((TabbedBoxEditPart) editPart).getSelectedTab());
            }
            Tab tab = this.owner.canvasViewer.getLayoutListener().resolveTab((TabbedBox) tabbedBox);
            // Runs even for boxes without an edit part; put replaces any earlier entry for the
            // same box.
            this.owner.tabbedBoxTabs.put((TabbedBox) tabbedBox, tab);
        }
    }
}
