package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SearchSelectionListener implements SelectionListener {

    final PresentationPaneFolder owner;
    
    SearchSelectionListener(PresentationPaneFolder owner) {
        this.owner = owner;
    }
    
    /**
     * Process the search button action
     * @param e the event
     */
    public void widgetSelected(SelectionEvent e) {
        // Same sequence as pressing Enter in the search text: set the query from the text, then
        // run.
        PresentationPaneFolder.getSearchHelper(owner).search(PresentationPaneFolder.getSearchText(owner).getText());
        PresentationPaneFolder.getSearchHelper(owner).run();
    }
    /**
     * Nothing to do for a default selection
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
