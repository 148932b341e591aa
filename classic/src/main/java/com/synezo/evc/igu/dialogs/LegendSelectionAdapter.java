package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener that enables the legend buttons once a legend is selected.
 */ 
class LegendSelectionAdapter extends SelectionAdapter {

    final DialogController owner;

    LegendSelectionAdapter(DialogController dialogController) {
        super();
        this.owner = dialogController;
    }

    /**
     * Only enables the buttons. A selection that yields NO_LEGEND leaves them as they are, since
     * this adapter never disables them.
     */
    public void widgetSelected(SelectionEvent e) {

        if (DialogController.getSelectedLegend(owner) != DialogController.NO_LEGEND) {
            // Enable legend buttons
            owner.enableLegendButtons();
        }
    }
}
