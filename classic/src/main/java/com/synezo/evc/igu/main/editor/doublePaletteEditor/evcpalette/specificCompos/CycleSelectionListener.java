/*
 * When the entry-file combo changes, stores the matching HTML file as the WebsiteCompo's entry
 * file and fires an "Operation" property change. If the combo's first item is the header entry,
 * the index is shifted: selection 2 picks htmlFiles[1], while selection 0 falls to the unshifted
 * branch and picks htmlFiles[0].
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CycleSelectionListener implements SelectionListener {
    final WebsiteCompo websiteCompo;

    CycleSelectionListener(WebsiteCompo websiteCompo) {
        this.websiteCompo = websiteCompo;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        // Nothing happens when the combo text already equals the stored entry file, or when there
        // are no HTML files to index.
        if (WebsiteCompo.getEntryFileCombo(websiteCompo).getText2().equals(WebsiteCompo.getEntryFile(websiteCompo)))
            return;
        if (WebsiteCompo.getHtmlFiles(websiteCompo).length <= 0)
            return;
        // When the first item is the header entry, combo indexes are shifted by one against the file list
        if (WebsiteCompo.getEntryFileCombo(websiteCompo).getItemText(0).equals(WebsiteCompo.getEntryFileHeader())
                && WebsiteCompo.getEntryFileCombo(websiteCompo).getSelectionIndex() > 0)
            WebsiteCompo.setEntryFile(websiteCompo, WebsiteCompo.getHtmlFiles(websiteCompo)[WebsiteCompo.getEntryFileCombo(websiteCompo).getSelectionIndex() - 1]);
        else
            WebsiteCompo.setEntryFile(websiteCompo, WebsiteCompo.getHtmlFiles(websiteCompo)[WebsiteCompo.getEntryFileCombo(websiteCompo).getSelectionIndex()]);
        websiteCompo.firePropertyChange("Operation", null, null);
    }
}
